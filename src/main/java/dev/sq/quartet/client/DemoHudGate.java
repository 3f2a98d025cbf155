/*
 * Answers two questions for the demo's HUD hooks. holdWhite says whether the wipe is still inside
 * its white hold, judged against the wall clock. block says whether the HUD is blocked, which
 * happens only while the quartet is active and no enter call is left without its exit.
 */
package dev.sq.quartet.client;

/**
 * When the demo's own full-screen HUD keeps quiet, and how long the library's wipe is held white.
 */
public final class DemoHudGate {

    /** The library's wipe is drawn solid white until this time. */
    public static long holdWhiteUntilMs;

    /** Nesting depth of the overlay's per-cell pass. */
    private static int depth;

    private DemoHudGate() {}

    public static boolean holdWhite() {
        return System.currentTimeMillis() < holdWhiteUntilMs;
    }

    /** While the quartet runs, outside the overlay's per-cell pass. */
    public static boolean block() {
        return QuadState.active && depth == 0;
    }

    public static void enter() {
        depth++;
    }

    public static void exit() {
        // Never drops below zero, so an unmatched exit cannot make a later enter leave block true.
        if (depth > 0) depth--;
    }
}
