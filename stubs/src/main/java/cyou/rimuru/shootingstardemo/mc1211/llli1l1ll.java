// Stand-in for the demo mod's effect manager (written for this project; the class name is the demo's own): the live
// effects, their tick, the demo's HUD and the film's HUD.
package cyou.rimuru.shootingstardemo.mc1211;

import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class llli1l1ll {
    private static final List<StarFx> l1lI1 = new ArrayList<>();

    private llli1l1ll() {}

    static void add(StarFx fx) { l1lI1.add(fx); }

    public static void tick() {
        for (StarFx fx : l1lI1) fx.tick();
        l1lI1.removeIf(StarFx::finished);
    }

    /** The demo's banner and a line per live effect. */
    public static void renderHud(GuiGraphics g, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        g.drawString(mc.font, "SHOOTING STAR DEMO", 4, 4, 0xFFD070, true);
        int y = 16;
        for (StarFx fx : l1lI1) {
            g.drawString(mc.font, fx.skill.title() + "  " + Math.round(fx.age()), 4, y, fx.skill.color(), true);
            y += 10;
        }
    }

    /** The current film's HUD. */
    public static void renderFilmHud(GuiGraphics g, float partialTick) {
        CutsceneDirector.renderHud(g, partialTick);
    }
}
