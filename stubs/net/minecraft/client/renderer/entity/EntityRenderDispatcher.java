// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: finds
// each entity's renderer, extracts render states and submits them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Renderers are looked up by entity type alone. submit only moves to the camera-relative position
 * and hands off to the renderer, without the shadows, fire and hitboxes that Minecraft's
 * dispatcher adds.
 */
public final class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers;

    public EntityRenderDispatcher(Map<EntityType<?>, EntityRenderer<?, ?>> renderers) {
        this.renderers = renderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Entity> EntityRenderState extractEntity(T entity, float partialTick) {
        EntityRenderer renderer = getRenderer(entity);
        EntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(EntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        EntityRenderer renderer = renderers.get(state.entityType);
        poseStack.pushPose();
        poseStack.translate(state.x - camera.x(), state.y - camera.y(), state.z - camera.z());
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
