// Stand-in for the integrated server (written for this project): one flat level, one player, work queued for its tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    public final ServerLevel level = new ServerLevel();
    public final ServerPlayer player;
    private final Queue<Runnable> queued = new ArrayDeque<>();

    public MinecraftServer(Vec3 spawn) { player = new ServerPlayer(level, spawn); }

    /** Runs the task on the server thread's next tick. */
    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queued.add(() -> { task.run(); done.complete(null); });
        return done;
    }

    /**
     * Only runs queued tasks, while the game's server tick also advances levels and players.
     */
    public void tick() {
        for (int n = queued.size(); n > 0; n--) queued.poll().run();
    }
}
