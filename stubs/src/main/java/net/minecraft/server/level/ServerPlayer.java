// Stand-in for the game's ServerPlayer (written for this project): the player as the server sees it.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final ServerLevel level;

    public ServerPlayer(ServerLevel level, Vec3 position) { super(position); this.level = level; }

    public ServerLevel serverLevel() { return level; }
}
