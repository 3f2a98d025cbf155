// Stand-in for the game's client start (written for this project): loads the library's and the demo's content and
// the mods, joins a flat world with the integrated server, then plays host events read one a line from the file
// named by the first argument, or standard input. The current directory is the game directory.
package net.minecraft.client.main;

import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1211.client.magic.SkillTuning;
import cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.shootingstardemo.mc1211.ShootingStarDemo;
import cyou.rimuru.shootingstardemo.mc1211.llli1l1ll;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Main {
    /**
     * The partial tick is always 0 here, while the game's tracker gives the fraction of the
     * current tick.
     */
    private static final DeltaTracker FRAME = runsNormally -> 0.0F;

    private Main() {}

    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft(new File(System.getProperty("user.dir")));
        ShootingStarDemo.init();
        // The other mods' HUDs: the demo's, then the library's menu; mods' own layers go above them.
        mc.gui.layers.add((g, delta) -> {
            float pt = delta.getGameTimeDeltaPartialTick(false);
            llli1l1ll.renderHud(g, pt);
            llli1l1ll.renderFilmHud(g, pt);
        }).add((g, delta) -> WhiteSpace.render(g, delta.getGameTimeDeltaPartialTick(false)));

        IEventBus modBus = BusBuilder.builder().build();
        ModLoader.load(modBus, Dist.CLIENT);
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        modBus.post(new RegisterGuiLayersEvent(mc.gui.layers));
        modBus.post(new RegisterPayloadHandlersEvent());

        Vec3 spawn = new Vec3(0.5D, 64.0D, 0.5D);
        MinecraftServer server = new MinecraftServer(spawn);
        mc.join(server, new LocalPlayer(spawn), new ClientLevel());

        try (BufferedReader in = new BufferedReader(args.length > 0 ? new FileReader(args[0]) : new InputStreamReader(System.in))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Text after # is a comment; a line left blank splits to one empty word and is
                // skipped.
                String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
                if (!w[0].isEmpty()) run(mc, server, w);
            }
        }
    }

    private static void run(Minecraft mc, MinecraftServer server, String[] w) throws Exception {
        switch (w[0]) {
            case "tick" -> {
                for (int n = w.length > 1 ? Integer.parseInt(w[1]) : 1; n > 0; n--) {
                    // Each tick runs the server, then the client, then the menu, cutscene and demo
                    // ticks, all on this thread; the game runs the integrated server on its own
                    // thread.
                    server.tick();
                    mc.tick();
                    WhiteSpace.tick();
                    CutsceneDirector.tick();
                    llli1l1ll.tick();
                    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                }
            }
            // Action 1 is GLFW's press, and no release follows.
            case "key" -> mc.keyboardHandler.keyPress(0L, keyCode(w[1]), 0, 1, 0);
            case "attack", "use" -> {
                KeyMapping mapping = w[0].equals("attack") ? mc.options.keyAttack : mc.options.keyUse;
                InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                        new InputEvent.InteractionKeyMappingTriggered(w[0].equals("attack") ? 0 : 1, mapping));
                // A cancelled event means a mod consumed the click, so only uncancelled ones are
                // reported.
                if (!event.isCanceled()) System.out.println("[input] " + w[0] + " reached the game");
            }
            case "mouse" -> {
                // Host coordinates are in GUI units; multiplying by the GUI scale gives window
                // pixels, so 10 at scale 2 becomes 20.
                int scale = mc.getWindow().getGuiScale();
                mc.mouseHandler.onMove(Double.parseDouble(w[1]) * scale, Double.parseDouble(w[2]) * scale);
            }
            case "hold" -> {
                ItemStack stack = switch (w[1]) {
                    case "remote" -> new ItemStack(ShootingStarDemo.REMOTE);
                    case "stick" -> new ItemStack(Items.STICK);
                    case "nothing" -> ItemStack.EMPTY;
                    default -> throw new IllegalArgumentException("hold remote|stick|nothing");
                };
                for (Player p : new Player[]{mc.player, server.player}) p.setItemInHand(stack);
            }
            case "mode" -> {
                GameType mode = GameType.valueOf(w[1].toUpperCase(Locale.ROOT));
                for (Player p : new Player[]{mc.player, server.player}) p.setGameMode(mode);
            }
            case "aim" -> mc.hitResult = new HitResult(new Vec3(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
            case "menu" -> WhiteSpace.open(mc);
            case "pick" -> WhiteSpace.leftClick(w[1]);
            case "tune" -> {
                Skill skill = WhiteSpace.skillOf(w[1]);
                if (skill == null) throw new IllegalArgumentException("no skill " + w[1] + " in the menu");
                float value = Float.parseFloat(w[3]);
                switch (w[2]) {
                    case "power" -> SkillTuning.setPower(skill, value);
                    case "speed" -> SkillTuning.setSpeed(skill, value);
                    case "damage" -> SkillTuning.setDamageStep(skill, (int) value);
                    default -> throw new IllegalArgumentException("tune <skill> power|speed|damage <value>");
                }
            }
            case "frame" -> {
                mc.gameRenderer.render(FRAME, true);
                ImageIO.write(mc.getWindow().framebuffer, "png", new File(w[1]));
                System.out.println("[frame] " + w[1]);
            }
            case "tooltip" -> {
                ItemStack stack = mc.player.getMainHandItem();
                List<Component> lines = new ArrayList<>(List.of(stack.getItem().getName(stack)));
                NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
                for (Component line : lines) System.out.println("[tooltip] " + line.getString());
            }
            default -> throw new IllegalArgumentException("unknown host event: " + w[0]);
        }
    }

    /** escape, a letter or digit (its GLFW code is its upper-case character), or a GLFW code. */
    private static int keyCode(String key) {
        if (key.equalsIgnoreCase("escape")) return 256;
        if (key.length() == 1) return Character.toUpperCase(key.charAt(0));
        return Integer.parseInt(key);
    }
}
