// Stand-in for the game's renderer, not the real Minecraft: it keeps each text and item drawn, in
// order, so the host can print a frame; fills are kept apart, as x1 y1 x2 y2 colour, unprinted.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.item.ItemStack;

public final class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format(Locale.ROOT, "text %d %d #%08X %s", x, y, color, text));
    }

    public void item(ItemStack stack, int x, int y) {
        drawn.add(String.format(Locale.ROOT, "item %d %d %s", x, y, stack.getItem()));
    }
}
