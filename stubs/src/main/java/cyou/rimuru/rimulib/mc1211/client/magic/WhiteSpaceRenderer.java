// Stand-in for the skill library's menu renderer (written for this project): the slider hint and its reticle.
package cyou.rimuru.rimulib.mc1211.client.magic;

import cyou.rimuru.rimulib.mc1211.client.ui.SaoUi;
import cyou.rimuru.rimulib.mc1211.skill.Skill;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class WhiteSpaceRenderer {
    private WhiteSpaceRenderer() {}

    /** The hint under a {@code power:<ns>:<id>} slider row, or null. */
    public static Component sliderHint(String row) {
        if (row == null || !row.startsWith("power:")) return null;
        Skill skill = WhiteSpace.skillOf(row.substring(row.lastIndexOf(':') + 1));
        if (skill == null) return null;
        return Component.literal(String.format(Locale.ROOT, "Power %.2f", SkillTuning.power(skill)));
    }

    /** The slider knob's reticle; it reacts to the cursor hovering over it. */
    public static void drawReticle(GuiGraphics g, int cx, int cy) {
        Minecraft mc = Minecraft.getInstance();
        double scale = (double) mc.getWindow().getGuiScaledWidth() / mc.getWindow().getScreenWidth();
        double mx = mc.mouseHandler.xpos() * scale, my = mc.mouseHandler.ypos() * scale;
        float hover = Math.abs(mx - cx) <= 6 && Math.abs(my - cy) <= 6 ? 1.0F : 0.0F;
        SaoUi.reticle(g, cx, cy, 5, hover, 0.0F);
    }
}
