// Stand-in for the player's inventory, not the real Minecraft: 36 slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public final class Inventory extends SimpleContainer {
    public Inventory() {
        super(36);
    }
}
