// Stand-in for the skill library's Power (written for this project): a skill's power range and its default.
package cyou.rimuru.rimulib.mc1211.skill;

public record Power(float min, float max, float initial) {
    public float clamp(float v) { return Math.max(min, Math.min(max, v)); }
}
