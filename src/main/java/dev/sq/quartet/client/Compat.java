/*
 * Wraps risky hook bodies so that an exception never escapes into the game. guard and guardGet run
 * their body only until the first caught failure. fail then latches the shared disabled flag, and
 * from then on every guarded call returns at once: guardGet answers false and guard does nothing.
 */
package dev.sq.quartet.client;

import dev.sq.quartet.StarQuartet;

import java.util.function.BooleanSupplier;

/**
 * Fail-soft guard for the mod's hooks into other code: the first failure is logged and switches
 * every guarded hook off for the rest of the session.
 */
public final class Compat {

    /**
     * Volatile so that a failure latched on one thread is seen by guards running on another.
     */
    private static volatile boolean disabled;

    private Compat() {}

    public static boolean disabled() {
        return disabled;
    }

    /** Logs the first failure and disables the guarded hooks; later failures are dropped. */
    public static void fail(String site, Throwable t) {
        if (disabled) return;
        disabled = true;
        StarQuartet.LOGGER.error("[Star Quartet] {} failed - disabled for this session", site, t);
    }

    public static void guard(String site, Runnable body) {
        if (disabled) return;
        try {
            body.run();
        } catch (Throwable t) {
            fail(site, t);
        }
    }

    /** The body's answer; false when disabled or failing. */
    public static boolean guardGet(String site, BooleanSupplier body) {
        if (disabled) return false;
        try {
            return body.getAsBoolean();
        } catch (Throwable t) {
            fail(site, t);
            return false;
        }
    }
}
