/*
 * Owns the whole state of a running quartet as statics. start builds one preview camera per
 * configured slot and hides the GUI. fire notes which effects already exist and sends the cast to
 * the server. tick, called each client tick, drives CinemaDirector per slot, drifts idle cameras
 * and counts the exit. hardExit tears everything down and starts a short cooldown. The world pass
 * and the overlay read VIEWS, slots and the grid size between these calls.
 */
package dev.sq.quartet.client;

import cyou.rimuru.rimulib.mc1211.skill.SkillHolder;
import cyou.rimuru.shootingstardemo.mc1211.StarFx;

import dev.sq.quartet.Env;
import dev.sq.quartet.StarQuartet;
import dev.sq.quartet.menu.StarQuartetMenu;
import dev.sq.quartet.net.QuartetCastPayload;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The running quartet: its screens and their cameras, aim and fire, the per-tick drive of the
 * movies, and the way out.
 */
public final class QuadState {

    /** One screen's camera and its label. */
    public record View(Vec3 pos, float yaw, float pitch, String label, int accent) {}

    /**
     * active gates every tick and render hook; fired latches once per quartet so fire cannot
     * resend; aimed makes fire send the crosshair hit.
     */
    public static boolean active, fired, aimed;
    /**
     * exitStage counts ticks once the exit begins; cooldown counts down only while inactive and
     * blocks canStart until it reaches 0.
     */
    public static int exitStage, cooldown;
    /**
     * Sized for the largest layout, but only the first slots() entries are used; a null entry gets
     * no world pass.
     */
    public static final View[] VIEWS = new View[QuartetLayout.MAX_SCREENS];

    /** Preview cameras sit on a ring this far out and this high above the player. */
    private static final double RING_RADIUS = 6.0D, RING_HEIGHT = 3.0D;
    /** Degrees a drifting preview turns per tick. */
    private static final float DRIFT = 0.5F;
    /** The exit runs this many ticks once every screen is done (about one second). */
    private static final int EXIT_TICKS = 20;
    /** Ticks after an exit before the quartet can start again. */
    private static final int RESTART_COOLDOWN = 10;

    /** The running quartet's content per slot. */
    private static String[] contents = new String[0];
    /**
     * Set for a slot when its effect reports done or its movie ends; the exit waits on these.
     */
    private static final boolean[] DONE = new boolean[QuartetLayout.MAX_SCREENS];
    private static boolean savedHideGui;
    /** The demo effects that were live at the fire: not the show's. */
    private static final Set<StarFx> BEFORE_FIRE = Collections.newSetFromMap(new IdentityHashMap<>());

    private QuadState() {}

    /** A player and a level, nothing running, off cooldown, a skill holder in hand, creative or spectator. */
    public static boolean canStart(Minecraft mc) {
        LocalPlayer p = mc.player;
        if (p == null || mc.level == null || active || cooldown > 0) return false;
        if (SkillHolder.held(p) == null) return false;
        return p.isCreative() || p.isSpectator();
    }

    public static void start(Minecraft mc) {
        if (!canStart(mc)) return;
        Env.closeSocialScreen.run();
        int n = QuartetLayout.screens();
        // Contents are copied at start, so setup edits made while the quartet runs do not change
        // it.
        contents = new String[n];
        for (int i = 0; i < n; i++) contents[i] = QuartetLayout.effective(i);
        // Clears every slot, not just the first n, so views left from a larger earlier layout
        // never reach the world pass.
        Arrays.fill(VIEWS, null);
        Arrays.fill(DONE, false);
        Vec3 center = mc.player.position();
        for (int i = 0; i < n; i++) VIEWS[i] = preview(center, i, n, contents[i]);
        // Read before the GUI is forced hidden, so hardExit restores the player's own setting.
        savedHideGui = Env.hideGui.getAsBoolean();
        Env.setHideGui.accept(true);
        CinemaDirector.reset();
        active = true;
        fired = false;
        aimed = false;
        exitStage = 0;
        StarQuartet.LOGGER.info("[Star Quartet] quartet started: {}", String.join(",", contents));
    }

    /** Slot i's preview camera: on the ring (slot 0 at -90 degrees, as QuartetCast's), facing the player. */
    private static View preview(Vec3 center, int i, int n, String content) {
        // Spaces the slots evenly round the ring from -90 degrees; with n = 4, slot 1 sits at 0
        // degrees, giving dx = 6 and dz = 0.
        double a = Math.toRadians(-90.0D + i * (360.0D / n));
        double dx = Math.cos(a) * RING_RADIUS, dz = Math.sin(a) * RING_RADIUS;
        // The game's yaw looks along (-sin, cos); looking back at the player is along (-dx, -dz).
        float yaw = (float) Math.toDegrees(Math.atan2(dx, -dz));
        // Every preview tilts by the same angle: atan2(3, 6), about 26.6 degrees.
        float pitch = (float) Math.toDegrees(Math.atan2(RING_HEIGHT, RING_RADIUS));
        return new View(center.add(dx, RING_HEIGHT, dz), yaw, pitch,
                QuartetLayout.name(content), QuartetLayout.accent(content));
    }

