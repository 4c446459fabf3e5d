// Stand-in for the game's open menu, not the real Minecraft: the slots of each container, in order.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.SimpleContainer;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    protected AbstractContainerMenu(SimpleContainer... containers) {
        for (SimpleContainer container : containers) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                slots.add(new Slot(container, i));
            }
        }
    }
}
