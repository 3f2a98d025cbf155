/*
 * Moves a shared shown value towards each frame's raw hover by at most STEP, so going from 0 to 1
 * takes four frames.
 */
package dev.sq.quartet.client;

/**
 * Eases the menu reticle's hover factor, so it grows and shrinks instead of jumping.
 */
public final class ReticleHover {

    /** How far the shown factor moves towards the raw one per frame. */
    private static final float STEP = 0.25F;

    private static float shown;

    private ReticleHover() {}

    public static float smooth(float hover) {
        shown = hover > shown ? Math.min(hover, shown + STEP) : Math.max(hover, shown - STEP);
        return shown;
    }
}
