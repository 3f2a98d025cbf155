// Stand-in for the game's ItemStack (written for this project): one item, no count or components.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return item; }
}