    /** The running quartet's slot count; 0 when inactive. */
    public static int slots() {
        return active ? contents.length : 0;
    }

    /** 2 screens are 2x1, 3-4 are 2x2, 5-6 are 3x2, 7-8 are 4x2. */
    public static int gridCols() {
        int n = slots();
        return n <= 4 ? 2 : n <= 6 ? 3 : 4;
    }

    public static int gridRows() {
        return slots() <= 2 ? 1 : 2;
    }

    /** The slot's running content; PREVIEW outside the running slots. */
    public static String contentOf(int slot) {
        return slot >= 0 && slot < slots() ? contents[slot] : QuartetLayout.PREVIEW;
    }

    public static void toggleAim(Minecraft mc) {
        aimed = !aimed;
    }

    /** Fires every screen's skill, once per quartet. */
    public static void fire(Minecraft mc) {
        if (!active || fired) return;
        fired = true;
        BEFORE_FIRE.clear();
        // Effects are compared by identity, so isShowFx can tell this cast's effects from ones
        // already playing even when they are equal.
        BEFORE_FIRE.addAll(FxFilter.current());
        CinemaDirector.forceCinemaOnce();
        CinemaDirector.beginShow();
        float[] tuning = StarQuartetMenu.quartetTuning();
        // With no hit result the target is zero and the cursor flag is false even while aimed.
        boolean cursor = aimed && mc.hitResult != null;
        Vec3 at = cursor ? mc.hitResult.getLocation() : Vec3.ZERO;
        Env.toServer.accept(new QuartetCastPayload(cursor, at.x, at.y, at.z,
                tuning[0], tuning[1], tuning[2], String.join(",", contents)));
    }

    /** An effect of this show: fired, and not live at the fire. */
    public static boolean isShowFx(StarFx fx) {
        return fired && !BEFORE_FIRE.contains(fx);
    }

    public static void tick(Minecraft mc) {
        if (!active) {
            if (cooldown > 0) cooldown--;
            return;
        }
        if (mc.player == null || mc.level == null) {
            // Losing the player or the level mid-quartet ends it, so nothing keeps driving a stale
            // world.
            hardExit(mc);
            return;
        }
        int n = slots();
        // Stays all false before the fire, so every preview drifts until the show starts.
        boolean[] filming = new boolean[n];
        if (fired) {
            for (int i = 0; i < n; i++) {
                CinemaDirector.prepare(i, CinemaDirector.liveFx(i));
                filming[i] = CinemaDirector.filming(i, 0.0F);
                if (CinemaDirector.fxDone(i)) DONE[i] = true;
            }
            CinemaDirector.settle();
        }
        for (int i = 0; i < n; i++) {
            View v = VIEWS[i];
            // An idle view turns DRIFT each tick, which is 10 degrees a second at 20 ticks; a
            // filming slot keeps its view.
            if (v != null && !filming[i]) VIEWS[i] = new View(v.pos(), v.yaw() + DRIFT, v.pitch(), v.label(), v.accent());
        }
        if (!fired) return;
        boolean allDone = true;
        // Slots without a skill never hold the exit back, and once exitStage is past 0 the count
        // carries on regardless.
        for (int i = 0; i < n; i++) if (CinemaDirector.skillOf(i) != null && !DONE[i]) allDone = false;
        if (allDone || exitStage > 0) {
            // Pre-incremented, so hardExit runs on the 21st counted tick.
            if (++exitStage > EXIT_TICKS) hardExit(mc);
        }
    }

    /** The slot's movie ended: it parks on its drifting preview. */
    public static void noteMovieDone(int slot) {
        if (slot >= 0 && slot < DONE.length) DONE[slot] = true;
    }

    /** Ends the quartet at once. */
    public static void hardExit(Minecraft mc) {
        // The director is shut down before the local state is cleared, and the saved GUI setting
        // is put back before active goes false.
        CinemaDirector.endShow();
        CinemaDirector.reset();
        Arrays.fill(VIEWS, null);
        Arrays.fill(DONE, false);
        BEFORE_FIRE.clear();
        contents = new String[0];
        Env.setHideGui.accept(savedHideGui);
        active = false;
        fired = false;
        aimed = false;
        exitStage = 0;
        // The same press can't start it again.
        cooldown = RESTART_COOLDOWN;
        StarQuartet.LOGGER.info("[Star Quartet] quartet ended");
    }
}
