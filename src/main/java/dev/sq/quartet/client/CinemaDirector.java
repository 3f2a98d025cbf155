package dev.sq.quartet.client;

import cyou.rimuru.rimulib.mc1211.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1211.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.shootingstardemo.mc1211.StarFx;

import dev.sq.quartet.StarQuartet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One movie per quartet slot, filmed through the demo's single
 * {@code CutsceneDirector}.
 *
 * <p>The director only ever films the scene in its private {@code current}
 * field, so this class reflectively puts whichever slot is being drawn into
 * that field. Scenes the demo offers are collected by {@link #capture} (from
 * the cutscene mixin, or polled off the {@code current} field if the mixin
 * never fired) and paired with the live effects of the slots. A slot for
 * which no scene was offered gets one derived from the first offered scene.
 *
 * <p>Every reflective read and write goes through try/catch.
 */
public final class CinemaDirector
{

    // =========================================================
    // Parallel tables (index = quartet slot)
    // =========================================================

    /** The skill filmed on this slot, or null for an invalid slot or no skill. */
    public static Skill skillOf(int slot)
    {
        if (slot < 0 || slot >= QuadState.slots()) return null;
        return QuartetLayout.skill(QuadState.contentOf(slot));
    }

    /** Set by {@link #forceCinemaOnce()}; consumed by the next {@link #beginShow()}. */
    private static boolean forceOnce;

    public static void forceCinemaOnce() { forceOnce = true; }

    /**
     * Set while a forced show holds the director; {@link #endShow()} then
     * restores the switches saved here.
     */
    private static boolean forceActive;
    private static boolean forcedAutoWas;
    private static boolean forcedEnabledWas;

    /**
     * If a forced show was requested, switch the director on and to automatic,
     * remembering the previous settings.
     *
     * @return true if a forced show started
     */
    public static boolean beginShow()
    {
        // The request is consumed here even if enabling then fails, so one call to forceCinemaOnce
        // yields at most one attempt.
        if (!forceOnce) return false;
        forceOnce = false;
        try
        {
            // Enable the demo's master switch only if it is off. Remember both
            // switches so endShow restores exactly what the player left.
            forceActive = true;
            // Both switches are read before either is changed, so endShow restores what the player
            // had set rather than what this method wrote.
            forcedAutoWas = CutsceneDirector.automatic();
            forcedEnabledWas = CutsceneDirector.enabled();
            if (!forcedEnabledWas) CutsceneDirector.setEnabled(true);
            CutsceneDirector.setAutomatic(true);
            return true;
        }
        catch (Throwable t)
        {
            // On failure endShow stays a no-op, even if a switch was already changed before the
            // throw.
            forceActive = false;
            return false;
        }
    }

    /**
     * Restore the demo's master switches to how they were before
     * {@link #beginShow()}. No-op unless a forced show is active.
     */
    public static void endShow()
    {
        // Calling endShow without a successful beginShow does nothing, and a second call restores
        // nothing again.
        if (!forceActive) return;
        forceActive = false;
        try
        {
            CutsceneDirector.setAutomatic(forcedAutoWas);
            // The master switch is written only when it differs from the saved value.
            if (CutsceneDirector.enabled() != forcedEnabledWas) CutsceneDirector.setEnabled(forcedEnabledWas);
        }
        catch (Throwable ignored)
        {
            // Best-effort, like every other hook on this class.
        }
    }

    private CinemaDirector() { }

    /**
     * Live effect, its scene and whether it was filming last frame, per slot
     * (a falling edge means its movie just ended).
     */
    private static final StarFx[] FX = new StarFx[QuartetLayout.MAX_SCREENS];
    private static final Cutscene[] SCENES = new Cutscene[QuartetLayout.MAX_SCREENS];
    private static final boolean[] WAS_FILMING = new boolean[QuartetLayout.MAX_SCREENS];

    // ---- drift ghosts ----
    // When a slot's effect goes away while its scene still has time left,
    // the scene keeps running on a clock extrapolated from the effect's last
    // age and speed, until the scene's end.

    /** {@code currentTimeMillis} when this slot's effect was lost (0 = tracking). */
    private static final long[] GHOST_SINCE = new long[QuartetLayout.MAX_SCREENS];
    /** The effect age captured at that moment. */
    private static final float[] GHOST_FROM = new float[QuartetLayout.MAX_SCREENS];
    /** The effect's speed when it was last seen. */
    private static final float[] GHOST_SPEED = new float[QuartetLayout.MAX_SCREENS];

