// Stand-in for the game's block type, not the real Minecraft: an id, its state and its item.
package net.minecraft.world.level.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private final String id;
    private final BlockState state = new BlockState(this);
    private final BlockItem item;

    public Block(String id) {
        this.id = id;
        this.item = new BlockItem(this);
    }

    public BlockState defaultBlockState() {
        return state;
    }

    @Override
    public Item asItem() {
        return item;
    }

    @Override
    public String toString() {
        return id;
    }
}
