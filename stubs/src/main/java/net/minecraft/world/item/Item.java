// Stand-in for the game's Item (written for this project): an item with a display name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
    private final String name;

    public Item(String name) { this.name = name; }

    /**
     * The stack is ignored and the name is literal; the game's is translated.
     */
    public Component getName(ItemStack stack) { return Component.literal(name); }
}
