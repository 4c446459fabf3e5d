// Stand-in for the game's font, not the real Minecraft: every character is 6 px wide.
package net.minecraft.client.gui;

public final class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
