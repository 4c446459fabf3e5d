// Stand-in for one dimension of the world, not the real Minecraft: blocks, their container
// contents and item entities, all kept in memory while the host runs.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class ClientLevel {
    public final List<Entity> entities = new ArrayList<>();
    private final ResourceKey dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, SimpleContainer> containers = new HashMap<>();

    public ClientLevel(String dimension) {
        this.dimension = new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "dimension"),
            Identifier.fromNamespaceAndPath("minecraft", dimension));
    }

    public ResourceKey dimension() {
        return dimension;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    /** A replaced block loses what it held. */
    public void setBlock(BlockPos pos, Block block) {
        blocks.put(pos, block.defaultBlockState());
        containers.remove(pos);
    }

    /** The 27 slots a chest, barrel or shulker box at this spot keeps. */
    public SimpleContainer containerAt(BlockPos pos) {
        return containers.computeIfAbsent(pos, key -> new SimpleContainer(27));
    }
}
