// Stand-in for the game's item source type, not the real Minecraft.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