    /** Scenes the demo has offered us, in the order we saw them. */
    private static final List<Cutscene> CAPTURED = new ArrayList<>();

    // =========================================================
    // Reflection + the offer hook (try/catch end to end)
    // =========================================================

    /** Flag for deriving scenes the demo never offered; derivation currently runs regardless. */
    private static final boolean DERIVE_MISSING = true;

    /**
     * The last value of the director's {@code current} field seen by
     * {@link #pollOffered}, so each distinct scene is looked at once.
     */
    private static Cutscene lastSeenCurrent;

    /**
     * {@code true} once the cutscene mixin has fired. While it is true the
     * mixin already hands us every scene, and {@link #pollOffered} must not
     * also read the field, or the same scene would be captured through both
     * paths.
     */
    private static boolean mixinFired;

    /** Cached reflective handles; {@code ready} once all three landed. */
    private static Field currentField;
    private static Field pendingField;
    private static Field lastWeightField;
    private static boolean ready;
    private static boolean failed;
    private static boolean logged;

    private static boolean ensureReady()
    {
        // Failure is latched: one missing field disables every reflective hook for the rest of the
        // session, and reset does not clear it.
        if (failed) return false;
        if (ready) return true;
        try
        {
            currentField = CutsceneDirector.class.getDeclaredField("current");
            currentField.setAccessible(true);
            pendingField = CutsceneDirector.class.getDeclaredField("pending");
            pendingField.setAccessible(true);
            lastWeightField = CutsceneDirector.class.getDeclaredField("lastWeight");
            lastWeightField.setAccessible(true);
            // ready is set only after all three fields resolved, so a partial lookup never counts
            // as ready.
            ready = true;
            return true;
        }
        catch (Throwable t)
        {
            failed = true;
            StarQuartet.LOGGER.error("[Star Quartet] cutscene hooks unavailable", t);
            return false;
        }
    }

    /**
     * Entry point for the cutscene mixin: notes that the mixin is active and
     * captures the offered scene.
     *
     * @return true if the scene was captured now or earlier
     */
    public static boolean captureFromMixin(Cutscene cs)
    {
        // This is set even when capture rejects the scene, so polling stops from the first mixin
        // call on.
        mixinFired = true;
        return capture(cs);
    }

    /**
     * Add an offered scene to {@link #CAPTURED}, only while the quartet is
     * active. Deduped on identity and capped at 48 entries, dropping the
     * oldest first.
     *
     * @return true if {@code cs} was captured now or earlier
     */
    public static boolean capture(Cutscene cs)
    {
        // While the quartet is inactive nothing is captured and the caller gets false.
        if (cs == null || !QuadState.active) return false;
        // CAPTURED is locked here, in findScene and in reset, since the mixin path and the frame
        // path can both reach it.
        synchronized (CAPTURED)
        {
            // Deduplication is by identity; re-offering a known scene reports success without
            // adding it again.
            for (Cutscene known : CAPTURED) if (known == cs) return true;
            CAPTURED.add(cs);
            while (CAPTURED.size() > 48) CAPTURED.remove(0);
            // The number logged is the size after trimming, so it stays at 48 once the cap is
            // reached.
            StarQuartet.LOGGER.info("[Star Quartet] cutscene offered #{}: '{}' tier={} subject={} end={}t",
                    CAPTURED.size(), cs.title, cs.tier, cs.subject == null ? "none" : "set", cs.end);
            return true;
        }
    }

    /**
     * The live effect for this slot: matched by skill, and by order among the
     * slots sharing that skill. Null if there is none.
     */
    public static StarFx liveFx(int slot)
    {
        Skill skill = skillOf(slot);
        if (skill == null) return null;
        List<StarFx> live = FxFilter.current();
        if (live.isEmpty()) return null;
        int ordinal = 0;
        // Identity compare on skills. If slots 0 and 2 share a skill, slot 2 gets ordinal 1 and
        // takes the second matching live effect.
        for (int j = 0; j < slot; j++) if (skillOf(j) == skill) ordinal++;
        int seen = 0;
        for (StarFx fx : live)
            if (fx.skill == skill && QuadState.isShowFx(fx) && seen++ == ordinal) return fx;
        return null;
    }

    /** True for a valid slot whose content has no skill. */
    public static boolean livePreview(int slot)
    {
        return slot >= 0 && slot < QuadState.slots() && skillOf(slot) == null;
    }

