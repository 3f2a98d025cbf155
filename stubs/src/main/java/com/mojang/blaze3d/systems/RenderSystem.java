// Stand-in for the game's RenderSystem (written for this project): holds its matrices and flags, renders nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.VertexSorting;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static final Matrix4f APPLIED_MODEL_VIEW = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static boolean depthTest = true, depthMask = true, blend;
    private static final int[] VIEWPORT = {0, 0, 854, 480};

    private RenderSystem() {}

    public static Matrix4f getProjectionMatrix() { return PROJECTION; }
    public static void setProjectionMatrix(Matrix4f m, VertexSorting s) { PROJECTION.set(m); sorting = s; }
    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW; }
    public static void applyModelViewMatrix() { APPLIED_MODEL_VIEW.set(MODEL_VIEW); }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean on) { depthMask = on; }
    public static void enableBlend() { blend = true; }
    /**
     * Empty here; the game sets the standard source-alpha, one-minus-source-alpha blend function.
     */
    public static void defaultBlendFunc() { }
    public static void viewport(int x, int y, int w, int h) { VIEWPORT[0] = x; VIEWPORT[1] = y; VIEWPORT[2] = w; VIEWPORT[3] = h; }
}
