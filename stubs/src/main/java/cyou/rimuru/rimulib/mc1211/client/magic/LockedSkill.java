// Stand-in for the skill library's LockedSkill (written for this project): a locked row of the menu.
package cyou.rimuru.rimulib.mc1211.client.magic;

import cyou.rimuru.rimulib.mc1211.skill.Power;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;

import java.util.ArrayList;
import java.util.List;

public record LockedSkill(Skill skill) implements Skill {
    @Override public String id() { return skill.id(); }
    @Override public String tier() { return skill.tier(); }
    @Override public String title() { return skill.title(); }
    @Override public int color() { return 0x808080; }
    @Override public Power power() { return null; }

    /** The menu rows of a set: its skills, then its locked ones. */
    public static List<Skill> rows(SkillSet set) {
        List<Skill> out = new ArrayList<>(set.skills);
        for (Skill s : set.locked) out.add(new LockedSkill(s));
        return out;
    }
}
