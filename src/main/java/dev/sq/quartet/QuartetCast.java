package dev.sq.quartet;

import cyou.rimuru.rimulib.mc1211.skill.Power;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillHolder;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import dev.sq.quartet.client.Compat;
import dev.sq.quartet.client.QuartetLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Fires the skill that's bound to each screen.
 *
 * <p><b>Casting is delegated to {@link SkillSet}.</b> This class only decides WHICH skill
 * fires for WHICH screen, caps how many screens are read, and reports the result.
 */
public final class QuartetCast {

    public static final double RING = 150.0D;


    private QuartetCast() {}

    // Resolves a translation key to its display text.
    private static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /**
     * Fire the bound skill on each screen. Does nothing while {@link Compat} is disabled;
     * any throwable is handed to {@link Compat#fail} instead of crashing the server.
     */
    public static void fire(ServerPlayer p, boolean hasCursor, double tx, double ty, double tz,
                            float power, float damage, float range, String screens) {
        if (Compat.disabled()) return;
        // Throwable is caught so that errors as well as exceptions go to Compat.fail.
        try {
            fireInner(p, hasCursor, tx, ty, tz, power, damage, range, screens);
        } catch (Throwable t) {
            Compat.fail("cast", t);
        }
    }

    private static void fireInner(ServerPlayer p,
                                  boolean hasCursor, double tx, double ty, double tz,
                                  float power, float damage, float range, String screens) {
        // Needs a skill item in hand.
        if (SkillHolder.held(p) == null) {
            Env.messages.send(p, Component.translatable("msg.star_quartet.need_item")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // Only creative or spectator players may cast.
        if (!p.isCreative() && !p.isSpectator()) {
            Env.messages.send(p, Component.translatable("msg.star_quartet.need_creative_erase")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        ServerLevel level = p.serverLevel();
        Vec3 player = p.position();
        long seedBase = p.getRandom().nextLong();

        List<String> slots = parseScreens(screens);
        // A caster-supplied impact point overrides the ring.
        Vec3 target = hasCursor ? new Vec3(tx, ty, tz) : null;
        // A non-finite or distant cursor point is dropped and the ring placement is used instead.
        if (target != null && !sane(player, target)) target = null;

        // Suppress lift checks while the strikes play out.
        suppressLift(45000L);

        float rangeM = clampUnit(range);
        float powerM = clampUnit(power);

        List<String> fired = new ArrayList<>();
        int total = slots.size(), i = 0, missed = 0;
        for (String id : slots) {
            // The index counts every slot, previews included, so each screen keeps its ring
            // position whatever else fails.
            int idx = i++;

            // Placeholder for a screen that isn't available: nothing fires.
            if (QuartetLayout.PREVIEW.equals(id)) continue;

            // Everything else resolves through the layout to the bound skill.
            Skill s = QuartetLayout.skill(id);
            SkillSet set = s == null ? null : SkillSet.of(s);
            // A screen with no bound skill, or a skill with no SkillSet, counts as missed.
            if (set == null) { missed++; continue; }

            Vec3 site = (target != null)
                    ? target
                    : surface(level, player, ringDx(idx, total), ringDz(idx, total));

            // Per-strike seed.
            long seed = seedBase ^ (0x51L + idx * 18L);
            try {
                if (set.cast(p, s, site, seed, tuned(s, powerM, damage, rangeM))) {
                    String tag = QuartetLayout.tag(id);
                    fired.add(tag.isEmpty() ? s.title() : tag);
                } else {
                    missed++;
                }
            } catch (Throwable t) {
                missed++;
                StarQuartet.LOGGER.error("[Star Quartet] strike {} could not start", s.id(), t);
            }
        }

        StringBuilder skipped = new StringBuilder();
        // The leading two spaces separate this from the fired names.
        if (missed > 0) skipped.append("  ").append(tr("msg.star_quartet.skill_unavailable", missed));
        String names = fired.isEmpty() ? tr("msg.star_quartet.nothing_fired") : compress(fired);
        Env.messages.send(p, Component.literal(names + "  //  STELLAR QUARTET" + skipped)
                .withStyle(ChatFormatting.AQUA), false);
    }

    /**
     * Collapse repeated names into "name xN", keeping first-seen order.
     * Each entry is the screen's tag (or the skill's own title).
     */
    private static String compress(List<String> names) {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        // Counting in a LinkedHashMap keeps first-seen order: A, B, A gives "A x2 / B".
        for (String n : names) counts.merge(n, 1, Integer::sum);
        StringBuilder out = new StringBuilder();
        counts.forEach((name, cnt) -> {
            if (out.length() > 0) out.append(" / ");
            out.append(name);
            if (cnt > 1) out.append(" x").append(cnt);
        });
        return out.toString();
    }

    /**
     * Parse the comma-separated screen id list into the screens to fire, in the given
     * order, at most 8. Ids resolve via {@link QuartetLayout}; unknown ones are skipped.
     * An empty/absent list falls back to the layout defaults.
     */
    private static List<String> parseScreens(String screens) {
        List<String> out = new ArrayList<>();
        if (screens != null) {
            for (String raw : screens.split(",")) {
                String id = raw.trim();
                // An id known as typed keeps its case; an unavailable one becomes a "preview"
                // placeholder that still takes a slot, so it shifts the ring spacing but is
                // neither fired nor counted as missed.
                if (QuartetLayout.known(id)) { out.add(QuartetLayout.available(id) ? id : QuartetLayout.PREVIEW); if (out.size() >= QuartetLayout.MAX_SCREENS) break; continue; }
                id = id.toLowerCase(Locale.ROOT);
                // The lowercased retry is held to the same availability check.
                if (QuartetLayout.known(id)) { out.add(QuartetLayout.available(id) ? id : QuartetLayout.PREVIEW); if (out.size() >= QuartetLayout.MAX_SCREENS) break; }
            }
        }
        // Defaults are used only when nothing parsed, and they are not held to the cap of 8.
        if (out.isEmpty()) for (String d : QuartetLayout.defaults()) out.add(d);
        return out;
    }

    /** Unit ring offset for strike {@code idx} of {@code total}. */
    private static double ringDx(int idx, int total) {
        // Angles start at -90 degrees, so strike 0 sits at dx 0, dz -1; with 4 slots, strike 1 is
        // at 0 degrees, giving (1, 0). Math.max guards against dividing by zero when total is 0.
        return Math.cos(Math.toRadians(-90.0D + idx * (360.0D / Math.max(1, total))));
    }

    private static double ringDz(int idx, int total) {
        return Math.sin(Math.toRadians(-90.0D + idx * (360.0D / Math.max(1, total))));
    }

    /** Global window during which lift checks are suppressed. */
    private static volatile long liftSuppressUntilMs = 0L;

    /**
     * Each call replaces the window rather than extending it; volatile lets other threads read it.
     */
    public static void suppressLift(long ms) { liftSuppressUntilMs = System.currentTimeMillis() + ms; }

    public static boolean liftSuppressed() { return System.currentTimeMillis() < liftSuppressUntilMs; }

    // ---- Tuning: expressed as multipliers, resolved against each Power's real range. ----

    /** One strike's tuning: a power scaled off the skill's default, the damage, the range. */
    private static Tuning tuned(Skill s, float powerMul, float damage, float rangeM) {
        float pw = Tuning.initial(s).power();
        Power p = s.power();
        // Without a Power, the skill's default power is kept and the multiplier has no effect.
        if (p != null) pw = p.clamp(pw * powerMul);
        return new Tuning(pw, sanitizeDamage(damage), clampUnit(rangeM)).clampFor(s);
    }

    private static float clampUnit(float v) {
        // NaN or infinity becomes 1.0; otherwise the value is held to 0.30..3.0, so 5 becomes 3.0
        // and 0.1 becomes 0.30.
        return Float.isFinite(v) ? Math.max(0.30F, Math.min(3.0F, v)) : 1.0F;
    }

    private static float sanitizeDamage(float dmg) {
        // Non-finite damage maps to positive infinity; finite damage is raised to at least the
        // first step.
        if (!Float.isFinite(dmg)) return Float.POSITIVE_INFINITY; // "full HP"
        return Math.max(dmg, Tuning.DAMAGE_STEPS[0]);
    }

    /** Finite and within 1024 blocks of the player. */
    private static boolean sane(Vec3 player, Vec3 t) {
        if (!Double.isFinite(t.x) || !Double.isFinite(t.y) || !Double.isFinite(t.z)) return false;
        // Squared distances avoid a square root: 1024 squared is 1048576.
        return t.distanceToSqr(player) <= 1024.0D * 1024.0D;
    }

    /** The motion-blocking surface at (player + dx, dz), falling back to the player's height. */
    private static Vec3 surface(ServerLevel level, Vec3 player, double dx, double dz) {
        int tx = Mth.floor(player.x + dx), tz = Mth.floor(player.z + dz);
        int sy = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx, tz);
        // A height at or just above the build floor means the column has no surface, so the
        // player's own block height is used.
        if (sy <= level.getMinBuildHeight() + 1) sy = Mth.floor(player.y);
        return new Vec3(player.x + dx, sy, player.z + dz);
    }
}
