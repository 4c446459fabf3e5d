/*
 * Draws a tabbed tracker window over the game: tabs filter the tracker's shulker records by
 * dimension, and a settings tab shows cards for tracked colour, language and the waypoint line.
 * Each frame extractRenderState lays out the panel from the screen size, filters records through a
 * small cache, draws cards, then syncs button labels before the widgets are drawn. Click handling
 * mirrors the drawing geometry, so hit tests in pickColor, settingCardAt and clickTab must change
 * together with their draw methods. The colour picker is a modal overlay toggled by
 * colorPickerOpen and gets first claim on clicks.
 */
package com.fentania.shulkersentinel;

import java.time.Duration;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class ShulkerTrackerScreen extends Screen {
    private static final int TAB_ALL = 0;
    private static final int TAB_OVERWORLD = 1;
    private static final int TAB_NETHER = 2;
    private static final int TAB_END = 3;
    private static final int TAB_SETTINGS = 4;

    private static final int SETTING_COLOR = 0;
    private static final int SETTING_LANGUAGE = 1;
    private static final int SETTING_LINE = 2;

    private static final int SETTINGS_CARD_HEIGHT = 44;
    private static final int SETTINGS_CARD_GAP = 8;
    private static final int SETTINGS_MIN_PADDING = 7;

    /**
     * Only source of records, language strings, tracked colour and waypoint-line state; every
     * label is re-read from it each frame, so language or colour changes appear without rebuilding
     * the screen.
     */
    private final ShulkerTracker tracker;
    private int activeTab = TAB_ALL;
    private Button colorButton;
    private Button languageButton;
    private Button lineButton;
    private boolean colorPickerOpen;
    /**
     * Index of the first record row shown; kept within 0..size-visibleRows by mouseScrolled and
     * reset to 0 whenever a tab is clicked.
     */
    private int scroll;
    /**
     * Last list drawn by extractRenderState, kept so mouseScrolled can bound the scroll range
     * without refiltering.
     */
    private List<ShulkerRecord> renderedRecords = List.of();
    private List<ShulkerRecord> cachedSourceRecords = List.of();
    private List<ShulkerRecord> cachedFilteredRecords = List.of();
    /**
     * -1 matches no tab, so the first filteredRecords call always computes a fresh result.
     */
    private int cachedTab = -1;
    /**
     * Last labels pushed to each button; starting empty makes the first refreshButtons call set
     * every message.
     */
    private String lastColorButtonText = "";
    private String lastLanguageButtonText = "";
    private String lastLineButtonText = "";

    ShulkerTrackerScreen(Component title, ShulkerTracker tracker) {
        super(title);
        this.tracker = tracker;
    }

    @Override
    protected void init() {
        // Buttons sit in one row: three equal-width controls and a 54-pixel OK button, each
        // followed by a 10-pixel gap. drawBottomButtonIcons reuses these offsets, so both must
        // change together.
        int y = controlsY();
        int start = controlsLeft();
        int controlWidth = controlsButtonWidth();

        // The colour button only toggles the picker overlay; the actual choice happens in
        // pickColor.
        this.colorButton = this.addRenderableWidget(Button.builder(colorButtonText(), button -> this.colorPickerOpen = !this.colorPickerOpen)
                .bounds(start, y, controlWidth, 20)
                .build());
        this.languageButton = this.addRenderableWidget(Button.builder(languageButtonText(), button -> {
                    tracker.cycleLanguage();
                    refreshButtons();
                })
                .bounds(start + controlWidth + 10, y, controlWidth, 20)
                .build());
        this.lineButton = this.addRenderableWidget(Button.builder(lineButtonText(), button -> {
                    tracker.toggleWaypointLine();
                    refreshButtons();
                })
                .bounds(start + (controlWidth + 10) * 2, y, controlWidth, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("OK"), button -> onClose())
                .bounds(start + (controlWidth + 10) * 3, y, 54, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Geometry is recomputed every frame from the current width and height, so a resized
        // window needs no extra handling.
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int left = panelLeft();
        int top = panelTop();
        int right = left + panelWidth;
        int bottom = top + panelHeight;
        int contentBottom = contentBottom();

        drawTabs(graphics, left, top);
        // The window is filled after the tabs, so the panel covers the bottom three pixels of each
        // tab, which reach top + 3.
        drawWindow(graphics, left, top, right, bottom);

        // Stored on the field so a later mouseScrolled sees the same list that was just drawn.
        this.renderedRecords = filteredRecords();
        String heading = activeTab == TAB_SETTINGS ? tracker.language().text("settings") : tracker.language().text("title");
        String trackingText = tracker.language().text("tracking") + ": " + colorLabel(tracker.trackedColor());
        int headerY = top + 18;
        graphics.text(font, heading, left + 18, headerY, 0xFF3F3F3F, false);
        graphics.text(font, trackingText, right - 18 - font.width(trackingText), headerY, 0xFF4D6F35, false);

        if (activeTab == TAB_SETTINGS) {
            drawSettings(graphics, left + 16, top + 45, right - 16, contentBottom);
        } else {
            drawLocations(graphics, this.renderedRecords, left + 16, top + 45, right - 16, contentBottom);
        }

        // Labels are synced before super draws the widgets, so a language or colour change shows
        // on the buttons in the same frame.
        refreshButtons();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Icons are drawn after the widgets so they sit on top of the buttons, over the five
        // leading spaces in each label.
        drawBottomButtonIcons(graphics);

        // Drawn last so the picker overlays the panel, cards and buttons.
        if (this.colorPickerOpen) {
            drawColorPicker(graphics);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Example: 12 records with 5 visible rows gives max 7. A positive verticalAmount (wheel
        // up) lowers scroll by one step, regardless of how large the wheel amount is.
        int max = Math.max(0, this.renderedRecords.size() - visibleRows());
        this.scroll = Math.max(0, Math.min(max, this.scroll - (int) Math.signum(verticalAmount)));
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        // The picker is checked first so an open overlay captures clicks over the cards and tabs
        // beneath it; clicks outside its panel still fall through.
        if (this.colorPickerOpen && pickColor(mouseX, mouseY)) {
            return true;
        }

        if (activeTab == TAB_SETTINGS && clickSettingCard(mouseX, mouseY)) {
            return true;
        }

        if (clickTab(mouseX, mouseY)) {
            return true;
        }

        // Reached only when no custom region claimed the click; super then dispatches to the
        // buttons added in init.
        return super.mouseClicked(event, doubleClick);
    }

    private void drawWindow(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom) {
        graphics.fill(left, top, right, bottom, 0xFF2E2E2E);
        graphics.fill(left + 4, top + 4, right - 4, bottom - 4, 0xFFE4E4E4);
        graphics.fill(left + 3, top + 3, right - 3, bottom - 3, 0xFF555555);
        graphics.fill(left + 7, top + 7, right - 7, bottom - 7, 0xFFD7D7D7);
        int contentBottom = contentBottom();
        // A dark border two pixels wider than the textured field, framing the content area that
        // ends at contentBottom.
        graphics.fill(left + 12, top + 38, right - 12, contentBottom + 2, 0xFF252A2E);
        drawTextureField(graphics, left + 14, top + 40, right - 14, contentBottom, activeBackgroundColor());
        graphics.fill(left + 12, buttonBarTop(), right - 12, buttonBarBottom(), 0xB8202428);
    }

    private void drawTextureField(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int base) {
        int dark = darken(base);
        // Cells are 8 pixels square and alternate by absolute position. Example: x=16, y=8 gives
        // (24/8)&1 = 1, so that cell uses the darkened colour. Edge cells are clipped to right and
        // bottom.
        for (int y = top; y < bottom; y += 8) {
            for (int x = left; x < right; x += 8) {
                int color = ((x + y) / 8 & 1) == 0 ? base : dark;
                graphics.fill(x, y, Math.min(x + 8, right), Math.min(y + 8, bottom), color);
                // A faint 4x1 highlight near each cell's top-left corner gives the pattern a
                // raised look.
                graphics.fill(x + 1, y + 1, Math.min(x + 5, right), Math.min(y + 2, bottom), 0x22FFFFFF);
            }
        }
        graphics.fill(left, top, right, top + 2, 0xAA000000);
        graphics.fill(left, bottom - 2, right, bottom, 0x66000000);
    }

    private void drawTabs(GuiGraphicsExtractor graphics, int panelLeft, int panelTop) {
        // Tabs are 45 pixels apart, matching i * 45 in clickTab; the settings tab's icon follows
        // the tracked colour.
        drawTab(graphics, panelLeft + 18, panelTop - 31, new ItemStack(Blocks.CHEST), TAB_ALL, tracker.language().text("all"));
        drawTab(graphics, panelLeft + 63, panelTop - 31, new ItemStack(Blocks.GRASS_BLOCK), TAB_OVERWORLD, tracker.language().text("overworld"));
        drawTab(graphics, panelLeft + 108, panelTop - 31, new ItemStack(Blocks.NETHERRACK), TAB_NETHER, tracker.language().text("nether"));
        drawTab(graphics, panelLeft + 153, panelTop - 31, new ItemStack(Blocks.END_STONE), TAB_END, tracker.language().text("end"));
        drawTab(graphics, panelLeft + 198, panelTop - 31, new ItemStack(tracker.trackedColor().block), TAB_SETTINGS, tracker.language().text("settings"));
    }

    private void drawTab(GuiGraphicsExtractor graphics, int x, int y, ItemStack icon, int tab, String label) {
        boolean active = activeTab == tab;
        graphics.fill(x, y, x + 38, y + 34, active ? 0xFFE4E4E4 : 0xFF9C9C9C);
        graphics.fill(x + 3, y + 3, x + 35, y + 34, active ? 0xFFC8C8C8 : 0xFF767676);
        graphics.fill(x, y, x + 38, y + 3, 0xFFFFFFFF);
        graphics.fill(x, y, x + 3, y + 34, 0xFFFFFFFF);
        graphics.fill(x + 35, y + 3, x + 38, y + 34, 0xFF1F1F1F);
        graphics.fill(x + 3, y + 31, x + 35, y + 34, 0xFF1F1F1F);
        graphics.item(icon, x + 11, y + 10);

        if (active) {
            // The label sits 11 pixels above the tab but never above y=2. panelTop's minimum of 42
            // already keeps y - 11 at or above 0.
            graphics.text(font, label, x + 1, Math.max(2, y - 11), 0xFFFFFFFF, true);
        }
    }

    private void drawLocations(GuiGraphicsExtractor graphics, List<ShulkerRecord> records, int left, int top, int right, int bottom) {
        // With no records, a centred placeholder uses the active tab's pseudo-dimension for
        // colour, for example "all" or "the_nether".
        if (records.isEmpty()) {
            int centerX = (left + right) / 2;
            int centerY = (top + bottom) / 2 - 18;
            drawAdvancementIcon(graphics, centerX - 12, centerY - 42, new ItemStack(tracker.trackedColor().block), dimensionColor(activeDimensionName()));
            centeredText(graphics, tracker.language().text("empty"), centerX, centerY, 0xFFE7E7E7);
            centeredText(graphics, tracker.language().text("empty_hint"), centerX, centerY + 16, 0xFF9AA2AA);
            return;
        }

        int rows = visibleRows();
        int previousCenterY = -1;
        int nodeX = left + 40;
        // Draws at most visibleRows cards starting at scroll, and stops early when the list runs
        // out.
        for (int i = 0; i < rows && i + this.scroll < records.size(); i++) {
            ShulkerRecord record = records.get(i + this.scroll);
            // Rows are 62 pixels apart and cards are 54 tall, leaving an 8-pixel gap; visibleRows
            // uses the same 62.
            int y = top + 10 + i * 62;
            int centerY = y + 24;
            // previousCenterY starts at -1, so the connector is skipped for the first card. Later
            // segments run from 18 below the previous centre to 18 above this one and take this
            // record's dimension colour.
            if (previousCenterY >= 0) {
                graphics.fill(nodeX - 1, previousCenterY + 18, nodeX + 2, centerY - 18, 0xFF1D1D1D);
                graphics.fill(nodeX, previousCenterY + 18, nodeX + 1, centerY - 18, dimensionColor(record.dimension));
            }
            previousCenterY = centerY;
            drawLocationCard(graphics, record, left + 14, y, right - 14, y + 54);
        }
    }

    private void drawLocationCard(GuiGraphicsExtractor graphics, ShulkerRecord record, int left, int top, int right, int bottom) {
        int border = dimensionColor(record.dimension);
        graphics.fill(left + 2, top + 2, right + 2, bottom + 2, 0x88000000);
        graphics.fill(left, top, right, bottom, 0xE6161B1F);
        drawThinFrame(graphics, left, top, right, bottom, border);

        drawAdvancementIcon(graphics, left + 13, top + 10, iconFor(record), colorFor(record.source));
        // The name is cut at 44 characters, not measured in pixels, unlike fit.
        graphics.text(font, trim(displayName(record), 44), left + 58, top + 8, colorFor(record.source), false);
        graphics.text(font, typeLabel(record.source) + " | " + dimensionLabel(record.dimension), left + 58, top + 22, 0xFFC6CDD4, false);
        graphics.text(font, "X " + record.x, left + 58, top + 36, 0xFFECEFF4, false);
        graphics.text(font, "Y " + record.y, left + 128, top + 36, 0xFFECEFF4, false);
        graphics.text(font, "Z " + record.z, left + 190, top + 36, 0xFFECEFF4, false);
        // Distance and age sit in a right-aligned column 118 pixels from the card's right edge.
        graphics.text(font, distance(record), right - 118, top + 11, 0xFF9CDCFE, false);
        graphics.text(font, age(record.lastSeen), right - 118, top + 32, 0xFF9AA2AA, false);
    }

    private void drawAdvancementIcon(GuiGraphicsExtractor graphics, int x, int y, ItemStack item, int accent) {
        // Four nested fills, each 2 pixels inside the last, form a framed slot around the 16-pixel
        // item at x+4, y+4.
        graphics.fill(x - 4, y - 4, x + 28, y + 28, 0xFF1F1F1F);
        graphics.fill(x - 2, y - 2, x + 26, y + 26, 0xFF707070);
        graphics.fill(x, y, x + 24, y + 24, 0xFF4A4A4A);
        graphics.fill(x + 2, y + 2, x + 22, y + 22, 0xFF101010);
        graphics.item(item, x + 4, y + 4);
    }

    private void drawSettings(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom) {
        // Cards are inset 26 pixels from the content area; settingCardAt uses the same insets for
        // hit testing.
        int innerLeft = left + 26;
        int innerRight = right - 26;
        // The height and top use the helpers that settingCardAt also calls, so the drawn and
        // clickable cards line up.
        int cardHeight = settingsCardHeight(top, bottom);
        int y = settingsCardsTop(top, bottom, cardHeight);

        drawSettingsCard(
                graphics,
                innerLeft,
                y,
                innerRight,
                y + cardHeight,
                tracker.language().text("settings_color"),
                tracker.language().text("tracking") + ": " + colorLabel(tracker.trackedColor()),
                tracker.language().text("settings_color_hint"),
                new ItemStack(tracker.trackedColor().block)
        );

        y += cardHeight + SETTINGS_CARD_GAP;
        drawSettingsCard(
                graphics,
                innerLeft,
                y,
                innerRight,
                y + cardHeight,
                tracker.language().text("settings_language"),
                tracker.language().id.toUpperCase(),
                tracker.language().text("settings_language_hint"),
                new ItemStack(Items.PAPER)
        );

        y += cardHeight + SETTINGS_CARD_GAP;
        drawSettingsCard(
                graphics,
                innerLeft,
                y,
                innerRight,
                y + cardHeight,
                tracker.language().text("settings_line_info"),
                tracker.isWaypointLineEnabled() ? tracker.language().text("on") : tracker.language().text("off"),
                tracker.language().text("settings_line_hint"),
                new ItemStack(Items.COMPASS)
        );
    }

    private void drawSettingsCard(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, String title, String value, String action, ItemStack icon) {
        graphics.fill(left + 2, top + 2, right + 2, bottom + 2, 0x66000000);
        graphics.fill(left, top, right, bottom, 0xE6161B1F);
        drawThinFrame(graphics, left, top, right, bottom, dimensionColor(activeDimensionName()));

        int cardHeight = bottom - top;
        // Centres the 32-pixel icon frame vertically, but keeps at least 6 pixels from the top.
        int iconY = top + Math.max(6, (cardHeight - 32) / 2);
        int textLeft = left + 72;
        // The hint column starts 520 pixels from the right edge, but no closer than 300 pixels
        // past the title. Example: a card from 0 to 816 gives textLeft 72 and hintLeft max(372,
        // 296) = 372, valueWidth 282 and hintWidth 426.
        int hintLeft = Math.max(textLeft + 300, right - 520);
        int valueWidth = Math.max(80, hintLeft - textLeft - 18);
        int hintWidth = Math.max(80, right - hintLeft - 18);
        int hintY = top + Math.max(10, (cardHeight - font.lineHeight) / 2);

        drawAdvancementIcon(graphics, left + 20, iconY, icon, 0xFF7CFF6B);
        graphics.text(font, fit(title, valueWidth), textLeft, top + 7, 0xFFFFFFFF, false);
        graphics.text(font, fit(value, valueWidth), textLeft, top + 25, 0xFFCDE8B5, false);
        graphics.text(font, fit(action, hintWidth), hintLeft, hintY, 0xFF9CDCFE, false);
    }

    private void drawColorPicker(GuiGraphicsExtractor graphics) {
        // These layout constants are repeated in pickColor, which must match them to hit the same
        // swatches.
        int columns = 8;
        int cell = 32;
        int panelWidth = columns * cell + 24;
        int panelHeight = 2 * cell + 48;
        // The picker is centred on the whole screen, independent of the panel.
        int left = width / 2 - panelWidth / 2;
        int top = height / 2 - panelHeight / 2;

        graphics.fill(left - 4, top - 4, left + panelWidth + 4, top + panelHeight + 4, 0xAA000000);
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xF015191D);
        graphics.fill(left, top, left + panelWidth, top + 3, 0xFFE2E2E2);
        graphics.fill(left, top, left + 3, top + panelHeight, 0xFFE2E2E2);
        graphics.fill(left + panelWidth - 3, top + 3, left + panelWidth, top + panelHeight, 0xFF303030);
        graphics.fill(left + 3, top + panelHeight - 3, left + panelWidth, top + panelHeight, 0xFF303030);
        centeredText(graphics, tracker.language().text("tracked_color"), width / 2, top + 12, 0xFFFFFFFF);
        drawCloseButton(graphics, left + panelWidth - 24, top + 6);

        TrackedShulkerColor[] colors = TrackedShulkerColor.values();
        for (int i = 0; i < colors.length; i++) {
            TrackedShulkerColor color = colors[i];
            // Colours fill rows of 8 left to right. The swatch origin is x + 4, y + 4, which
            // equals left + 16 and top + 38 as used in pickColor.
            int x = left + 12 + i % columns * cell;
            int y = top + 34 + i / columns * cell;
            drawColorSwatch(graphics, x + 4, y + 4, new ItemStack(color.block), color == tracker.trackedColor());
        }
    }

    private void drawColorSwatch(GuiGraphicsExtractor graphics, int x, int y, ItemStack item, boolean selected) {
        int outer = selected ? 0xFFE6E6E6 : 0xFF2A2A2A;
        int mid = selected ? 0xFF8E8E8E : 0xFF5A5A5A;
        // The selected swatch gets a lighter outer and middle ring; the inner slot stays the same.
        graphics.fill(x - 3, y - 3, x + 27, y + 27, outer);
        graphics.fill(x - 1, y - 1, x + 25, y + 25, mid);
        graphics.fill(x + 2, y + 2, x + 22, y + 22, 0xFF101010);
        graphics.item(item, x + 4, y + 4);
    }

    private void drawCloseButton(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, 0xFF2A2A2A);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF606060);
        graphics.fill(x + 3, y + 3, x + 15, y + 15, 0xFF1A1A1A);
        graphics.text(font, "x", x + 6, y + 4, 0xFFFFFFFF, false);
    }

    private boolean clickTab(double mouseX, double mouseY) {
        int left = panelLeft();
        int top = panelTop();
        for (int i = TAB_ALL; i <= TAB_SETTINGS; i++) {
            // Same positions as drawTabs: 18, 63, 108, 153 and 198 pixels from the panel's left
            // edge, each 38 by 34.
            int x = left + 18 + i * 45;
            int y = top - 31;
            if (mouseX >= x && mouseX < x + 38 && mouseY >= y && mouseY < y + 34) {
                this.activeTab = i;
                this.scroll = 0;
                // Switching tabs also closes the picker and restarts the list at the top, since
                // the new tab may hold fewer records.
                this.colorPickerOpen = false;
                return true;
            }
        }
        return false;
    }

    private boolean pickColor(double mouseX, double mouseY) {
        int columns = 8;
        int cell = 32;
        int panelWidth = columns * cell + 24;
        int panelHeight = 2 * cell + 48;
        int left = width / 2 - panelWidth / 2;
        int top = height / 2 - panelHeight / 2;
        // Close-button hit box: the 18x18 square drawn by drawCloseButton at left + panelWidth -
        // 24, top + 6.
        if (mouseX >= left + panelWidth - 24 && mouseX < left + panelWidth - 6
                && mouseY >= top + 6 && mouseY < top + 24) {
            this.colorPickerOpen = false;
            return true;
        }

        TrackedShulkerColor[] colors = TrackedShulkerColor.values();
        for (int i = 0; i < colors.length; i++) {
            int x = left + 16 + i % columns * cell;
            int y = top + 38 + i / columns * cell;
            // The hit area is 28 pixels from the swatch origin, slightly larger than the visible
            // 20-pixel inner slot.
            if (mouseX >= x && mouseX < x + 28 && mouseY >= y && mouseY < y + 28) {
                tracker.setTrackedColor(colors[i]);
                // Called at once so the colour button label changes before the next frame needs
                // it.
                refreshButtons();
                this.colorPickerOpen = false;
                return true;
            }
        }

        // Clicks inside the picker panel are consumed even when they miss a swatch
        return mouseX >= left && mouseX < left + panelWidth && mouseY >= top && mouseY < top + panelHeight;
    }

    private boolean clickSettingCard(double mouseX, double mouseY) {
        int card = settingCardAt(mouseX, mouseY);
        if (card < 0) {
            return false;
        }

        switch (card) {
            // The colour card opens the picker rather than cycling colours, so a choice is only
            // made through pickColor.
            case SETTING_COLOR -> this.colorPickerOpen = true;
            case SETTING_LANGUAGE -> {
                tracker.cycleLanguage();
                refreshButtons();
            }
            case SETTING_LINE -> {
                tracker.toggleWaypointLine();
                refreshButtons();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private int settingCardAt(double mouseX, double mouseY) {
        // Rebuilds the same content rectangle drawSettings receives from extractRenderState. Right
        // works out to panelLeft + panelWidth - 16.
        int left = panelLeft() + 16;
        int top = panelTop() + 45;
        int right = left + panelWidth() - 32;
        int bottom = contentBottom();
        int innerLeft = left + 26;
        int innerRight = right - 26;
        int cardHeight = settingsCardHeight(top, bottom);
        int y = settingsCardsTop(top, bottom, cardHeight);

        // Walks the three cards top to bottom, stepping card height plus gap, exactly as
        // drawSettings places them.
        for (int i = SETTING_COLOR; i <= SETTING_LINE; i++) {
            if (mouseX >= innerLeft && mouseX < innerRight && mouseY >= y && mouseY < y + cardHeight) {
                return i;
            }
            y += cardHeight + SETTINGS_CARD_GAP;
        }
        return -1;
    }

    private int settingsCardHeight(int top, int bottom) {
        // Fits three cards and two gaps with 7 pixels of padding above and below, each card kept
        // between 38 and 44 pixels. Example: a 393-pixel content span leaves 363, and 363 / 3 =
        // 121, so cards are capped at 44.
        int available = Math.max(38 * 3, bottom - top - SETTINGS_MIN_PADDING * 2 - SETTINGS_CARD_GAP * 2);
        return Math.max(38, Math.min(SETTINGS_CARD_HEIGHT, available / 3));
    }

    private int settingsCardsTop(int top, int bottom, int cardHeight) {
        int totalHeight = cardHeight * 3 + SETTINGS_CARD_GAP * 2;
        // Centres the block of cards in the content area, keeping at least 7 pixels of top
        // padding. Example: 3 * 44 + 16 = 148 in a 393-pixel span leaves 245, so cards start 122
        // pixels down.
        int freeSpace = Math.max(0, bottom - top - totalHeight);
        return top + Math.max(SETTINGS_MIN_PADDING, freeSpace / 2);
    }

    private List<ShulkerRecord> filteredRecords() {
        List<ShulkerRecord> all = tracker.records();
        // The cache is checked by reference: any new list instance from records(), or a tab
        // change, triggers refiltering. Otherwise the earlier result is returned without streaming
        // each frame.
        if (this.cachedTab == this.activeTab && this.cachedSourceRecords == all) {
            return this.cachedFilteredRecords;
        }

        this.cachedTab = this.activeTab;
        this.cachedSourceRecords = all;
        // All and Settings share the unfiltered list, so the scroll range on Settings still counts
        // every record.
        if (this.activeTab == TAB_ALL || this.activeTab == TAB_SETTINGS) {
            this.cachedFilteredRecords = all;
            return this.cachedFilteredRecords;
        }
        // Overworld falls to the default branch. Records are compared by short dimension name, so
        // a namespaced id still matches its tab.
        String dimension = switch (this.activeTab) {
            case TAB_NETHER -> "the_nether";
            case TAB_END -> "the_end";
            default -> "overworld";
        };
        this.cachedFilteredRecords = all.stream().filter(record -> shortDimension(record.dimension).equals(dimension)).toList();
        return this.cachedFilteredRecords;
    }

    private String activeDimensionName() {
        // Gives the pseudo names "all" and "settings" to non-dimension tabs, so dimensionColor can
        // pick their accent colours.
        return switch (this.activeTab) {
            case TAB_ALL -> "all";
            case TAB_OVERWORLD -> "overworld";
            case TAB_NETHER -> "the_nether";
            case TAB_END -> "the_end";
            case TAB_SETTINGS -> "settings";
            default -> "overworld";
        };
    }

    private int visibleRows() {
        // 186 pixels cover the header and the controls area. Example: panelHeight 500 gives 314 /
        // 62 = 5 rows; panelHeight 240 gives 0, raised to 1.
        return Math.max(1, (panelHeight() - 186) / 62);
    }

    private ItemStack iconFor(ShulkerRecord record) {
        // Source strings pick the icon; any source not listed, such as "dropped" or "placed",
        // shows a box in the tracked colour.
        return switch (record.source) {
            case "container" -> new ItemStack(Blocks.CHEST);
            case "inventory-loss" -> new ItemStack(Items.COMPASS);
            default -> new ItemStack(tracker.trackedColor().block);
        };
    }

    private String displayName(ShulkerRecord record) {
        if (record.source.equals("inventory-loss")) {
            return tracker.language().text("last_action");
        }
        // The label uses the colour being tracked now, not one stored on the record.
        return colorLabel(tracker.trackedColor()) + " " + tracker.language().text("shulker_box");
    }

    private String typeLabel(String source) {
        return switch (source) {
            case "dropped" -> tracker.language().text("dropped");
            case "placed" -> tracker.language().text("placed");
            case "container" -> tracker.language().text("container");
            case "inventory-loss" -> tracker.language().text("inventory_loss");
            case "inventory" -> tracker.language().text("inventory");
            // An unknown source is shown raw rather than translated.
            default -> source;
        };
    }

    private String dimensionLabel(String dimension) {
        return switch (shortDimension(dimension)) {
            case "the_nether" -> tracker.language().text("nether");
            case "the_end" -> tracker.language().text("end");
            default -> tracker.language().text("overworld");
        };
    }

    private String distance(ShulkerRecord record) {
        if (this.minecraft == null || this.minecraft.player == null) {
            return "";
        }
        int dx = record.x - this.minecraft.player.blockPosition().getX();
        int dy = record.y - this.minecraft.player.blockPosition().getY();
        int dz = record.z - this.minecraft.player.blockPosition().getZ();
        // Components are widened to double before squaring, so distant coordinates cannot overflow
        // int. Example: offsets 3, 4, 12 give 13.
        return (int) Math.round(Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz)) + " " + tracker.language().text("blocks");
    }

    private String age(long then) {
        // Clamped at 0 so a lastSeen slightly ahead of the clock never shows as a negative age.
        // Example: 3725 seconds is 62 minutes, shown as 1 hour.
        long seconds = Math.max(0, Duration.ofMillis(System.currentTimeMillis() - then).toSeconds());
        if (seconds < 60) {
            return seconds + tracker.language().text("seconds_ago");
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + tracker.language().text("minutes_ago");
        }
        return minutes / 60 + tracker.language().text("hours_ago");
    }

    private static String trim(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            // A null name becomes the text "null". Callers must pass maxLength of at least 3, or
            // substring throws.
            return String.valueOf(text);
        }
        return text.substring(0, maxLength - 3) + "...";
    }

    private String fit(String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        if (font.width(text) <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        int end = text.length();
        // Drops one character at a time until the prefix plus "..." fits in maxWidth pixels; if no
        // prefix fits, only the ellipsis is returned.
        while (end > 0 && font.width(text.substring(0, end) + ellipsis) > maxWidth) {
            end--;
        }
        return end <= 0 ? ellipsis : text.substring(0, end) + ellipsis;
    }

    private static String shortDimension(String dimension) {
        // Keeps the text after the last colon and drops a trailing "]". Example:
        // "minecraft:the_end" becomes "the_end", and text ending in "minecraft:the_nether]"
        // becomes "the_nether". Null becomes "null", which falls to the overworld defaults
        // elsewhere.
        int separator = dimension == null ? -1 : dimension.lastIndexOf(':');
        String shortName = separator < 0 ? String.valueOf(dimension) : dimension.substring(separator + 1);
        return shortName.endsWith("]") ? shortName.substring(0, shortName.length() - 1) : shortName;
    }

    private int activeBackgroundColor() {
        // The content background follows the active tab; the overworld tab uses the default
        // branch.
        return switch (this.activeTab) {
            case TAB_ALL -> 0xFF3F4546;
            case TAB_NETHER -> 0xFF522623;
            case TAB_END -> 0xFF8B8A61;
            case TAB_SETTINGS -> 0xFF394331;
            default -> 0xFF405033;
        };
    }

    private static int dimensionColor(String dimension) {
        // Shared by real dimension ids and the pseudo names from activeDimensionName; anything
        // unrecognised is coloured as overworld.
        return switch (shortDimension(dimension)) {
            case "the_nether" -> 0xFFB14A3A;
            case "the_end" -> 0xFFD9D49A;
            case "all" -> 0xFF8B9AA0;
            case "settings" -> 0xFF7AA565;
            default -> 0xFF74A45B;
        };
    }

    private static int colorFor(String source) {
        // These per-source colours tint both the record name and the icon accent argument; unknown
        // sources are white.
        return switch (source) {
            case "inventory" -> 0xFF7CFF6B;
            case "dropped" -> 0xFFFFB020;
            case "placed" -> 0xFF5AB7FF;
            case "container" -> 0xFFE879F9;
            case "inventory-loss" -> 0xFFFF5C5C;
            default -> 0xFFFFFFFF;
        };
    }

    private void refreshButtons() {
        if (colorButton != null) {
            String text = colorButtonLabel();
            // setMessage is only called when the text actually changes, because this runs on every
            // frame.
            if (!text.equals(lastColorButtonText)) {
                lastColorButtonText = text;
                colorButton.setMessage(Component.literal(text));
            }
        }
        if (languageButton != null) {
            String text = languageButtonLabel();
            if (!text.equals(lastLanguageButtonText)) {
                lastLanguageButtonText = text;
                languageButton.setMessage(Component.literal(text));
            }
        }
        if (lineButton != null) {
            String text = lineButtonLabel();
            if (!text.equals(lastLineButtonText)) {
                lastLineButtonText = text;
                lineButton.setMessage(Component.literal(text));
            }
            // The line button stays clickable while the line is on, so it can always be turned
            // off, but it can only be turned on when the current dimension has a target.
            lineButton.active = tracker.isWaypointLineEnabled() || tracker.hasWaypointTargetForCurrentDimension();
        }
    }

    private Component colorButtonText() {
        return Component.literal(colorButtonLabel());
    }

    private Component languageButtonText() {
        return Component.literal(languageButtonLabel());
    }

    private Component lineButtonText() {
        return Component.literal(lineButtonLabel());
    }

    private String colorButtonLabel() {
        // The five leading spaces leave room for the item icon drawn over the button's left side.
        return "     " + tracker.language().text("color") + ": " + colorLabel(tracker.trackedColor());
    }

    private String languageButtonLabel() {
        return "     " + tracker.language().text("language") + ": " + tracker.language().id.toUpperCase();
    }

    private String lineButtonLabel() {
        // The unavailable label wins only when the line is off and there is no target, matching
        // the condition that disables the button.
        if (!tracker.isWaypointLineEnabled() && !tracker.hasWaypointTargetForCurrentDimension()) {
            return "     " + tracker.language().text("line_unavailable");
        }
        return "     " + (tracker.isWaypointLineEnabled() ? tracker.language().text("line_on") : tracker.language().text("line_off"));
    }

    private void centeredText(GuiGraphicsExtractor graphics, String text, int centerX, int y, int color) {
        graphics.text(font, text, centerX - font.width(text) / 2, y, color, false);
    }

    private void drawBottomButtonIcons(GuiGraphicsExtractor graphics) {
        int y = controlsY();
        int start = controlsLeft();
        int controlWidth = controlsButtonWidth();
        drawSmallButtonIcon(graphics, start + 8, y + 2, new ItemStack(tracker.trackedColor().block));
        // Equal to start + (controlWidth + 10) + 8, the same 8-pixel inset used for the other two
        // icons.
        drawSmallButtonIcon(graphics, start + controlWidth + 18, y + 2, new ItemStack(Items.PAPER));
        drawSmallButtonIcon(graphics, start + (controlWidth + 10) * 2 + 8, y + 2, new ItemStack(Items.COMPASS));
    }

    private void drawSmallButtonIcon(GuiGraphicsExtractor graphics, int x, int y, ItemStack item) {
        graphics.item(item, x, y);
    }

    private String colorLabel(TrackedShulkerColor color) {
        // The colour's id doubles as its language key.
        return tracker.language().text(color.id);
    }

    private int panelWidth() {
        // Panel width is the screen width minus 40, kept between 360 and 900; height is the screen
        // height minus 70, kept between 240 and 500.
        return Math.min(Math.max(this.width - 40, 360), 900);
    }

    private int panelHeight() {
        return Math.min(Math.max(this.height - 70, 240), 500);
    }

    private int panelLeft() {
        return (this.width - panelWidth()) / 2;
    }

    private int panelTop() {
        // At least 42, so the tabs drawn 31 pixels above the panel and their labels 11 pixels
        // higher stay on screen.
        return Math.max(42, (this.height - panelHeight()) / 2 - 8);
    }

    private int controlsLeft() {
        return panelLeft() + 18;
    }

    private int controlsY() {
        // The button row starts 52 pixels above the panel bottom. Content ends 10 pixels above it,
        // and the dark bar spans from 8 above to 28 below, framing the 20-pixel buttons.
        return panelTop() + panelHeight() - 52;
    }

    private int contentBottom() {
        return controlsY() - 10;
    }

    private int buttonBarTop() {
        return controlsY() - 8;
    }

    private int buttonBarBottom() {
        return controlsY() + 28;
    }

    private int controlsButtonWidth() {
        // Subtracts 36 pixels of margins, the 54-pixel OK button and three 10-pixel gaps, then
        // splits the rest three ways with a minimum of 80. Example: panelWidth 900 gives 260; 360
        // gives 80.
        return Math.max(80, (panelWidth() - 36 - 54 - 30) / 3);
    }

    private void drawThinFrame(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int border) {
        int bright = lighten(border);
        int dark = darken(border);
        // Top and left edges use the lighter shade and bottom and right the darker, giving a
        // bevel.
        graphics.fill(left, top, right, top + 2, bright);
        graphics.fill(left, bottom - 2, right, bottom, dark);
        graphics.fill(left, top, left + 2, bottom, bright);
        graphics.fill(right - 2, top, right, bottom, dark);
        // Short 4-pixel highlight dashes every 10 pixels along the top edge, stopping before the
        // right border.
        for (int x = left + 4; x < right - 4; x += 10) {
            graphics.fill(x, top, Math.min(x + 4, right - 2), top + 2, 0x44FFFFFF);
        }
    }

    private static int darken(int color) {
        // Alpha is kept, and each channel is scaled by 0.72 and truncated. Example: 0x74 (116)
        // becomes 83.
        int alpha = color & 0xFF000000;
        int r = (int) (((color >> 16) & 0xFF) * 0.72F);
        int g = (int) (((color >> 8) & 0xFF) * 0.72F);
        int b = (int) ((color & 0xFF) * 0.72F);
        return alpha | (r << 16) | (g << 8) | b;
    }

    private static int lighten(int color) {
        int alpha = color & 0xFF000000;
        // Red and green scale by 1.25 and blue by 1.18, each capped at 255 so a channel cannot
        // spill into its neighbour. Example: 0xD9 (217) red becomes 255.
        int r = Math.min(255, (int) (((color >> 16) & 0xFF) * 1.25F));
        int g = Math.min(255, (int) (((color >> 8) & 0xFF) * 1.25F));
        int b = Math.min(255, (int) ((color & 0xFF) * 1.18F));
        return alpha | (r << 16) | (g << 8) | b;
    }
}
