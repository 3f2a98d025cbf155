// Stand-in for the skill library's Subject (written for this project): what a cutscene films.
package cyou.rimuru.rimulib.mc1211.client.cinematic;

import net.minecraft.world.phys.Vec3;

public final class Subject {
    public final Vec3 pos;

    public Subject(Vec3 pos) { this.pos = pos; }
}
