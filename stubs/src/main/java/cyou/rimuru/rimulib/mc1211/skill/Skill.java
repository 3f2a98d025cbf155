// Stand-in for the skill library's Skill (written for this project): what a skill is to its menu and its caster.
package cyou.rimuru.rimulib.mc1211.skill;

public interface Skill {
    String id();

    String tier();

    String title();

    /** RGB, no alpha. */
    int color();

    /** The power range, or null for a skill without one. */
    Power power();
}
