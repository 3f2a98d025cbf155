// Stand-in for the game's client (written for this project): its state, screens and the key handling of a tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private MinecraftServer server;
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public MinecraftServer getSingleplayerServer() { return server; }

    /** Joins the integrated server's world. */
    public void join(MinecraftServer server, LocalPlayer player, ClientLevel level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    /**
     * Unlike the game, no screen is removed or initialised here, and null with no level does not
     * become the title screen.
     */
    public void setScreen(Screen next) {
        screen = next;
        System.out.println("[screen] " + (next == null ? "none" : next.getTitle().getString()));
    }

    /** The client tick's key handling. */
    public void tick() {
        if (player != null) handleKeybinds();
    }

    /**
     * Only the social-interactions key is handled; the game's handler covers every vanilla
     * mapping.
     */
    private void handleKeybinds() {
        while (options.keySocialInteractions.consumeClick()) setScreen(new SocialInteractionsScreen());
    }
}
