// Stand-in for the game's Camera (written for this project): the render camera's pose.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot;

    /** Puts the camera at the player's eyes. */
    public void setup(Player player) {
        position = player.position().add(0.0D, 1.62D, 0.0D);
        xRot = 0.0F;
        yRot = 0.0F;
    }
}
