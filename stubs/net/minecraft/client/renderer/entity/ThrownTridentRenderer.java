// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ThrownTridentRenderer: draws the
// vanilla trident model along the trident's flight rotation.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ThrownTridentRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;

/**
 * No foil flag is extracted or submitted, so unlike Minecraft an enchanted trident is drawn
 * without glint, and the model is submitted by name.
 */
public class ThrownTridentRenderer extends EntityRenderer<ThrownTrident, ThrownTridentRenderState> {
    public ThrownTridentRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ThrownTridentRenderState createRenderState() {
        return new ThrownTridentRenderState();
    }

    @Override
    public void extractRenderState(ThrownTrident trident, ThrownTridentRenderState state, float partialTick) {
        super.extractRenderState(trident, state, partialTick);
        state.yRot = trident.yRotO + (trident.getYRot() - trident.yRotO) * partialTick;
        state.xRot = trident.xRotO + (trident.getXRot() - trident.xRotO) * partialTick;
    }

    @Override
    public void submit(ThrownTridentRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(state.yRot - 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(state.xRot + 90.0F));
        collector.submitModel("minecraft:trident", poseStack, state.lightCoords, state.outlineColor);
        poseStack.popPose();
    }
}
