// Stand-in for the skill library's Tuning (written for this project): one strike's power, damage and range.
package cyou.rimuru.rimulib.mc1211.skill;

public record Tuning(float power, float damage, float range) {
    /** The damage slider's steps; the last, infinity, takes the target's whole health. */
    public static final float[] DAMAGE_STEPS = {2.0F, 5.0F, 10.0F, 20.0F, 50.0F, 100.0F, Float.POSITIVE_INFINITY};
    /** The speed (and range) slider's range. */
    public static final Power SPEED = new Power(0.3F, 3.0F, 1.0F);

    /** A skill's default tuning: its default power, full damage, normal range. */
    public static Tuning initial(Skill skill) {
        Power p = skill.power();
        return new Tuning(p == null ? 1.0F : p.initial(), DAMAGE_STEPS[DAMAGE_STEPS.length - 1], 1.0F);
    }

    /** This tuning held to the skill's power range and the speed range. */
    public Tuning clampFor(Skill skill) {
        Power p = skill.power();
        return new Tuning(p == null ? power : p.clamp(power), damage, SPEED.clamp(range));
    }

    /** The first step at or above value, so a value between two steps rounds up. */
    public static int damageStep(float value) {
        for (int i = 0; i < DAMAGE_STEPS.length; i++) if (DAMAGE_STEPS[i] >= value) return i;
        return DAMAGE_STEPS.length - 1;
    }
}