    // =========================================================
    // Per-frame orchestration
    // =========================================================

    /**
     * Point the director's single active-scene slot at this slot's movie, or
     * at nothing.
     *
     * @param slot the slot this call is for
     * @param fx   the slot's live effect, or null when it has none
     */
    public static void prepare(int slot, StarFx fx)
    {
        if (!ensureReady()) return;
        try
        {
            // Polling first puts any scene offered since the last frame into CAPTURED before
            // findScene looks.
            pollOffered();
            if (fx == null)
            {
                // No live effect: keep a drift ghost running if there is one,
                // otherwise film nothing.
                if (driveGhost(slot)) return;
                setCurrent(null);
                return;
            }
            GHOST_SINCE[slot] = 0L; // back in sync: the next drift measures afresh
            // Identity compare: a new effect object resets the slot, including WAS_FILMING, so the
            // old movie's last state cannot raise a false end for the new one.
            if (FX[slot] != fx)
            {
                // A new effect on this slot: look up its own scene.
                FX[slot] = fx;
                SCENES[slot] = findScene(fx);
                WAS_FILMING[slot] = false;
                StarQuartet.LOGGER.info("[Star Quartet] screen {} movie start (fx age {}, scene ends at {}t)",
                        slot, fx.age(), sceneEnd(slot));
                if (SCENES[slot] == null && !livePreview(slot))
                    StarQuartet.LOGGER.warn("[Star Quartet] screen {} has no movie for {} ({} scenes on offer)",
                            slot, skillName(slot), CAPTURED.size());
            }
            else if (SCENES[slot] == null) SCENES[slot] = findScene(fx);

            Cutscene scene = SCENES[slot];
            // With no scene the director is cleared, so a scene another slot left in current is
            // not filmed for this one.
            if (scene == null) { setCurrent(null); return; }

            // Re-seat the scene on our effect every frame: its age and speed,
            // and a clock reading the effect's own age and speed.
            scene.age = fx.age();
            scene.speed = fx.speed();
            if (forceActive)
            {
                // A forced show is unskippable and is watched to the scene's end.
                scene.skipped = false;
                scene.skipAge = 0;
                // minWatch is only ever raised to the scene's end, never lowered.
                if (scene.minWatch < scene.end) scene.minWatch = scene.end;
            }
            // The clock captures the effect itself and reads its age at draw time. Example: age
            // 100, speed 2, partial 0.5 gives 101.
            scene.clock = partial -> fx.age() + partial * fx.speed();
            setCurrent(scene);
        }
        catch (Throwable t)
        {
            // Logged once so a failure repeating every frame does not flood the log; the director
            // is cleared either way.
            if (!logged) { logged = true; StarQuartet.LOGGER.error("[Star Quartet] cutscene prepare failed", t); }
            setCurrent(null);
        }
    }

    /**
     * Keep filming this slot's movie after its effect is gone, running the
     * scene's clock forward by extrapolation until the scene's end.
     *
     * @return true if a ghost was still running and owns the director this
     *         frame.
     */
    private static boolean driveGhost(int slot)
    {
        Cutscene scene = SCENES[slot];
        StarFx fx = FX[slot];
        // A finished effect never starts a ghost; only an effect that vanished while unfinished
        // keeps its scene running.
        if (scene == null || fx == null || fx.finished()) return false;
        // Zero marks tracking. The first frame without an effect freezes the age and speed, and
        // later frames reuse them.
        if (GHOST_SINCE[slot] == 0L)
        {
            GHOST_SINCE[slot] = System.currentTimeMillis();
            GHOST_FROM[slot] = fx.age();
            // A floor keeps a stalled effect from freezing the extrapolation.
            GHOST_SPEED[slot] = Math.max(0.05F, fx.speed());
            StarQuartet.LOGGER.info("[Star Quartet] screen {} lost its effect with the world - finishing the movie from fx age {}",
                    slot, GHOST_FROM[slot]);
        }
        float ghostAge = ghostAge(slot);
        // Strict comparison keeps the scene running on the frame its age equals end. Clearing FX
        // and SCENES makes later calls stop at the null check and drops the slot from settle and
        // filming.
        if (ghostAge > scene.end)
        {
            // The movie is over: drop the slot.
            GHOST_SINCE[slot] = 0L;
            FX[slot] = null;
            SCENES[slot] = null;
            return false;
        }
        // Serve the ghost exactly like a live effect from here on.
        scene.age = (int) ghostAge;
        scene.speed = GHOST_SPEED[slot];
        // A forced show keeps the ghost unskippable too.
        if (forceActive)
        {
            scene.skipped = false;
            scene.skipAge = 0;
            if (scene.minWatch < scene.end) scene.minWatch = scene.end;
        }
        // The clock recomputes the ghost age from wall time on every read, so it keeps advancing
        // between prepare calls.
        scene.clock = partial -> ghostAge(slot) + partial * GHOST_SPEED[slot];
        setCurrent(scene);
        return true;
    }

