// Stand-in for the skill library's menu (written for this project): each visible set's rows, the chosen skill's card
// with its power slider, and the choice and denial feedback, drawn like the HUD. A choice's wipe runs CHOICE_TICKS, then the menu closes.
package cyou.rimuru.rimulib.mc1211.client.magic;

import cyou.rimuru.rimulib.mc1211.client.ui.SaoUi;
import cyou.rimuru.rimulib.mc1211.skill.Power;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class WhiteSpace {
    static final int CHOICE_TICKS = 20;

    private static boolean shown;
    /** The chosen and the last denied row ids, with the clock when that happened. */
    private static String chosen, denied;
    private static int chosenAt, deniedAt = -1000;
    private static int clock;

    private WhiteSpace() {}

    public static void open(Minecraft mc) { shown = true; }

    public static void tick() {
        clock++;
        if (shown && chosen != null && clock - chosenAt == CHOICE_TICKS) shown = false;
    }

    /** A click on a row: a {@code skill:<id>} row chooses that skill, or is denied when the skill is locked. */
    public static void leftClick(String id) {
        if (id == null || !id.startsWith("skill:")) return;
        Skill skill = skillOf(id.substring("skill:".length()));
        if (skill == null) return;
        if (skill instanceof LockedSkill) { denied = id; deniedAt = clock; }
        else { chosen = id; chosenAt = clock; }
    }

    /** The skill with that id among the visible sets' rows, or null. */
    public static Skill skillOf(String id) {
        for (SkillSet set : SkillSet.all()) {
            if (set.hidden) continue;
            for (Skill s : set.skills) if (s.id().equals(id)) return s;
            for (Skill s : set.locked) if (s.id().equals(id)) return new LockedSkill(s);
        }
        return null;
    }

    /** Drawn like the HUD: not while the GUI is hidden. */
    public static void render(GuiGraphics g, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        if (!shown || mc.options.hideGui) return;
        int w = g.guiWidth(), h = g.guiHeight();
        g.fill(0, 0, w, h, 0xC0000818);
        int y = 16;
        for (SkillSet set : SkillSet.all()) {
            if (set.hidden) continue;
            g.drawString(mc.font, set.namespace(), 16, y, 0x9BA4B0, false);
            y += 12;
            for (Skill s : LockedSkill.rows(set)) {
                String id = "skill:" + s.id();
                boolean locked = s instanceof LockedSkill;
                if (id.equals(chosen)) g.fill(14, y - 2, 170, y + 10, 0x50FFFFFF);
                boolean refused = id.equals(denied) && clock - deniedAt < CHOICE_TICKS;
                String text = s.title() + (locked ? "  (locked)" : "") + (refused ? "  DENIED" : "");
                g.drawString(mc.font, text, 20, y, refused ? 0xFF5555 : locked ? 0x808080 : s.color(), false);
                y += 12;
            }
        }
        Skill card = chosen == null ? null : skillOf(chosen.substring("skill:".length()));
        if (card != null) drawCard(g, mc, card);
        if (chosen != null && clock - chosenAt < CHOICE_TICKS) {
            SaoUi.wipe(g, w, h, (clock - chosenAt + partialTick) / CHOICE_TICKS, 0.5F);
        }
    }

    private static void drawCard(GuiGraphics g, Minecraft mc, Skill skill) {
        int x = 200;
        g.fill(x - 6, 12, x + 190, 96, 0x80000000);
        g.drawString(mc.font, skill.title(), x, 16, skill.color(), true);
        g.drawString(mc.font, String.valueOf(skill.tier()), x, 28, 0xC0C0C0, false);
        Power power = skill.power();
        SkillSet set = SkillSet.of(skill);
        if (power == null || set == null) return;
        float v = SkillTuning.power(skill);
        g.fill(x, 60, x + 160, 62, 0xFFFFFFFF);
        int knob = x + Math.round(160 * (v - power.min()) / (power.max() - power.min()));
        WhiteSpaceRenderer.drawReticle(g, knob, 61);
        Component hint = WhiteSpaceRenderer.sliderHint("power:" + set.namespace() + ":" + skill.id());
        if (hint != null) g.drawString(mc.font, hint.getString(), x, 72, 0xFFFFFF, false);
    }
}
