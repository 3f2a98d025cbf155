// Stand-in for the skill library's SkillSet (written for this project): a mod's skills, the registry of all sets, and
// the cast that hands a strike to the mod that owns the set.
package cyou.rimuru.rimulib.mc1211.skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class SkillSet {
    private static final List<SkillSet> SETS = new ArrayList<>();
    private static final Map<Skill, Integer> INDEX = new HashMap<>();
    private static final Map<Skill, SkillSet> OWNER = new HashMap<>();

    private final String namespace;
    private final Caster caster;
    /** Hidden sets are left out of menus. */
    public boolean hidden;
    public final List<? extends Skill> skills;
    /** Skills the player has not unlocked yet: shown, not usable. */
    public final List<? extends Skill> locked;

    /** The owning mod's strike. */
    public interface Caster {
        boolean cast(ServerPlayer player, Skill skill, Vec3 site, long seed, Tuning tuning);
    }

    public SkillSet(String namespace, List<? extends Skill> skills, List<? extends Skill> locked, Caster caster) {
        this.namespace = namespace;
        this.skills = skills;
        this.locked = locked;
        this.caster = caster;
    }

    public String namespace() { return namespace; }

    public static void register(SkillSet set) {
        SETS.add(set);
        for (int i = 0; i < set.skills.size(); i++) {
            INDEX.put(set.skills.get(i), i);
            OWNER.put(set.skills.get(i), set);
        }
    }

    public static List<SkillSet> all() { return new ArrayList<>(SETS); }

    public static List<SkillSet> all(String namespace) {
        List<SkillSet> out = new ArrayList<>();
        for (SkillSet set : SETS) if (set.namespace.equals(namespace)) out.add(set);
        return out;
    }

    public static SkillSet of(Skill skill) { return OWNER.get(skill); }

    public static int indexOf(Skill skill) { return INDEX.getOrDefault(skill, -1); }

    /** The skill at that index of the namespace's sets, or null. */
    public static Skill byIndex(String namespace, int index) {
        for (SkillSet set : all(namespace)) if (index >= 0 && index < set.skills.size()) return set.skills.get(index);
        return null;
    }

    /** Strikes with one of this set's skills at the site; false when it could not. */
    public boolean cast(ServerPlayer player, Skill skill, Vec3 site, long seed, Tuning tuning) {
        if (!skills.contains(skill)) return false;
        return caster.cast(player, skill, site, seed, tuning);
    }
}
