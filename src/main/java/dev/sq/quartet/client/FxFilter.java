/*
 * Reaches the demo's static list of live StarFx effects so that each cell can render just one of
 * them. The calls must come in order: begin copies the list, only cuts the live list down to one
 * effect any number of times, and end restores the copy. The field is the first static List
 * declared on llli1l1ll, found once by reflection. After a failed search every method does nothing
 * or returns an empty list.
 */
package dev.sq.quartet.client;

import cyou.rimuru.shootingstardemo.mc1211.StarFx;
import cyou.rimuru.shootingstardemo.mc1211.llli1l1ll;

import dev.sq.quartet.StarQuartet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The demo's live effects, and a per-cell filter over them.
 *
 * <p>The demo keeps its live effects in a static list on its effect manager; the field is found
 * reflectively by type, cached, and a failed lookup is latched as in {@link FxCameras}.
 */
public final class FxFilter {

    private static Field liveField;
    private static boolean ready, failed;

    /** The live list as it was at {@link #begin()}; null outside begin/end. */
    private static List<StarFx> saved;

    private FxFilter() {}

    /** The live effects; between begin and end, the list as it was at begin. */
    public static List<StarFx> current() {
        // Between begin and end the live list has been trimmed by only, so the copy is returned
        // and callers still see every effect.
        if (saved != null) return saved;
        List<StarFx> live = live();
        return live == null ? List.of() : live;
    }

    public static void begin() {
        List<StarFx> live = live();
        // Copied rather than kept as a reference, because only clears and refills the live list in
        // place.
        saved = live == null ? null : new ArrayList<>(live);
    }

    /** Leaves the demo's live list holding just fx (nothing for null). */
    public static void only(StarFx fx) {
        List<StarFx> live = live();
        if (live == null) return;
        live.clear();
        if (fx != null) live.add(fx);
    }

    /** Puts the list saved by begin back. */
    public static void end() {
        List<StarFx> live = live();
        // If begin found no list, saved is null and nothing is restored; saved is cleared either
        // way, so current goes back to reading the live list.
        if (live != null && saved != null) {
            live.clear();
            live.addAll(saved);
        }
        saved = null;
    }

    @SuppressWarnings("unchecked")
    private static List<StarFx> live() {
        if (!ensure()) return null;
        try {
            return (List<StarFx>) liveField.get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    private static boolean ensure() {
        if (failed) return false;
        if (ready) return true;
        try {
            for (Field f : llli1l1ll.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == List.class) {
                    f.setAccessible(true);
                    liveField = f;
                    ready = true;
                    return true;
                }
            }
            throw new NoSuchFieldException("static List on the demo's effect manager");
        } catch (Throwable t) {
            failed = true;
            StarQuartet.LOGGER.error("[Star Quartet] fx filter unavailable", t);
            return false;
        }
    }
}
