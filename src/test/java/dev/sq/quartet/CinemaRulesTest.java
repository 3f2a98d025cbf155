/*
 * JUnit tests that boot one world into a temporary directory through Game.world. Before each test
 * they start a fresh quartet and after it they hard-exit it, so every test sees an active, unfired
 * quartet. The tests drive CinemaDirector, QuadState and FxFilter directly. They read the
 * director's private current field by reflection to see which cutscene is being filmed.
 */
package dev.sq.quartet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cyou.rimuru.rimulib.mc1211.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1211.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;
import cyou.rimuru.shootingstardemo.mc1211.StarFx;
import cyou.rimuru.shootingstardemo.mc1211.llli1l1ll;

import dev.sq.quartet.client.CinemaDirector;
import dev.sq.quartet.client.FxFilter;
import dev.sq.quartet.client.QuadState;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the per-screen movies rest on: scene matching, the drift ghost, the fx filter, the capture list. */
class CinemaRulesTest {

    /**
     * Shared by all tests because boot runs once per class.
     */
    @TempDir static Path dir;
    static Minecraft mc;
    static final Vec3 SITE = new Vec3(0, 64, 0);

    @BeforeAll
    static void boot() {
        mc = Game.world(dir);
    }

    @BeforeEach
    void start() {
        // Cleared first because the previous test's hardExit set the restart cooldown, which would
        // make start do nothing.
        QuadState.cooldown = 0;
        QuadState.start(mc);
    }

    @AfterEach
    void exit() {
        QuadState.hardExit(mc);
    }

    private static Skill skill(int index) {
        return SkillSet.byIndex("shooting_star_demo", index);
    }

    private static StarFx fx(int skill) {
        // Every test effect sits at SITE with a speed of 1.5.
        return new StarFx(skill(skill), SITE, 1.5F, 100);
    }

    /** What the director films now. */
    private static Object filmed() throws Exception {
        Field current = CutsceneDirector.class.getDeclaredField("current");
        current.setAccessible(true);
        return current.get(null);
    }

    @Test
    void aScreenTakesItsSubjectsSceneThenItsSkillsElseOneDerivedFromTheFirstOnOffer() throws Exception {
        // star takes the scene with its own subject; star2, a different subject, falls back to the
        // title match; gungnir gets the scene naming it; seven matches nothing and gets a new
        // cutscene on its own subject, copied from Halley, the first scene still on offer.
        StarFx star = fx(0), star2 = fx(0), gungnir = fx(1), seven = fx(2);
        Cutscene byTitle = new Cutscene(new Subject(SITE), "ALPHA", "The Shooting Star", 0, 0, 2);
        Cutscene halley = new Cutscene(new Subject(SITE), "OMEGA", "Halley", 0, 0, 2);
        Cutscene byId = new Cutscene(new Subject(SITE), "?", "GUNGNIR finale", 0, 0, 2);
        Cutscene bySubject = new Cutscene(star.subject(), "?", "unrelated", 0, 0, 2);
        for (Cutscene cs : new Cutscene[]{byTitle, halley, byId, bySubject}) assertTrue(CinemaDirector.capture(cs));
        CinemaDirector.prepare(0, star);
        assertSame(bySubject, filmed());
        CinemaDirector.prepare(1, star2);
        assertSame(byTitle, filmed());
        CinemaDirector.prepare(2, gungnir);
        assertSame(byId, filmed());
        CinemaDirector.prepare(3, seven);
        Cutscene derived = (Cutscene) filmed();
        assertNotSame(halley, derived);
        assertSame(seven.subject(), derived.subject);
        assertEquals("Halley", derived.title);
    }

