// Stand-in for the game's block target, not the real Minecraft.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public final class BlockHitResult extends HitResult {
    private final BlockPos pos;

    public BlockHitResult(Type type, BlockPos pos) {
        super(type);
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
