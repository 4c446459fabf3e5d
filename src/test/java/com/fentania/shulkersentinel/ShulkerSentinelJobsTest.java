/*
 * Each test boots a fresh host on a JUnit temp folder through Console, feeds it a script of
 * commands separated by ';', and checks the printed output. The output is usually split on "--
 * frame", so index 1 holds the first frame printed and index 0 holds what came before it. The
 * scripts place, carry, store, drop or remove lime shulker boxes, open the tracker with the V key,
 * and click its parts through the @ names that Console turns into window coordinates. The
 * assertions look for card text, for files written under config/shulker_sentinel, and, at the end,
 * for fill colours read back from the game instance that the last run left behind.
 */
package com.fentania.shulkersentinel;

import static com.fentania.shulkersentinel.Console.frames;
import static com.fentania.shulkersentinel.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;

/** Each job as the game runs it: the host boots the mod through fabric.mod.json. */
class ShulkerSentinelJobsTest {
    /**
     * The tracker's title as the renderer prints it (text, x 48, y 60, colour, string); seeing it
     * in a frame means the tracker screen is drawn.
     */
    private static final String HEADING = "text 48 60 #FF3F3F3F Shulker Sentinel";

    /**
     * Each test gets a new empty folder, so no config file from one test reaches another, while
     * two run calls inside one test share it.
     */
    @TempDir
    Path dir;

    @Test
    void startLoadsTheModWithItsKeyOnV() throws Exception {
        // The whole output of "keys" must be this one line: one mapping, its category label, its
        // name and V.
        assertEquals("Shulker Sentinel: Open Shulker Tracker = V", run(dir, "keys").trim());
    }

    @Test
    void trackerOpensWithVOnlyInAWorld() throws Exception {
        // The first V press comes before join, so frame 1 must lack the heading; the second comes
        // after join and frame 2 must show it. A key press only queues a click on the mapping (see
        // KeyMapping.click), so a tick follows each press.
        String[] frames = frames(dir, "key v; tick; join; tick; frame; key v; tick; frame");
        assertFalse(frames[1].contains(HEADING));
        assertTrue(frames[2].contains(HEADING));
    }

    @Test
    void carriedBoxShowsAsInventoryCardAtThePlayer() throws Exception {
        // The player is moved to 4 70 -3 before the box arrives, and the card must carry that
        // block position once the 20 ticks have passed.
        String frame = frames(dir, "join; tp 4 70 -3; give lime_shulker_box; tick 20; key v; tick; frame")[1];
        assertTrue(frame.contains("inventory | Overworld"));
        assertTrue(frame.contains("X 4") && frame.contains("Y 70") && frame.contains("Z -3"));
    }

    @Test
    void boxStoredInAChestShowsAsContainerCardAtTheChest() throws Exception {
        // Slot 0 goes into the chest at 3 64 2 that the crosshair is on, so the card must give the
        // chest's X and Z rather than the player's 0 and 0.
        String frame = frames(dir, "join; give lime_shulker_box; setblock 3 64 2 chest; look 3 64 2; open; store 0;"
            + " tick 10; close; key v; tick; frame")[1];
        assertTrue(frame.contains("container | Overworld"));
        assertTrue(frame.contains("X 3") && frame.contains("Z 2"));
    }

    @Test
    void droppedBoxShowsAsDroppedCardAtTheItem() throws Exception {
        // The box is dropped at 6 64 1 and the player then returns to 0 64 0, so the card must
        // follow the item and not the player.
        String frame = frames(dir, "join; give lime_shulker_box; tick 10; tp 6 64 1; drop 0; tp 0 64 0; tick 20;"
            + " key v; tick; frame")[1];
        assertTrue(frame.contains("dropped | Overworld"));
        assertTrue(frame.contains("X 6") && frame.contains("Z 1"));
    }

    @Test
    void placedBoxShowsUnderTheCrosshairAndNearThePlayerAfterLeavingTheInventory() throws Exception {
        // First case: a box that was never carried counts once the crosshair rests on it.
        String looked = frames(dir, "join; setblock 3 64 0 lime_shulker_box; look 3 64 0; tick 10; key v; tick; frame")[1];
        assertTrue(looked.contains("placed | Overworld") && looked.contains("X 3"));

        // Second case: a carried box is removed and a placed box appears at 2 63 -1, next to the
        // player at 0 64 0; the tracker must take that block as where the box went.
        String near = frames(dir, "join; give lime_shulker_box; tick 10; remove 0; setblock 2 63 -1 lime_shulker_box;"
            + " tick 20; key v; tick; frame")[1];
        assertTrue(near.contains("placed | Overworld"));
        assertTrue(near.contains("X 2") && near.contains("Y 63") && near.contains("Z -1"));
        // Because the placed block explains the departure, no loss may be reported.
        assertFalse(near.contains("inventory loss"));
    }

