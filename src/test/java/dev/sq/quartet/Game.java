/*
 * Test helpers: run starts the client as a separate JVM on the test's own classpath, feeds it
 * every input line at once and returns its merged output; frame reads a PNG the client wrote.
 * world builds a client and integrated server in the test's own JVM, for the rule tests that call
 * the mod's classes directly.
 */
package dev.sq.quartet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.shootingstardemo.mc1211.ShootingStarDemo;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Test helpers: the client run as ./run runs it, and a bare world for the rule tests. */
final class Game {

    private Game() {}

    /** Runs the client in dir (its game directory) on these input lines; the output, stdout and log. */
    static String run(Path dir, String... lines) throws Exception {
        // The child inherits java.class.path so it loads the same classes as the test; headless
        // mode lets AWT images be built without a display.
        Process p = new ProcessBuilder("java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                "net.neoforged.fml.loading.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // The lines are joined with newlines plus one trailing newline, so the last command is a
        // complete line too.
        p.getOutputStream().write(String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
        // Closing stdin gives the child end of input after the last command.
        p.getOutputStream().close();
        // readAllBytes blocks until the child closes its output, normally when it exits, so the
        // waitFor after it mostly returns at once.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(60, TimeUnit.SECONDS);
        // A child still running after the 60 s wait makes exitValue throw
        // IllegalThreadStateException; a nonzero exit fails with the whole output as message.
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    static BufferedImage frame(Path dir, String name) throws Exception {
        return ImageIO.read(dir.resolve(name).toFile());
    }

    /** A client and integrated server on the flat world, without the loader; the player holds the remote in creative. */
    static Minecraft world(Path dir) {
        // The demo is initialised before the client is built, so its items and skill sets exist.
        ShootingStarDemo.init();
        Minecraft mc = new Minecraft(dir.toFile());
        Vec3 spawn = new Vec3(0.5D, 64.0D, 0.5D);
        MinecraftServer server = new MinecraftServer(spawn);
        mc.join(server, new LocalPlayer(spawn), new ClientLevel());
        // Both the client and server players hold the remote, because each side checks it.
        for (var p : List.of(mc.player, server.player)) p.setItemInHand(new ItemStack(ShootingStarDemo.REMOTE));
        return mc;
    }
}
