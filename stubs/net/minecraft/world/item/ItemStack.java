// Stand-in for the game's item stack, not the real Minecraft: item, count and custom name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Blocks.AIR, 0);

    private final Item item;
    private int count;
    private String customName;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return count <= 0 || item == Blocks.AIR.asItem();
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /**
     * This takes plain text, while the game stores a custom name as a chat component.
     */
    public void setCustomName(String name) {
        customName = name;
    }

    public Component getHoverName() {
        return customName != null ? Component.literal(customName) : Component.translatable(item.getDescriptionId());
    }
}