    @Test
    void boxLeavingWithNoTraceGivesALossCardAndChatLine() throws Exception {
        // The box vanishes with no chest, item or block around it, so after 30 ticks a chat line
        // and a loss card must appear at the player's last spot, 7 64 7.
        String output = run(dir, "join; give lime_shulker_box; tick 10; tp 7 64 7; remove 0; tick 30; key v; tick; frame");
        assertTrue(output.contains("[chat] A tracked shulker box left your inventory"));
        assertTrue(output.contains("Last shulker action") && output.contains("inventory loss | Overworld"));
        assertTrue(output.contains("X 7") && output.contains("Z 7"));

        // Control case: the same departure into an open chest, with the same 30 ticks of waiting,
        // must give a container card and no loss.
        String stored = run(dir, "join; give lime_shulker_box; tick 10; setblock 1 64 0 chest; look 1 64 0; open;"
            + " store 0; tick 30; close; key v; tick; frame");
        assertTrue(stored.contains("container | Overworld"));
        assertFalse(stored.contains("inventory loss"));
    }

    @Test
    void carryingABoxAgainClearsOutsideCardsAndTheWaypoint() throws Exception {
        // Frame 1 is the settings tab with the line card read while the dropped box is the target.
        // Frame 2 comes after pickup and frame 3 after the click back to the All tab.
        String[] frames = frames(dir, "join; give lime_shulker_box; tick 10; drop 0; tick 20; key v; tick;"
            + " @settings; @lineCard; frame; pickup; tick 10; frame; @all; frame");
        // The line card reads ON while the box lies outside.
        assertTrue(frames[1].contains("#FFCDE8B5 ON"));
        // After the box is carried again, the same card reads OFF.
        assertTrue(frames[2].contains("#FFCDE8B5 OFF"));
        // The All tab no longer lists the dropped card.
        assertFalse(frames[3].contains("dropped"));
    }

    @Test
    void placedTargetWhoseBlockIsGoneLeavesTheList() throws Exception {
        // Replacing the placed box with air must drop its card, leaving the empty-list message.
        String frame = frames(dir, "join; setblock 3 64 0 lime_shulker_box; look 3 64 0; tick 10;"
            + " setblock 3 64 0 air; tick 10; key v; tick; frame")[1];
        assertTrue(frame.contains("No shulker locations yet"));
    }

    @Test
    void recordsAndSettingsAreKeptPerServerAndColour() throws Exception {
        // First run: it joins "My Server:25565", sets red and Russian through the settings cards,
        // drops a red box, turns the line card on, then leaves so the state is saved.
        run(dir, "join My Server:25565; key v; tick; @settings; @colorCard; @red; @languageCard; close;"
            + " give red_shulker_box; tick 10; drop 0; tick 20; key v; tick; @settings; @lineCard; leave; tick");
        Path config = dir.resolve("config/shulker_sentinel");
        // The record file is named after the address and the colour, e.g. "My Server:25565" with
        // red gives my_server_25565_red.json.
        assertTrue(Files.readString(config.resolve("my_server_25565_red.json")).contains("\"source\": \"dropped\""));
        assertTrue(Files.readString(config.resolve("settings.json")).contains("\"waypointLineEnabled\": true"));

        // Second run on the same folder: the tracker must come back in Russian, tracking red, with
        // the dropped card. After closing, the HUD line to the box at 0 64 0 shows because the
        // line setting was kept.
        String[] frames = frames(dir, "join My Server:25565; tick; key v; tick; frame; close; frame");
        assertTrue(frames[1].contains("Отслеживается: Красный") && frames[1].contains("выброшен | Верхний мир"));
        assertTrue(frames[2].contains("1 блоков") && frames[2].contains("X 0  Y 64  Z 0"));
    }

    @Test
    void tabsFilterByDimensionAndTheWheelStopsAtTheEnds() throws Exception {
        // One box is placed in the overworld at 3 64 0 and one in the nether at 5 64 0. The frames
        // show All, Overworld, Nether and End in turn, and End must be empty.
        String[] tabs = frames(dir, "join; setblock 3 64 0 lime_shulker_box; look 3 64 0; tick 10;"
            + " dimension the_nether; setblock 5 64 0 lime_shulker_box; look 5 64 0; tick 10; key v; tick;"
            + " frame; @overworld; frame; @nether; frame; @end; frame");
        assertTrue(tabs[1].contains("placed | Overworld") && tabs[1].contains("placed | Nether"));
        assertTrue(tabs[2].contains("placed | Overworld") && !tabs[2].contains("placed | Nether"));
        assertTrue(tabs[3].contains("placed | Nether") && !tabs[3].contains("placed | Overworld"));
        assertTrue(tabs[4].contains("No shulker locations yet"));

        // Five boxes are dropped at x 1 to 5, then one wheel step of -1, another -1, and three
        // steps of 1.
        String drops = "join; give lime_shulker_box; give lime_shulker_box; give lime_shulker_box; give lime_shulker_box;"
            + " give lime_shulker_box; tick 10; tp 1 64 0; drop 0; tp 2 64 0; drop 1; tp 3 64 0; drop 2; tp 4 64 0; drop 3;"
            + " tp 5 64 0; drop 4; tick 20; key v; tick; frame; scroll -1; frame; scroll -1; frame;"
            + " scroll 1; scroll 1; scroll 1; frame";
        String[] pages = frames(dir, drops);
        // Splitting on "dropped |" yields one more part than there are matches, so 4 cards on the
        // first page gives 5 parts.
        assertEquals(4, pages[1].split("dropped \\|").length - 1);
        // With 5 cards and 4 shown, a single step of -1 must move the list.
        assertFalse(pages[1].equals(pages[2]));
        // A second step of -1 changes nothing, so the list stops at its end.
        assertEquals(pages[2], pages[3]);
        // Three steps of 1 return exactly the first page, so the list stops at its top as well.
        assertEquals(pages[1], pages[4]);
    }