    /** Extrapolated effect age: 50 ms per tick at the last seen speed. */
    private static float ghostAge(int slot)
    {
        // Only meaningful while GHOST_SINCE is nonzero. Example: from 40, 1000 ms elapsed at speed
        // 1.5 gives 40 + 20 * 1.5 = 70.
        return GHOST_FROM[slot] + (System.currentTimeMillis() - GHOST_SINCE[slot]) / 50.0F * GHOST_SPEED[slot];
    }

    /**
     * Find (and consume) the scene that films this effect: a captured scene
     * with the same subject first, then one matching the effect's skill, then
     * a single captured scene that matches. Failing all that, derive one from
     * the first captured scene.
     */
    private static Cutscene findScene(StarFx fx)
    {
        synchronized (CAPTURED)
        {
            Subject want = fx.subject();
            Cutscene found = null;
            for (Cutscene cs : CAPTURED)
            {
                // Subject identity is the strongest match and wins over any title match.
                if (cs.subject == want) { found = cs; break; }
            }
            if (found == null && fx.skill != null)
            {
                for (int i = 0; i < CAPTURED.size(); i++)
                {
                    Cutscene cs = CAPTURED.get(i);
                    if (matches(fx, cs)) { found = cs; break; }
                }
            }
            if (found == null && CAPTURED.size() == 1 && matches(fx, CAPTURED.get(0)))
                found = CAPTURED.get(0);
            // The oldest captured scene seeds the derivation, and the derived copy is what gets
            // pinned to the slot.
            if (found == null && !CAPTURED.isEmpty())
            {
                Cutscene source = CAPTURED.get(0);
                Cutscene derived = derive(fx, source);
                if (derived != null)
                {
                    found = derived;
                    StarQuartet.LOGGER.info("[Star Quartet] screen movie for {} derived from '{}' (the demo only offered one scene)",
                            fx.skill == null ? "?" : fx.skill.title(), source.title);
                }
            }
            if (found == null) StarQuartet.LOGGER.debug("[Star Quartet] no scene for skill {} yet", fx.skill == null ? "?" : fx.skill.title());
            // Consume the match so one scene is pinned to one slot.
            if (found != null) CAPTURED.remove(found);
            return found;
        }
    }

    /**
     * Fallback capture when the mixin never fired: pick up a new scene from
     * the director's {@code current} field, unless it is one of ours.
     */
    private static void pollOffered()
    {
        // Read path only when the mixin is not delivering scenes, so no scene
        // is captured twice.
        if (mixinFired || !QuadState.active) return;
        try
        {
            Object cur = currentField.get(null);
            // Unchanged since the last read means nothing new, which also covers frames where
            // current still holds what setCurrent wrote.
            if (cur == lastSeenCurrent) return;
            // A value that is not a Cutscene throws here and is swallowed below.
            Cutscene incoming = (Cutscene) cur;
            // Recorded before the null and ours checks, so each distinct value is examined only
            // once.
            lastSeenCurrent = incoming;
            // Scenes written by setCurrent show up in current; ours keeps a pinned scene from
            // being captured again.
            if (incoming == null || ours(incoming)) return;
            capture(incoming);
        }
        catch (Throwable ignored) { }
    }

    /** Is this scene already pinned to one of our slots? */
    private static boolean ours(Cutscene cs)
    {
        for (Cutscene known : SCENES) if (known == cs) return true;
        return false;
    }

    private static String skillName(int slot)
    {
        if (slot < 0) return "?";
        Skill skill = skillOf(slot);
        return skill == null ? "?" : skill.title();
    }

