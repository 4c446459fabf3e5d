// Stand-in for the game's input constants, not the real Minecraft: key codes only.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /** Letter keys use their upper-case character code. */
    public static final int KEY_V = 86;

    public enum Type {
        KEYSYM
    }
}