    @Test
    void settingsTabCardsAndButtons() throws Exception {
        // The only target is placed in the nether while the player stands in the overworld, so at
        // first the waypoint has no target in the player's dimension.
        String[] frames = frames(dir, "join; dimension the_nether; setblock 3 64 0 lime_shulker_box; look 3 64 0;"
            + " tick 10; dimension overworld; key v; tick; @settings; @lineCard; @lineButton; frame;"
            + " @languageCard; frame; @languageButton; dimension the_nether; @lineCard; frame; @lineButton; frame;"
            + " @colorCard; frame; @ok; frame");
        // With no target in this dimension, the waypoint button is drawn grey, the inactive
        // colour, and reads "no target" after the line card was clicked.
        assertTrue(frames[1].contains("#FFCDE8B5 OFF") && frames[1].contains("#FFA0A0A0      Waypoint: no target"));
        // The language card switches the labels to Russian.
        assertTrue(frames[2].contains("Настройки") && frames[2].contains("Указатель: нет точки"));
        // After the language button and a move into the nether, the heading is English again and
        // the line card reads ON.
        assertTrue(frames[3].contains("text 48 60 #FF3F3F3F Settings") && frames[3].contains("#FFCDE8B5 ON"));
        // The now active, white, waypoint button turns the line off.
        assertTrue(frames[4].contains("#FFCDE8B5 OFF") && frames[4].contains("#FFFFFFFF      Waypoint: OFF"));
        // The colour card opens the colour choice.
        assertTrue(frames[5].contains("Tracked shulker color"));
        // Once OK is clicked no screen is drawn and, with the line off, the HUD draws nothing, so
        // the frame is empty.
        assertEquals("", frames[6].trim());
    }

    @Test
    void colourPickerChoosesTheTrackedColour() throws Exception {
        // The blank click lies over the language card: a click that leaks through switches the language.
        String[] frames = frames(dir, "join; key v; tick; @settings; @colorButton; @pickerBlank; frame; @pickerX; frame;"
            + " @colorButton; @red; frame; close; give red_shulker_box; tick 20; leave; tick");
        // The blank click must leave the picker open and the colour still lime.
        assertTrue(frames[1].contains("Tracked shulker color") && frames[1].contains("Tracking: Lime"));
        assertTrue(frames[1].contains("Language: EN"));
        // The picker's X closes it.
        assertFalse(frames[2].contains("Tracked shulker color"));
        assertFalse(frames[3].contains("Tracked shulker color"));
        // Picking red closes the picker, relabels the header and puts the red box's icon at 239
        // 21.
        assertTrue(frames[3].contains("Tracking: Red") && frames[3].contains("item 239 21 red_shulker_box"));
        // Without a server address, the record file is named singleplayer plus the colour.
        assertTrue(Files.readString(dir.resolve("config/shulker_sentinel/singleplayer_red.json")).contains("red_shulker_box"));
    }

    @Test
    void waypointHudShowsOnlyWithTheLineOnAndNoScreen() throws Exception {
        // Frame 1 comes before the tracker is ever opened, frame 2 shows the tracker with the line
        // card on, and frame 3 comes after closing it.
        String[] frames = frames(dir, "join; setblock 3 64 0 lime_shulker_box; look 3 64 0; tick 10; frame;"
            + " key v; tick; @settings; @lineCard; frame; close; frame");
        // With the line off by default, the HUD draws nothing at all.
        assertEquals("", frames[1].trim());
        // While a screen is open, the waypoint HUD stays hidden even with the line on.
        assertFalse(frames[2].contains("X 3  Y 64  Z 0"));
        assertTrue(frames[3].contains("3 blocks") && frames[3].contains("X 3  Y 64  Z 0"));

        // The target lies left of the view, so the line ends at x 192 (its label at 199). The
        // arrowhead's strokes turn back along the line: no stroke lies left of the end marker.
        assertTrue(frames[3].contains("text 199 317 #FFE6EDF3 3 blocks"));
        // The game instance of the last run is still current after run returns, so frame() draws
        // its HUD once more. Here 0xFF5AB7FF picks out the waypoint strokes, and index 0 of each
        // fill is its left x.
        int leftmost = Minecraft.getInstance().frame().fills.stream()
            .filter(fill -> fill[4] == 0xFF5AB7FF).mapToInt(fill -> fill[0]).min().orElseThrow();
        // The expected minimum, two pixels left of the line's end at 192, is the end marker's own
        // left edge; any arrow stroke reaching further left would lower it.
        assertEquals(192 - 2, leftmost);
    }
}
