/*
 * Checks the layout and menu-row rules in the test's own JVM. All methods share one static temp
 * dir and the static state of QuartetLayout, StarQuartetMenu and SkillSet, so what one test
 * changes (the saved files, a registered set, the damage step) stays in place for the others.
 * @BeforeAll writes damaged config files before Game.world, so the first read sees them; the
 * damaged-layout test expects the state as loaded and must run before anything else edits the
 * layout.
 */
package dev.sq.quartet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import cyou.rimuru.rimulib.mc1211.client.magic.LockedSkill;
import cyou.rimuru.rimulib.mc1211.client.magic.SkillTuning;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;

import dev.sq.quartet.client.QuartetLayout;
import dev.sq.quartet.menu.StarQuartetMenu;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the layout and the menu row rest on: tokens, legacy names, clamping, the saved files, the row order. */
class LayoutRulesTest {

    @TempDir static Path dir;

    /** Damaged files left by an earlier run, read on first use. */
    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Trace, as checked later: "abc" is no number, so screens stays 4; slot.0 is a valid
        // token; "bogus" falls back to preview; "gungnir", a legacy name, is kept as written;
        // slot.3 is missing, so it is preview.
        Files.writeString(dir.resolve("config/star_quartet.properties"),
                "screens=abc\nslot.0=s:shooting_star_demo:4\nslot.1=bogus\nslot.2=gungnir\n");
        Files.writeString(dir.resolve("config/star_quartet_tuning.properties"), "power=9\ndamage=7\nspeed=x\n");
        Game.world(dir);
    }

    private static Skill skill(int index) {
        return SkillSet.byIndex("shooting_star_demo", index);
    }

    @Test
    void tokensAndLegacyNamesResolveToSkills() {
        assertEquals("s:shooting_star_demo:1", QuartetLayout.token(skill(1)));
        assertSame(skill(1), QuartetLayout.skill("s:shooting_star_demo:1"));
        // Rejected: an index past the set's five skills, an empty set name, an empty or
        // non-numeric index, "preview" and null all give null.
        for (String bad : new String[]{"s:shooting_star_demo:9", "s::1", "s:shooting_star_demo:", "s:shooting_star_demo:x", "preview", null}) {
            assertNull(QuartetLayout.skill(bad), bad);
        }
        String[] legacy = {"the_shooting_star", "gungnir", "seven_stars", "tesseract", "halley"};
        // The legacy names map in order onto the demo's skill indexes 0 to 4.
        for (int i = 0; i < legacy.length; i++) assertSame(skill(i), QuartetLayout.skill(legacy[i]), legacy[i]);
        assertEquals("s:shooting_star_demo:4", QuartetLayout.tokenOf("halley"));
        // The last colon splits, so a namespace may hold colons.
        SkillSet.register(new SkillSet("a:b", List.of(skill(3)), List.of(), (p, s, site, seed, t) -> true));
        // "s:a:b:0" gives set a:b and index 0, the only skill that set holds, skill(3).
        assertSame(skill(3), QuartetLayout.skill("s:a:b:0"));
    }

    @Test
    void aDamagedLayoutFileLoadsWhatItCanAndEditsClampAndSave() throws Exception {
        assertArrayEquals(new String[]{"s:shooting_star_demo:4", "preview", "gungnir", "preview"}, QuartetLayout.snapshot());
        // 10 is clamped to the maximum of 8.
        QuartetLayout.setScreens(10);
        assertEquals(8, QuartetLayout.screens());
        // 0 is clamped to the minimum of 2, and slots past the new count leave the snapshot.
        QuartetLayout.setScreens(0);
        assertArrayEquals(new String[]{"s:shooting_star_demo:4", "preview"}, QuartetLayout.snapshot());
        // An unknown name is ignored, and slot 5 is past the two screens, so neither edit changes
        // anything.
        QuartetLayout.setContent(1, "bogus");
        QuartetLayout.setContent(5, "halley");
        assertArrayEquals(new String[]{"s:shooting_star_demo:4", "preview"}, QuartetLayout.snapshot());
        // A legacy name is stored as written, not converted to its token.
        QuartetLayout.setContent(1, "halley");
        assertEquals("halley", QuartetLayout.effective(1));
        String saved = Files.readString(dir.resolve("config/star_quartet.properties"));
        // Each edit is saved at once: two screens, slot 1 as written, and no key for slot 2 now
        // that it is past the count.
        assertEquals(true, saved.contains("screens=2") && saved.contains("slot.1=halley") && !saved.contains("slot.2"), saved);
        QuartetLayout.reset();
        // The reset default: four screens, the demo's skills 0 to 2, then a preview.
        assertArrayEquals(new String[]{"s:shooting_star_demo:0", "s:shooting_star_demo:1", "s:shooting_star_demo:2", "preview"},
                QuartetLayout.snapshot());
    }

    @Test
    void theSavedTuningIsClampedAndInfiniteDamageIsTheLastStep() throws Exception {
        // power=9 clamps to 3, damage 7 rounds up to the step 10, an unreadable speed keeps the default.
        assertArrayEquals(new float[]{3.0F, 10.0F, 1.0F}, StarQuartetMenu.quartetTuning());
        // The damage step is set to 0 before the file is rewritten, so infinite damage can only
        // come from the file being read again.
        Skill row = StarQuartetMenu.pseudoSkill(StarQuartetMenu.ROW_ID);
        SkillTuning.setDamageStep(row, 0);
        // The key is capitalised, unlike the "infinite" the client saves, so the value is expected
        // to be read without regard to case.
        Files.writeString(dir.resolve("config/star_quartet_tuning.properties"), "damage=Infinite\n");
        Field state = StarQuartetMenu.class.getDeclaredField("installState");
        state.setAccessible(true);
        // installState is private; zeroing it by reflection lets the next quartetTuning call read
        // the rewritten file.
        state.setInt(null, 0);
        assertEquals(Float.POSITIVE_INFINITY, StarQuartetMenu.quartetTuning()[1]);
    }

    @Test
    void theQuartetRowSitsBetweenTheOwnedAndTheLockedRowsOfTheDemosSetOnly() {
        SkillSet demo = SkillSet.of(skill(0));
        List<String> ids = new ArrayList<>();
        // LockedSkill.rows lists the set's skills, then its locked ones; listOrder must insert the
        // quartet row between the two groups.
        for (Skill s : StarQuartetMenu.listOrder(demo, LockedSkill.rows(demo))) ids.add(s.id());
        assertEquals(List.of("shooting_star", "gungnir", "seven_stars", "tesseract", "halley", "quartet", "supernova"), ids);
        SkillSet other = new SkillSet("other", List.of(), List.of(), (p, s, site, seed, t) -> true);
        // For any set other than the demo's, listOrder gives null rather than a list.
        assertNull(StarQuartetMenu.listOrder(other, LockedSkill.rows(other)));
    }
}
