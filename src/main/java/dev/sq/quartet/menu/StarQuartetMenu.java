/*
 * Adds a pseudo skill row to an external skill menu by writing into that library's private static
 * tables through reflection, then handles clicks on that row and keeps its slider tuning in a
 * properties file. ensure() does the one-time install and caches the outcome in installState, and
 * fail() later switches that state to unavailable so calls that go through ensure() return null or
 * false. A click records chosen or denied state into WhiteSpace's private fields and sets pending,
 * and tick() then waits a few ticks before starting the effect or running a setup hook. tick()
 * also saves the tuning every 40 ticks when it has changed, and ensure() loads the saved file once
 * during install.
 */
package dev.sq.quartet.menu;

import cyou.rimuru.rimulib.mc1211.client.magic.LockedSkill;
import cyou.rimuru.rimulib.mc1211.client.magic.SkillKeys;
import cyou.rimuru.rimulib.mc1211.client.magic.SkillTuning;
import cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.mc1211.skill.Power;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import dev.sq.quartet.Env;
import dev.sq.quartet.StarQuartet;
import dev.sq.quartet.client.Compat;
import dev.sq.quartet.client.DemoHudGate;
import dev.sq.quartet.client.QuadState;
import dev.sq.quartet.client.QuartetClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class StarQuartetMenu {
    public static final String ROW_ID = "quartet";

    /**
     * isOurs accepts both the bare row id and this prefixed click form, while pseudoSkill accepts
     * only the bare id.
     */
    private static final String ROW_CLICK_ID = "skill:" + ROW_ID;
    private static final String TUNING_FILE = "star_quartet_tuning.properties";

    /**
     * Set by an allowed click and consumed by tickInner after its delay.
     */
    public static boolean pending;
    /**
     * Counts ticks since pending was set and is reset to 0 when the request fires.
     */
    private static int pendingTicks;
    private static QuartetMenuSkill SKILL;
    // 0 = not yet tried, 1 = installed, 2 = unavailable
    private static int installState;
    /**
     * Reflective handles to WhiteSpace's private static fields, assigned inside ensure(); they
     * stay null unless install reaches that step, so click handling reads them only after ensure()
     * returns true.
     */
    private static Field fChosen, fChosenAt, fDenied, fDeniedAt, fClock;
    private static int saveTicks;
    /**
     * NaN compares unequal to every float, so the first periodic check always counts as a change
     * and writes the file.
     */
    private static float lastPower = Float.NaN;
    private static float lastDamage = Float.NaN;
    private static float lastSpeed = Float.NaN;

    private StarQuartetMenu() {
    }

    /**
     * Attempts the install at most once: any state other than 0 returns the cached answer, so
     * after a failure (state 2) later calls return false without retrying.
     */
    public static boolean ensure() {
        if (installState != 0) {
            return installState == 1;
        }
        try {
            if (SKILL == null) {
                SKILL = new QuartetMenuSkill();
            }
            // The interface check runs before any table is touched, so a pseudo skill missing an
            // abstract method is never registered.
            if (!implementsSurface()) {
                throw new IllegalStateException("Rimulib's Skill interface changed - menu entry hidden");
            }
            // Register the pseudo skill in Rimulib's private key and ordering tables
            Field keys = SkillKeys.class.getDeclaredField("KEYS");
            keys.setAccessible(true);
            ((Map) keys.get(null)).put(SKILL, QuartetClient.KEY_QUARTET);
            Field skills = SkillKeys.class.getDeclaredField("SKILLS");
            skills.setAccessible(true);
            ((Map) skills.get(null)).put(QuartetClient.KEY_QUARTET, SKILL);
            Field ix = SkillSet.class.getDeclaredField("INDEX");
            ix.setAccessible(true);
            ((Map<Skill, Integer>) ix.get(null)).put(SKILL, 1000);

            // A renamed field throws NoSuchFieldException here, which reaches the outer catch and
            // marks the entry unavailable.
            fChosen = field(WhiteSpace.class, "chosen");
            fChosenAt = field(WhiteSpace.class, "chosenAt");
            fDenied = field(WhiteSpace.class, "denied");
            fDeniedAt = field(WhiteSpace.class, "deniedAt");
            fClock = field(WhiteSpace.class, "clock");

            // A failure inside this block only logs a warning and install still counts as
            // successful, so the row appears without its owner mapping or saved tuning.
            try {
                SkillSet set = homeSet();
                if (set != null) {
                    ((Map<Skill, SkillSet>) field(SkillSet.class, "OWNER").get(null)).put(SKILL, set);
                }
                seedSavedTuning();
            } catch (Throwable tuning) {
                StarQuartet.LOGGER.warn("[Star Quartet] tuning sliders unavailable", tuning);
            }
            installState = 1;
            StarQuartet.LOGGER.info("[Star Quartet] H-menu entry installed");
            return true;
        } catch (Throwable t) {
            installState = 2;
            StarQuartet.LOGGER.error("[Star Quartet] H-menu entry unavailable", t);
            return false;
        }
    }

    /**
     * Returns the first set in the namespace that is not hidden, or null when there is none or the
     * lookup throws.
     */
    private static SkillSet homeSet() {
        try {
            for (SkillSet set : SkillSet.all("shooting_star_demo")) {
                if (!set.hidden) return set;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * True only when the given set is, by identity, the first set listed for the namespace; a null
     * set, another namespace or any error gives false.
     */
    private static boolean isRemoteSet(SkillSet set) {
        try {
            if (set == null || !"shooting_star_demo".equals(set.namespace())) return false;
            List<SkillSet> remote = SkillSet.all("shooting_star_demo");
            return !remote.isEmpty() && remote.get(0) == set;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Each public instance method of Skill, inherited ones included, is resolved on
     * QuartetMenuSkill by name and parameter types. A method added to Skill after this class was
     * compiled resolves to the interface's abstract declaration and fails the check, and a missing
     * method throws into the catch, which also gives false.
     */
    private static boolean implementsSurface() {
        try {
            for (Method m : Skill.class.getMethods()) {
                if (Modifier.isStatic(m.getModifiers())) continue;
                Method impl = QuartetMenuSkill.class.getMethod(m.getName(), m.getParameterTypes());
                if (Modifier.isAbstract(impl.getModifiers())) {
                    StarQuartet.LOGGER.error("[Star Quartet] unimplemented menu method {}", m);
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            StarQuartet.LOGGER.error("[Star Quartet] menu interface check failed", t);
            return false;
        }
    }

    /**
     * Null means "leave the list unchanged". For the matching set, owned skills come first, then
     * the pseudo skill, then locked ones, e.g. [A, L1, B] with L1 locked becomes [A, B, quartet,
     * L1]; elements that are not Skill are dropped.
     */
    public static List<Skill> listOrder(SkillSet set, Object skills) {
        try {
            if (!isRemoteSet(set)) return null;
            // ensure() runs only after the set check, so other sets never trigger the install.
            if (!(skills instanceof List<?> src) || !ensure()) return null;
            List<Skill> owned = new ArrayList<>();
            List<Skill> locked = new ArrayList<>();
            for (Object o : src) {
                if (!(o instanceof Skill skill)) continue;
                if (skill instanceof LockedSkill) locked.add(skill);
                else owned.add(skill);
            }
            List<Skill> out = new ArrayList<>(owned.size() + locked.size() + 1);
            out.addAll(owned);
            out.add(SKILL);
            out.addAll(locked);
            return out;
        } catch (Throwable t) {
            fail("list order", t);
            return null;
        }
    }

    /**
     * Returns true for our ids even when install failed or the inner body threw, so the click is
     * treated as handled either way.
     */
    public static boolean onRowClicked(String id) {
        return Compat.guardGet("row click", () -> onRowClickedInner(id));
    }

    private static boolean onRowClickedInner(String id) {
        if (!isOurs(id)) return false;
        try {
            if (ensure()) {
                Minecraft mc = Minecraft.getInstance();
                // The clock is read once, so the chosen or denied timestamp matches the tick the
                // click was handled on.
                int clock = fClock.getInt(null);
                if (QuadState.canStart(mc)) {
                    pending = true;
                    // Stores a wall-clock deadline 3000 ms after the click.
                    DemoHudGate.holdWhiteUntilMs = System.currentTimeMillis() + 3000L;
                    fChosen.set(null, id);
                    fChosenAt.setInt(null, clock);
                } else {
                    fDenied.set(null, id);
                    fDeniedAt.setInt(null, clock);
                }
            }
        } catch (Throwable t) {
            fail("menu click", t);
        }
        return true;
    }

    public static boolean isOurs(String id) {
        return ROW_ID.equals(id) || ROW_CLICK_ID.equals(id);
    }

    /**
     * Only the bare row id maps to the pseudo skill; the prefixed click id returns null.
     */
    public static Skill pseudoSkill(String id) {
        try {
            if (!ROW_ID.equals(id) || !ensure()) return null;
            return SKILL;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns {power, damage, speed}, with power and speed clamped to 0.3..3.0 (e.g. 5.0 becomes
     * 3.0) and damage passed through unclamped; if not installed or on any error, the fallback is
     * {1, +infinity, 1}.
     */
    public static float[] quartetTuning() {
        try {
            if (ensure()) {
                float power = SkillTuning.power(SKILL);
                if (power < 0.3f) power = 0.3f;
                else if (power > 3.0f) power = 3.0f;

                float damage = SkillTuning.damage(SKILL);

                float speed = SkillTuning.speed(SKILL);
                if (speed < 0.3f) speed = 0.3f;
                else if (speed > 3.0f) speed = 3.0f;

                return new float[]{power, damage, speed};
            }
        } catch (Throwable ignored) {
        }
        return new float[]{1.0f, Float.POSITIVE_INFINITY, 1.0f};
    }

    /**
     * Only card rows that start with "power:" and end with ":quartet" get a hint, showing the
     * clamped power formatted by fmt.
     */
    public static Component sliderHint(String cardRow) {
        try {
            if (cardRow == null || !cardRow.startsWith("power:") || !cardRow.endsWith(":" + ROW_ID)) return null;
            if (!ensure()) return null;
            float v = SkillTuning.power(SKILL);
            if (v < 0.3f) v = 0.3f;
            else if (v > 3.0f) v = 3.0f;
            return Component.translatable("gui.star_quartet.menu.power_hint", fmt(v));
        } catch (Throwable t) {
            return null;
        }
    }

    public static void tick() {
        Compat.guard("menu tick", StarQuartetMenu::tickInner);
    }

    private static void tickInner() {
        // Saving runs on every tick before the pending check, so tuning is persisted even when no
        // click is waiting.
        saveTuningPeriodically();
        if (!pending) return;
        // Wait a few ticks after the click before starting
        if (++pendingTicks < 4) return;
        // pendingTicks reaches 1, 2 and 3 and returns each time, so the request fires on the
        // fourth tick after the click.
        pending = false;
        pendingTicks = 0;
        Minecraft mc = Minecraft.getInstance();
        // If the player or level is missing, or a run is already active, the request is dropped
        // rather than retried.
        if (mc.player == null || mc.level == null || QuadState.active) return;
        // A registered setup hook takes precedence over starting directly.
        if (Env.openSetup != null) {
            Env.openSetup.run();
        } else {
            QuadState.start(mc);
        }
    }

    private static void saveTuningPeriodically() {
        if (installState != 1) return;
        // Only every 40th call reads the sliders, and the file is written only when at least one
        // of the three values differs from the last one seen.
        if (++saveTicks < 40) return;
        saveTicks = 0;
        try {
            float p = SkillTuning.power(SKILL);
            float d = SkillTuning.damage(SKILL);
            float s = SkillTuning.speed(SKILL);
            if (p == lastPower && d == lastDamage && s == lastSpeed) return;
            lastPower = p;
            lastDamage = d;
            lastSpeed = s;

            Path file = tuningFile();
            Files.createDirectories(file.getParent());
            Properties props = new Properties();
            props.setProperty("power", Float.toString(p));
            // Infinite damage is written as the word "infinite", which seedSavedTuning recognises
            // when reading.
            props.setProperty("damage", Float.isInfinite(d) ? "infinite" : Float.toString(d));
            props.setProperty("speed", Float.toString(s));
            try (OutputStream out = Files.newOutputStream(file)) {
                props.store(out, "Stellar Quartet joint-strike tuning");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A missing file leaves the defaults. Each key is parsed on its own, so a malformed number
     * skips only that key. Power and speed are clamped to 0.3..3.0, e.g. "5" loads as 3.0.
     */
    private static void seedSavedTuning() {
        try {
            Path file = tuningFile();
            if (!Files.exists(file)) return;
            Properties props = new Properties();
            try (InputStream in = Files.newInputStream(file)) {
                props.load(in);
            }
            String power = props.getProperty("power");
            if (power != null) {
                try {
                    SkillTuning.setPower(SKILL, clamp(Float.parseFloat(power.trim()), 0.3f, 3.0f));
                } catch (NumberFormatException ignored) {
                }
            }
            String damage = props.getProperty("damage");
            if (damage != null) {
                String trimmed = damage.trim();
                if (trimmed.equalsIgnoreCase("infinite")) {
                    // "infinite", in any letter case, selects the last damage step.
                    SkillTuning.setDamageStep(SKILL, Tuning.DAMAGE_STEPS.length - 1);
                } else {
                    try {
                        // Values below the first damage step are raised to it before being turned
                        // into a step index.
                        float value = Math.max(Float.parseFloat(trimmed), Tuning.DAMAGE_STEPS[0]);
                        SkillTuning.setDamageStep(SKILL, Tuning.damageStep(value));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            String speed = props.getProperty("speed");
            if (speed != null) {
                try {
                    SkillTuning.setSpeed(SKILL, clamp(Float.parseFloat(speed.trim()), 0.3f, 3.0f));
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static Path tuningFile() {
        Minecraft mc = Minecraft.getInstance();
        // Without a game directory the path falls back to "./config" relative to the working
        // directory.
        Path root = mc.gameDirectory != null ? mc.gameDirectory.toPath() : Path.of(".");
        return root.resolve("config").resolve(TUNING_FILE);
    }

    /**
     * Only the first switch into state 2 is logged; later failures are silent.
     */
    private static void fail(String site, Throwable t) {
        if (installState != 2) {
            installState = 2;
            StarQuartet.LOGGER.error("[Star Quartet] H-menu " + site + " failed - entry disabled", t);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    /**
     * Below 1 it keeps up to two decimals with trailing zeros removed (0.50 gives "0.5"); from 1
     * up to 10 it keeps one decimal (1.5 gives "1.5"); from 10 upward whole values drop the
     * decimal (12.0 gives "12").
     */
    private static String fmt(float v) {
        String s;
        if (v < 1.0f) {
            s = String.format(Locale.ROOT, "%.2f", v);
            while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
            if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        } else if (v < 10.0f) {
            s = String.format(Locale.ROOT, "%.1f", v);
        } else {
            s = v == Math.round(v) ? Integer.toString(Math.round(v))
                    : String.format(Locale.ROOT, "%.1f", v);
        }
        return s;
    }

    /**
     * Its id equals ROW_ID, which ties it to isOurs, pseudoSkill and the card-row check in
     * sliderHint.
     */
    private static final class QuartetMenuSkill implements Skill {
        @Override
        public String id() {
            return ROW_ID;
        }

        @Override
        public String tier() {
            // Translated on every call, so it follows the current language.
            return Component.translatable("gui.star_quartet.menu.row_tier").getString();
        }

        @Override
        public String title() {
            return "Stellar Quartet";
        }

        @Override
        public int color() {
            return 0x9BE8FF;
        }

        @Override
        public Power power() {
            try {
                // Any error while reading this constant yields null instead of propagating.
                return Tuning.SPEED;
            } catch (Throwable t) {
                return null;
            }
        }

        public int cooldown() {
            return 0;
        }

        public int duration() {
            return 0;
        }

        public int defaultKey() {
            return -1;
        }
    }
}
