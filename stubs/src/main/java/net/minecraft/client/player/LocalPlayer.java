// Stand-in for the game's LocalPlayer (written for this project): the player as the client sees it.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public LocalPlayer(Vec3 position) { super(position); }
}
