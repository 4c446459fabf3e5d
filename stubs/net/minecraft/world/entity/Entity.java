// Stand-in for the game's entity, not the real Minecraft: a position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

/**
 * SetPos only stores coordinates, unlike Minecraft, which also moves the bounding box.
 */
public abstract class Entity {
    private double x;
    private double y;
    private double z;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }
}
