// Stand-in for the game's ServerLevel (written for this project): the server's flat world.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel extends Level {
    /** The first free block above the ground in that column: the same everywhere on flat ground. */
    public int getHeight(Heightmap.Types type, int x, int z) { return GROUND; }
}
