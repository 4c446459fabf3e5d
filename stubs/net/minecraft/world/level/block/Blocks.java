// Stand-in for the game's block list, not the real Minecraft: the blocks the mod names.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

public final class Blocks {
    private static final Map<String, Block> BY_ID = new HashMap<>();

    /**
     * Only these blocks exist here, so an id such as stone is unknown, though the game has it.
     */
    public static final Block AIR = register("air");
    public static final Block CHEST = register("chest");
    public static final Block TRAPPED_CHEST = register("trapped_chest");
    public static final Block BARREL = register("barrel");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block NETHERRACK = register("netherrack");
    public static final Block END_STONE = register("end_stone");
    public static final Block SHULKER_BOX = register("shulker_box");
    public static final Block WHITE_SHULKER_BOX = register("white_shulker_box");
    public static final Block ORANGE_SHULKER_BOX = register("orange_shulker_box");
    public static final Block MAGENTA_SHULKER_BOX = register("magenta_shulker_box");
    public static final Block LIGHT_BLUE_SHULKER_BOX = register("light_blue_shulker_box");
    public static final Block YELLOW_SHULKER_BOX = register("yellow_shulker_box");
    public static final Block LIME_SHULKER_BOX = register("lime_shulker_box");
    public static final Block PINK_SHULKER_BOX = register("pink_shulker_box");
    public static final Block GRAY_SHULKER_BOX = register("gray_shulker_box");
    public static final Block LIGHT_GRAY_SHULKER_BOX = register("light_gray_shulker_box");
    public static final Block CYAN_SHULKER_BOX = register("cyan_shulker_box");
    public static final Block PURPLE_SHULKER_BOX = register("purple_shulker_box");
    public static final Block BLUE_SHULKER_BOX = register("blue_shulker_box");
    public static final Block BROWN_SHULKER_BOX = register("brown_shulker_box");
    public static final Block GREEN_SHULKER_BOX = register("green_shulker_box");
    public static final Block RED_SHULKER_BOX = register("red_shulker_box");
    public static final Block BLACK_SHULKER_BOX = register("black_shulker_box");

    private static Block register(String id) {
        Block block = new Block(id);
        BY_ID.put(id, block);
        return block;
    }

    public static Block byId(String id) {
        Block block = BY_ID.get(id);
        if (block == null) {
            // An unknown id throws here, while the game's block registry gives air for an id it
            // lacks.
            throw new IllegalArgumentException("unknown block or item: " + id);
        }
        return block;
    }
}
