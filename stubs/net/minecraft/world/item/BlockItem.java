// Stand-in for the game's item form of a block, not the real Minecraft.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public final class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(block.toString());
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return "block.minecraft." + this;
    }
}
