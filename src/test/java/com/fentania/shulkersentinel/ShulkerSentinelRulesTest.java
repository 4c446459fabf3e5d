/*
 * Part of the checks call TrackedShulkerColor and UiLanguage directly. The rest drive the host
 * console like the jobs tests. One of those writes a settings file and a record file into the temp
 * game folder before booting, to test how saved data is read.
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

/** The rules the jobs rest on. */
class ShulkerSentinelRulesTest {
    /**
     * Each test gets a new empty folder, so the files written below are seen only by that test's
     * run.
     */
    @TempDir
    Path dir;

    @Test
    void colourCyclingWrapsAndUnknownIdsFallBackToLime() {
        // Cycling wraps both ways: one step back from WHITE gives BLACK, and one step on from
        // BLACK gives WHITE.
        assertEquals(TrackedShulkerColor.BLACK, TrackedShulkerColor.WHITE.next(-1));
        assertEquals(TrackedShulkerColor.WHITE, TrackedShulkerColor.BLACK.next(1));
        // An id that matches no colour, or a null id, gives LIME.
        assertEquals(TrackedShulkerColor.LIME, TrackedShulkerColor.byId("teal"));
        assertEquals(TrackedShulkerColor.LIME, TrackedShulkerColor.byId(null));
    }

    @Test
    void languageIsEnglishUnlessRussianAndUnknownKeysPassThrough() {
        // Only "ru" selects Russian; any other id, such as "de", gives EN.
        assertEquals(UiLanguage.RU, UiLanguage.byId("ru"));
        assertEquals(UiLanguage.EN, UiLanguage.byId("de"));
        // A key without a translation comes back unchanged.
        assertEquals("no_such_key", UiLanguage.RU.text("no_such_key"));
    }

    @Test
    void placedSightingReplacesOutsideCardsOfItsDimensionOnlyAndDroppedReplacesNone() throws Exception {
        // The box is dropped in the overworld, a box is then placed in the nether at 0 64 5, and
        // then one in the overworld at 4 64 0. Frame 1 comes right after; frame 2 comes 49 ticks
        // later.
        String[] frames = frames(dir, "join; give lime_shulker_box; tick 10; drop 0; tick 20;"
            + " dimension the_nether; setblock 0 64 5 lime_shulker_box; look 0 64 5; tick 10;"
            + " dimension overworld; setblock 4 64 0 lime_shulker_box; look 4 64 0; tick 10; key v; tick; frame;"
            + " close; tick 49; key v; tick; frame");
        // Both placed sightings are listed.
        assertTrue(frames[1].contains("placed | Overworld") && frames[1].contains("placed | Nether"));
        // The overworld placed sighting has removed the overworld dropped card, while the nether
        // one alone had left it.
        assertFalse(frames[1].contains("dropped"));
        // The item still lies in the overworld, so its card returns next to the placed one, which
        // a dropped sighting does not remove.
        assertTrue(frames[2].contains("dropped | Overworld") && frames[2].contains("placed | Overworld"));
    }

    @Test
    void savedRecordsOfAnotherColourAndMissingSettingsKeysLoadAsDefaults() throws Exception {
        // settings.json holds only the language, so every other setting must take its default.
        Path config = Files.createDirectories(dir.resolve("config/shulker_sentinel"));
        Files.writeString(config.resolve("settings.json"), "{\"language\": \"ru\"}");
        // The lime file holds a lime record at x 11 and a red one at x 22; only the lime one may
        // show.
        Files.writeString(config.resolve("singleplayer_lime.json"), "["
            + record("dropped_a", "block.minecraft.lime_shulker_box", 11) + ","
            + record("dropped_b", "block.minecraft.red_shulker_box", 22) + "]");
        String frame = frames(dir, "join; tick; key v; tick; frame")[1];
        assertTrue(frame.contains("X 11") && frame.contains("Отслеживается: Лаймовый"));
        assertFalse(frame.contains("X 22"));
    }

    @Test
    void pendingLossIsCancelledWhenTheCountRisesAgain() throws Exception {
        // The box comes back within 10 ticks of its removal, where 30 ticks were enough for a loss
        // in the jobs test, so no chat line or loss card may appear.
        String output = run(dir, "join; give lime_shulker_box; tick 10; remove 0; tick 10; give lime_shulker_box;"
            + " tick 20; key v; tick; frame");
        assertFalse(output.contains("[chat]"));
        assertFalse(output.contains("inventory loss"));
    }

    /**
     * Builds one saved dropped record at (x, 64, 0) in the overworld, with the dimension written
     * as the key's printed form and lastSeen set to the current time.
     */
    private static String record(String id, String color, int x) {
        return "{\"id\": \"" + id + "\", \"dimension\": \"ResourceKey[minecraft:dimension / minecraft:overworld]\","
            + " \"source\": \"dropped\", \"name\": \"box\", \"color\": \"" + color + "\", \"x\": " + x
            + ", \"y\": 64, \"z\": 0, \"lastSeen\": " + System.currentTimeMillis() + "}";
    }
}
