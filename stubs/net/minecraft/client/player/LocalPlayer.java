// Stand-in for the player, not the real Minecraft: position, view angles, inventory and menus.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class LocalPlayer extends Entity {
    private final Inventory inventory = new Inventory();
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(inventory) {};
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private float yRot;
    private float xRot;

    public Inventory getInventory() {
        return inventory;
    }

    public float getEyeHeight() {
        // This is fixed at the standing value; the game's player lowers it when crouching or
        // swimming.
        return 1.62F;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().chat.accept(message.getString());
    }
}
