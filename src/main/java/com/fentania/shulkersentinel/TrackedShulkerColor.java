/*
 * Lists the sixteen shulker box colors, each pairing a lowercase id string, an English label and
 * the matching vanilla block. byId turns a stored id back into a constant and next cycles through
 * the constants in declaration order, so that order is also the order a player steps through.
 */
package com.fentania.shulkersentinel;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public enum TrackedShulkerColor {
    WHITE("white", "White", Blocks.WHITE_SHULKER_BOX),
    ORANGE("orange", "Orange", Blocks.ORANGE_SHULKER_BOX),
    MAGENTA("magenta", "Magenta", Blocks.MAGENTA_SHULKER_BOX),
    LIGHT_BLUE("light_blue", "Light Blue", Blocks.LIGHT_BLUE_SHULKER_BOX),
    YELLOW("yellow", "Yellow", Blocks.YELLOW_SHULKER_BOX),
    LIME("lime", "Lime", Blocks.LIME_SHULKER_BOX),
    PINK("pink", "Pink", Blocks.PINK_SHULKER_BOX),
    GRAY("gray", "Gray", Blocks.GRAY_SHULKER_BOX),
    LIGHT_GRAY("light_gray", "Light Gray", Blocks.LIGHT_GRAY_SHULKER_BOX),
    CYAN("cyan", "Cyan", Blocks.CYAN_SHULKER_BOX),
    PURPLE("purple", "Purple", Blocks.PURPLE_SHULKER_BOX),
    BLUE("blue", "Blue", Blocks.BLUE_SHULKER_BOX),
    BROWN("brown", "Brown", Blocks.BROWN_SHULKER_BOX),
    GREEN("green", "Green", Blocks.GREEN_SHULKER_BOX),
    RED("red", "Red", Blocks.RED_SHULKER_BOX),
    BLACK("black", "Black", Blocks.BLACK_SHULKER_BOX);

    public final String id;
    public final String label;
    public final Block block;

    TrackedShulkerColor(String id, String label, Block block) {
        this.id = id;
        this.label = label;
        this.block = block;
    }

    /**
     * Matches by exact, case-sensitive equality; an unknown id, a differently cased one or null
     * finds no match and falls through to the LIME default instead of throwing.
     */
    public static TrackedShulkerColor byId(String id) {
        for (TrackedShulkerColor color : values()) {
            if (color.id.equals(id)) {
                return color;
            }
        }
        return LIME;
    }

    /**
     * floorMod wraps in both directions: BLACK.next(1) is (15 + 1) mod 16 = 0, giving WHITE, and
     * WHITE.next(-1) is floorMod(-1, 16) = 15, giving BLACK. Steps larger than one wrap the same
     * way.
     */
    public TrackedShulkerColor next(int direction) {
        TrackedShulkerColor[] colors = values();
        int index = Math.floorMod(ordinal() + direction, colors.length);
        return colors[index];
    }
}
