// Stand-in for the game's ClientLevel (written for this project): the client's copy of the flat world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
