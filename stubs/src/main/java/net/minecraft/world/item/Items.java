// Stand-in for the game's Items (written for this project): the plain items the host hands out.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("Air");
    public static final Item STICK = new Item("Stick");

    private Items() {}
}
