// Stand-in for the game's PoseStack (written for this project): a stack of JOML matrices with translate and scale.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public final class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Matrix4f()); }

    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }
    public void popPose() { stack.pop(); }
    public void translate(float x, float y, float z) { stack.peek().translate(x, y, z); }
    public void scale(float x, float y, float z) { stack.peek().scale(x, y, z); }
    /** The current pose matrix. */
    public Matrix4f pose() { return stack.peek(); }
}