    /** A copy of {@code source} filmed on the effect's subject, or null. */
    private static Cutscene derive(StarFx fx, Cutscene source)
    {
        try
        {
            Subject subject = fx.subject();
            // Without a subject there is nothing to film the copy on.
            if (subject == null) return null;
            // Per-frame state such as age and clock is not copied, since prepare sets those on
            // every frame.
            Cutscene out = new Cutscene(subject, source.tier, source.title, source.color,
                    source.delay, source.shots);
            out.fadeIn = source.fadeIn;
            out.fullFrame = source.fullFrame;
            out.priority = source.priority;
            out.rig = source.rig;
            out.minWatch = source.minWatch;
            out.speed = source.speed;
            return out;
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    /** Does the scene belong to the effect's skill, by title and tier or by id in the title? */
    private static boolean matches(StarFx fx, Cutscene cs)
    {
        if (cs == null || fx == null || fx.skill == null) return false;
        String title = fx.skill.title();
        String tier = fx.skill.tier();
        // A skill without a tier matches a scene of any tier with the same title.
        if (title != null && title.equals(cs.title) && (tier == null || tier.equals(cs.tier))) return true;
        String id = fx.skill.id() == null ? null : fx.skill.id().toString();
        String scene = cs.title == null ? "" : cs.title.toLowerCase(Locale.ROOT);
        // Case-insensitive substring test under Locale.ROOT, so the default locale cannot change
        // the result.
        return id != null && scene.contains(id.toLowerCase(Locale.ROOT));
    }

    /** Quoted titles of the captured scenes, or "none". */
    private static String titles()
    {
        StringBuilder sb = new StringBuilder();
        for (Cutscene cs : CAPTURED)
        {
            if (sb.length() > 0) sb.append(", ");
            sb.append('\'').append(cs.title).append('\'');
        }
        return sb.length() == 0 ? "none" : sb.toString();
    }

    /**
     * Is this slot's movie showing this frame? When a movie stops showing,
     * {@code QuadState} is told that it is done.
     *
     * @return {@code true} when the slot's scene has a visible weight
     */
    public static boolean filming(int slot, float partialTick)
    {
        boolean on = computeFilming(slot, partialTick);
        // Slots outside 0..7 are still computed but record no edge.
        if (slot >= 0 && slot < QuartetLayout.MAX_SCREENS)
        {
            // noteMovieDone fires once per on-to-off transition, because WAS_FILMING is updated
            // right after.
            if (WAS_FILMING[slot] && !on)
            {
                StarFx dying = FX[slot];
                StarQuartet.LOGGER.info("[Star Quartet] screen {} movie over at fx age {} - parking on the drifting preview",
                        slot, dying == null ? -1 : dying.age());
                QuadState.noteMovieDone(slot);
            }
            WAS_FILMING[slot] = on;
        }
        return on;
    }

    private static boolean computeFilming(int slot, float partialTick)
    {
        if (!ready || slot < 0 || slot >= QuartetLayout.MAX_SCREENS) return false;
        StarFx fx = FX[slot];
        boolean ghosting = GHOST_SINCE[slot] != 0L;
        // A running ghost counts even when its effect reports finished.
        if (fx == null || (!ghosting && fx.finished())) return false;
        Cutscene scene = SCENES[slot];
        if (scene == null) return false;
        try
        {
            // The threshold treats the faint tail of a fade as not showing.
            return scene.weight(partialTick) > 0.001F;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    /** The slot's scene end tick, or -1 without a scene. */
    private static int sceneEnd(int slot)
    {
        Cutscene scene = SCENES[slot];
        return scene == null ? -1 : scene.end;
    }

    // =========================================================
    // Hook consumers - fail-soft, never throw
    // =========================================================

    /** Current weight of the slot's scene (0 = no scene running). */
    public static float sceneWeight(int slot)
    {
        Cutscene scene = (slot < 0 || slot >= QuartetLayout.MAX_SCREENS) ? null : SCENES[slot];
        if (!ready || scene == null) return 0.0F;
        try
        {
            return scene.weight(0.0F);
        }
        catch (Throwable t)
        {
            return 0.0F;
        }
    }

    /** The slot's scene time ({@code Cutscene.time}), or NaN. */
    public static float movieTime(int slot, float partialTick)
    {
        Cutscene scene = (slot < 0 || slot >= QuartetLayout.MAX_SCREENS) ? null : SCENES[slot];
        if (!ready || scene == null) return Float.NaN;
        try
        {
            return scene.time(partialTick);
        }
        catch (Throwable t)
        {
            return Float.NaN;
        }
    }

    /** movieTime of the first slot carrying this content, or NaN when none does. */
    public static float movieTimeOf(String content, float partialTick)
    {
        for (int i = 0; i < QuadState.slots(); i++)
            if (content != null && content.equals(QuadState.contentOf(i)))
                return movieTime(i, partialTick);
        return Float.NaN;
    }

    /**
     * Put the slot's scene into the director's {@code current} field and set
     * its last weight to the scene's weight, for drawing that slot's HUD.
     */
    public static void enterHudMode(int slot)
    {
        if (!ensureReady() || slot < 0 || slot >= QuartetLayout.MAX_SCREENS) return;
        try
        {
            setCurrent(SCENES[slot]);
            // Written after setCurrent, which zeroes the last weight for a null scene, so this
            // value is the one that sticks.
            lastWeightField.setFloat(null, sceneWeight(slot));
        }
        catch (Throwable ignored) { }
    }

    /** Hand {@code current} back to whichever movie still shoots. */
    public static void exitHudMode()
    {
        settle();
    }

    /** Which of our slots films this subject ({@code -1} = none). */
    public static int subjectIndex(Subject subject)
    {
        if (!ready || subject == null) return -1;
        // Subjects are compared by identity; the lowest slot wins.
        for (int i = 0; i < QuartetLayout.MAX_SCREENS; i++)
            if (FX[i] != null && FX[i].subject() == subject) return i;
        return -1;
    }

    /**
     * The weight for a subject while the quartet is active: {@code null} when
     * the quartet is inactive or no slot films the subject, otherwise that
     * slot's scene weight.
     */
    public static Float quartetWeight(Subject subject)
    {
        if (!QuadState.active) return null;
        int slot = subjectIndex(subject);
        return slot < 0 ? null : sceneWeight(slot);
    }

    /**
     * The movie time for a subject while the quartet is active: {@code null}
     * when the quartet is inactive, no slot films the subject or the time is
     * unknown.
     */
    public static Float quartetTime(Subject subject, float partialTick)
    {
        if (!QuadState.active) return null;
        int slot = subjectIndex(subject);
        if (slot < 0) return null;
        float t = movieTime(slot, partialTick);
        if (Float.isNaN(t)) return null;
        // An end of -1 means no scene, which skips the past-end check.
        int end = sceneEnd(slot);
        // Past the scene's end the time reads as NaN.
        if (end >= 0 && t > end) return Float.NaN;
        return t;
    }

    /** Has the slot's effect finished? */
    public static boolean fxDone(int slot)
    {
        StarFx fx = (slot < 0 || slot >= QuartetLayout.MAX_SCREENS) ? null : FX[slot];
        return fx != null && fx.finished();
    }

    /** Does the slot have a live effect? */
    public static boolean hasFx(int slot)
    {
        return slot >= 0 && slot < QuartetLayout.MAX_SCREENS && FX[slot] != null;
    }

    /**
     * Hand {@code current} to the first slot whose movie still shoots (effect
     * alive or ghost running), or to nothing.
     */
    public static void settle()
    {
        if (!ensureReady()) return;
        Cutscene live = null;
        // Slots are scanned in index order, so the lowest live slot takes the director.
        for (int i = 0; i < QuartetLayout.MAX_SCREENS; i++)
            if (FX[i] != null && SCENES[i] != null && (GHOST_SINCE[i] != 0L || !FX[i].finished()))
            { live = SCENES[i]; break; }
        setCurrent(live);
    }

    /** Clear the director and every slot, ghost and captured scene. */
    public static void reset()
    {
        setCurrent(null);
        lastSeenCurrent = null;
        // Cleared so polling resumes until the mixin fires again.
        mixinFired = false;
        for (int i = 0; i < QuartetLayout.MAX_SCREENS; i++)
        {
            FX[i] = null;
            SCENES[i] = null;
            WAS_FILMING[i] = false;
            GHOST_SINCE[i] = 0L;
            GHOST_FROM[i] = 0.0F;
            GHOST_SPEED[i] = 0.0F;
        }
        synchronized (CAPTURED) { CAPTURED.clear(); }
    }

    /** Write a scene into the director's {@code current} field, clearing {@code pending}. */
    private static void setCurrent(Cutscene scene)
    {
        if (!ready) return;
        try
        {
            // pending is cleared on every write, so only the scene written here is left in the
            // director.
            pendingField.set(null, null);
            currentField.set(null, scene);
            // With no scene, no weight may linger.
            if (scene == null) lastWeightField.setFloat(null, 0.0F);
        }
        catch (Throwable ignored) { }
    }
}
