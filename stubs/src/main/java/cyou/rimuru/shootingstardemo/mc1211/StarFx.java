// Stand-in for the demo mod's strike effect (written for this project): ages by its speed each tick until it is finished.
package cyou.rimuru.shootingstardemo.mc1211;

import cyou.rimuru.rimulib.mc1211.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1211.skill.Skill;

import net.minecraft.world.phys.Vec3;

public final class StarFx {
    public final Skill skill;
    private final Subject subject;
    private final float speed;
    private final int duration;
    private float age;

    public StarFx(Skill skill, Vec3 site, float speed, int duration) {
        this.skill = skill;
        this.subject = new Subject(site);
        this.speed = speed;
        this.duration = duration;
    }

    public float age() { return age; }
    public float speed() { return speed; }
    public boolean finished() { return age >= duration; }
    public Subject subject() { return subject; }

    void tick() { age += speed; }
}
