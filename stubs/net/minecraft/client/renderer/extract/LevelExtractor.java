// Stand-in for Minecraft's net.minecraft.client.renderer.extract.LevelExtractor: extracts the
// render states of the client level's visible entities for a frame.
package net.minecraft.client.renderer.extract;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;

public class LevelExtractor {
    private final Minecraft minecraft;
    private final LevelRenderer levelRenderer;
    private ClientLevel level;

    public LevelExtractor(Minecraft minecraft, LevelRenderer levelRenderer) {
        this.minecraft = minecraft;
        this.levelRenderer = levelRenderer;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    /** Every entity but the camera's own player whose section is drawn and that its renderer wants to draw. */
    public void extractVisibleEntities(Camera camera, Frustum frustum, DeltaTracker deltaTracker, LevelRenderState state) {
        if (level == null) {
            return;
        }
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        for (Entity entity : level.getAllEntities()) {
            EntityRenderer<? super Entity, ?> renderer = levelRenderer.entityRenderDispatcher().getRenderer(entity);
            // The player is skipped even in third person; Minecraft draws it when the camera is
            // detached.
            if (entity == minecraft.player || renderer == null || !levelRenderer.isSectionCompiledAndVisible(entity.blockPosition())
                    || !renderer.shouldRender(entity, frustum, camera.position().x, camera.position().y, camera.position().z)) {
                continue;
            }
            state.entityRenderStates.add(levelRenderer.entityRenderDispatcher().extractEntity(entity, partialTick));
        }
        state.lastEntityRenderStateCount = state.entityRenderStates.size();
    }
}
