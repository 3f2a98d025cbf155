// Stand-in for the demo mod (written for this project): its skill set, its remote, and its strike: an effect at the
// site and that strike's film.
package cyou.rimuru.shootingstardemo.mc1211;

import cyou.rimuru.rimulib.mc1211.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1211.skill.Power;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillHolder;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class ShootingStarDemo {
    public record StarSkill(String id, String tier, String title, int color, Power power, int shots) implements Skill {
    }

    public static final SkillHolder REMOTE = new SkillHolder("Stellar Remote");
    /** Ticks an effect lives at speed 1. */
    static final int FX_TICKS = 100;

    private ShootingStarDemo() {}

    public static void init() {
        Power power = new Power(0.5F, 5.0F, 1.0F);
        List<StarSkill> skills = List.of(
                new StarSkill("shooting_star", "ALPHA", "The Shooting Star", 0xFFE070, power, 2),
                new StarSkill("gungnir", "BETA", "Gungnir", 0xFF7050, power, 3),
                new StarSkill("seven_stars", "GAMMA", "Seven Stars", 0x70FF90, power, 2),
                new StarSkill("tesseract", "DELTA", "Tesseract", 0xB070FF, power, 3),
                new StarSkill("halley", "OMEGA", "Halley", 0x70C0FF, power, 4));
        List<StarSkill> locked = List.of(new StarSkill("supernova", "SIGMA", "Supernova", 0xFFFFFF, power, 4));
        SkillSet.register(new SkillSet("shooting_star_demo", skills, locked, ShootingStarDemo::cast));
    }

    /** No strike below the world's floor; otherwise the effect and its film. */
    private static boolean cast(ServerPlayer player, Skill skill, Vec3 site, long seed, Tuning tuning) {
        if (site.y < player.serverLevel().getMinBuildHeight()) return false;
        System.out.println(String.format(Locale.ROOT, "[strike] %s at (%.1f, %.1f, %.1f) power %.2f damage %s speed %.2f",
                skill.title(), site.x, site.y, site.z, tuning.power(), tuning.damage(), tuning.range()));
        StarFx fx = new StarFx(skill, site, tuning.range(), FX_TICKS);
        llli1l1ll.add(fx);
        Cutscene film = new Cutscene(fx.subject(), skill.tier(), skill.title(), skill.color(), 2, ((StarSkill) skill).shots());
        film.clock = partial -> fx.age() + partial * fx.speed();
        CutsceneDirector.play(film);
        return true;
    }
}
