// Stand-in for the skill library's SkillTuning (written for this project): the card sliders' values per skill.
package cyou.rimuru.rimulib.mc1211.client.magic;

import cyou.rimuru.rimulib.mc1211.skill.Power;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import java.util.HashMap;
import java.util.Map;

public final class SkillTuning {
    /** Per skill: power, damage step, speed. */
    private static final Map<Skill, float[]> VALUES = new HashMap<>();

    private SkillTuning() {}

    public static float power(Skill skill) { return values(skill)[0]; }
    public static float damage(Skill skill) { return Tuning.DAMAGE_STEPS[(int) values(skill)[1]]; }
    public static float speed(Skill skill) { return values(skill)[2]; }

    public static void setPower(Skill skill, float value) {
        Power p = skill.power();
        values(skill)[0] = p == null ? value : p.clamp(value);
    }

    public static void setDamageStep(Skill skill, int step) {
        values(skill)[1] = Math.max(0, Math.min(Tuning.DAMAGE_STEPS.length - 1, step));
    }

    public static void setSpeed(Skill skill, float value) { values(skill)[2] = Tuning.SPEED.clamp(value); }

    private static float[] values(Skill skill) {
        return VALUES.computeIfAbsent(skill, s -> new float[]{Tuning.initial(s).power(), Tuning.DAMAGE_STEPS.length - 1, 1.0F});
    }
}
