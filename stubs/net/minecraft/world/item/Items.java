// Stand-in for the game's item list, not the real Minecraft: the items the mod names.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item COMPASS = new Item("compass");
    public static final Item PAPER = new Item("paper");
    private static final Map<String, Item> BY_ID = Map.of("compass", COMPASS, "paper", PAPER);

    /** An item by id, or the item of the block with that id. */
    public static Item byId(String id) {
        Item item = BY_ID.get(id);
        return item != null ? item : Blocks.byId(id).asItem();
    }
}
