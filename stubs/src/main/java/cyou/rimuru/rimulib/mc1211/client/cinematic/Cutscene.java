// Stand-in for the skill library's Cutscene (written for this project): a strike's film, its clock and its fades.
package cyou.rimuru.rimulib.mc1211.client.cinematic;

public class Cutscene {
    /** Ticks of film per shot. */
    public static final int SHOT_TICKS = 20;

    /** The scene's time at a partial tick. */
    public interface Clock {
        float at(float partial);
    }

    public final Subject subject;
    public final String tier, title;
    public final int color, delay, shots;
    /** The tick the film ends at. */
    public final int end;
    public int fadeIn = 8;
    public boolean fullFrame;
    public int priority;
    public String rig = "orbit";
    /** The player may skip only once this much has been watched. */
    public int minWatch;
    public float speed = 1.0F;
    public float age;
    public boolean skipped;
    public int skipAge;
    /** Reads the scene's time; without one it runs on age and speed. */
    public Clock clock;

    public Cutscene(Subject subject, String tier, String title, int color, int delay, int shots) {
        this.subject = subject;
        this.tier = tier;
        this.title = title;
        this.color = color;
        this.delay = delay;
        this.shots = shots;
        this.end = delay + shots * SHOT_TICKS;
    }

    public float time(float partial) { return clock != null ? clock.at(partial) : age + partial * speed; }

    /** 0 before the delay and after the end (or a skip past minWatch), fading in after the delay and out towards the end. */
    public float weight(float partial) {
        float t = time(partial);
        if (t < delay || t > end) return 0.0F;
        if (skipped && t >= Math.max(skipAge, minWatch)) return 0.0F;
        float in = (t - delay) / Math.max(1, fadeIn);
        float out = (end - t) / 10.0F;
        return Math.max(0.0F, Math.min(1.0F, Math.min(in, out)));
    }
}
