// Stand-in for the game's math helpers, not the real Minecraft.
package net.minecraft.util;

public final class Mth {
    /** Wraps an angle into -180 (inclusive) to 180 (exclusive). */
    public static double wrapDegrees(double degrees) {
        double wrapped = degrees % 360.0;
        if (wrapped >= 180.0) {
            wrapped -= 360.0;
        } else if (wrapped < -180.0) {
            wrapped += 360.0;
        }
        return wrapped;
    }
}
