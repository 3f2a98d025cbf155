// Stand-in for the game's Heightmap (written for this project).
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}
