// Stand-in for the skill library's SkillKeys (written for this project): the key bound to each skill, both ways.
package cyou.rimuru.rimulib.mc1211.client.magic;

import cyou.rimuru.rimulib.mc1211.skill.Skill;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

public final class SkillKeys {
    private static final Map<Skill, KeyMapping> KEYS = new HashMap<>();
    private static final Map<KeyMapping, Skill> SKILLS = new HashMap<>();

    private SkillKeys() {}
}
