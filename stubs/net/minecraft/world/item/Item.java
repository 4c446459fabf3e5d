// Stand-in for the game's item type, not the real Minecraft: an id and its lang key.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    public String getDescriptionId() {
        return "item.minecraft." + id;
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return id;
    }
}
