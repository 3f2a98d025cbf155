// Stand-in for the skill library's CutsceneDirector (written for this project): films one scene at a time.
package cyou.rimuru.rimulib.mc1211.client.cinematic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class CutsceneDirector {
    private static Cutscene current, pending;
    private static float lastWeight;
    /** The master switch: off, no scene plays. */
    private static boolean enabled = true;
    /** Automatic: a new scene cuts in at once; else it waits for the current one to end. */
    private static boolean automatic;

    private CutsceneDirector() {}

    public static boolean enabled() { return enabled; }
    public static boolean automatic() { return automatic; }
    public static void setEnabled(boolean on) { enabled = on; if (!on) { current = null; pending = null; } }
    public static void setAutomatic(boolean on) { automatic = on; }

    /** Seats the scene when enabled. */
    public static void play(Cutscene scene) {
        if (!enabled || scene == null) return;
        if (current == null || automatic) current = scene;
        else pending = scene;
    }

    /** Each client tick: the weight to draw at, and the next scene once the current one is over. */
    public static void tick() {
        if (current != null && current.time(0.0F) > current.end) {
            current = pending;
            pending = null;
        }
        lastWeight = current == null ? 0.0F : current.weight(0.0F);
    }

    /** The current scene's letterbox and title, at lastWeight. */
    public static void renderHud(GuiGraphics g, float partialTick) {
        int alpha = Math.round(lastWeight * 255.0F);
        if (current == null || alpha < 4) return;
        int w = g.guiWidth(), h = g.guiHeight();
        g.fill(0, 0, w, 24, alpha << 24);
        g.fill(0, h - 24, w, h, alpha << 24);
        String text = current.title;
        g.drawString(Minecraft.getInstance().font, text, (w - Minecraft.getInstance().font.width(text)) / 2, 8,
                alpha << 24 | current.color, true);
    }
}
