// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack: a stack of transformation matrices
// (JOML).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public final class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void pushPose() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void popPose() {
        if (stack.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        stack.pop();
    }

    public void translate(double x, double y, double z) {
        stack.peek().translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    public void mulPose(Quaternionfc rotation) {
        stack.peek().rotate(rotation);
    }

    /** The current transformation. */
    public Matrix4f last() {
        // Gives a bare Matrix4f; Minecraft's PoseStack gives a Pose holding pose and normal
        // matrices.
        return stack.peek();
    }
}
