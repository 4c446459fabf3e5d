// Stand-in for a dropped item lying in the world, not the real Minecraft.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(double x, double y, double z, ItemStack item) {
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }
}
