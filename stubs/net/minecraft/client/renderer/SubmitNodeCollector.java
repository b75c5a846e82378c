// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeCollector: collects what a frame
// draws; here each submission is recorded for the host to read.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public class SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    /** A vanilla entity model, by name. */
    public void submitModel(String model, PoseStack poseStack, int light, int outlineColor) {
        // outlineColor is ignored here; Minecraft uses it to draw the glowing outline.
        submissions.add(new Submission(model, new Matrix4f(poseStack.last()), List.of(), List.of(), ItemStackRenderState.FoilType.NONE, light));
    }

    /** One layer of an item model. */
    public void submitItem(PoseStack poseStack, List<BakedQuad> quads, List<Integer> tints, ItemStackRenderState.FoilType foil, int light) {
        submissions.add(new Submission("item", new Matrix4f(poseStack.last()), List.copyOf(quads), List.copyOf(tints), foil, light));
    }

    public List<Submission> getSubmissions() {
        return submissions;
    }

    public record Submission(String model, Matrix4f pose, List<BakedQuad> quads, List<Integer> tints, ItemStackRenderState.FoilType foil, int light) {
    }
}
