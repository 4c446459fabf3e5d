// Stand-in for a menu slot, not the real Minecraft.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public final class Slot {
    public final SimpleContainer container;
    private final int index;

    public Slot(SimpleContainer container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return container.getItem(index);
    }
}
