// Stand-in for the game's Level (written for this project): flat ground whose top block is at GROUND.
package net.minecraft.world.level;

public abstract class Level {
    /** The height of the first free block above the flat ground. */
    public static final int GROUND = 64;

    /**
     * Fixed here, while the game reads the dimension's value.
     */
    public int getMinBuildHeight() { return -64; }
}