    @Test
    void theShowSwitchesTheDirectorOnAndTheExitPutsTheSwitchesBack() {
        // Disabled first, so the check proves that fire switched the director on.
        CutsceneDirector.setEnabled(false);
        QuadState.fire(mc);
        assertTrue(CutsceneDirector.enabled() && CutsceneDirector.automatic());
        QuadState.hardExit(mc);
        assertFalse(CutsceneDirector.enabled() || CutsceneDirector.automatic());
        CutsceneDirector.setEnabled(true);
        // The restart gives AfterEach a running quartet to exit, since hardExit above left it
        // inactive and on cooldown.
        QuadState.cooldown = 0;
        QuadState.start(mc);
    }

    @Test
    void aSceneOutlivesItsVanishedEffectOnAnExtrapolatedClock() throws Exception {
        StarFx star = fx(0);
        CinemaDirector.capture(new Cutscene(star.subject(), "ALPHA", "The Shooting Star", 0, 0, 10));
        CinemaDirector.prepare(0, star);
        long lost = System.currentTimeMillis();
        // A null effect leaves a ghost whose clock keeps running from the last known time.
        CinemaDirector.prepare(0, null);
        Thread.sleep(300);
        float time = CinemaDirector.movieTime(0, 0.0F);
        long elapsed = System.currentTimeMillis() - lost;
        // 50 ms a tick at the effect's speed of 1.5, from its age of 0.
        assertTrue(time >= 300 / 50.0F * 1.5F && time <= elapsed / 50.0F * 1.5F, "ghost time " + time);
        // The slot still counts as filming after its effect has gone.
        assertTrue(CinemaDirector.filming(0, 0.0F));
    }

    @Test
    void theFxFilterLeavesOneEffectPerCellAndPutsTheListBack() throws Exception {
        // Casts skills 0 and 1 as the server player, so the demo's live list holds exactly two
        // effects.
        for (int i = 0; i < 2; i++) SkillSet.of(skill(i)).cast(mc.getSingleplayerServer().player, skill(i), SITE, 0L, Tuning.initial(skill(i)));
        List<StarFx> before = new ArrayList<>(FxFilter.current());
        // Reads the real list to check what FxFilter does to it, not just what current reports.
        Field field = llli1l1ll.class.getDeclaredFields()[0];
        field.setAccessible(true);
        List<?> live = (List<?>) field.get(null);
        assertEquals(2, before.size());
        FxFilter.begin();
        FxFilter.only(before.get(1));
        assertEquals(List.of(before.get(1)), live);
        assertEquals(before, FxFilter.current(), "between begin and end, the list as it was");
        FxFilter.only(null);
        assertTrue(live.isEmpty());
        FxFilter.end();
        assertEquals(before, live);
    }

    @Test
    void captureTakesEachSceneOnceKeepsTheNewest48AndOnlyWhileActive() throws Exception {
        StarFx a = fx(0), b = fx(0);
        Cutscene first = new Cutscene(a.subject(), "?", "first", 0, 0, 2);
        assertTrue(CinemaDirector.capture(first));
        // A second capture of the same scene still returns true, but it is held once: slot 0 takes
        // it and slot 1 finds nothing.
        assertTrue(CinemaDirector.capture(first));
        CinemaDirector.prepare(0, a);
        assertSame(first, filmed());
        CinemaDirector.prepare(1, b);
        assertNull(filmed(), "offered twice, held once, and taken");

        Cutscene oldest = new Cutscene(new Subject(SITE), "?", "oldest", 0, 0, 2);
        CinemaDirector.capture(oldest);
        // Forty-eight newer scenes push out oldest, so the first scene left is scene 0.
        for (int i = 0; i < 48; i++) CinemaDirector.capture(new Cutscene(new Subject(SITE), "?", "scene " + i, 0, 0, 2));
        CinemaDirector.prepare(2, fx(1));
        assertEquals("scene 0", ((Cutscene) filmed()).title, "the oldest dropped past 48");

        QuadState.hardExit(mc);
        // Once the quartet has ended, capture refuses scenes.
        assertFalse(CinemaDirector.capture(oldest));
        // Restarted so AfterEach has a running quartet to exit.
        QuadState.cooldown = 0;
        QuadState.start(mc);
    }
}
