// Stand-in for the game window, not the real Minecraft: a fixed GUI-scaled size.
package com.mojang.blaze3d.platform;

public final class Window {
    public int getGuiScaledWidth() {
        return 960;
    }

    public int getGuiScaledHeight() {
        return 540;
    }
}
