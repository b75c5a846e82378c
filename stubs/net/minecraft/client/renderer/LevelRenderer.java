// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer: knows which sections are
// drawn (those within the render distance of the camera) and holds the entity dispatcher.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;

public class LevelRenderer {
    private final Minecraft minecraft;
    private final EntityRenderDispatcher entityRenderDispatcher;

    public LevelRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher) {
        this.minecraft = minecraft;
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    public EntityRenderDispatcher entityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** A section is compiled and visible while its chunk is within the render distance of the player. */
    public boolean isSectionCompiledAndVisible(BlockPos pos) {
        if (minecraft.player == null) {
            return false;
        }
        // Height is ignored here; Minecraft looks up the section itself, Y included.
        int dx = (pos.getX() >> 4) - (minecraft.player.blockPosition().getX() >> 4);
        int dz = (pos.getZ() >> 4) - (minecraft.player.blockPosition().getZ() >> 4);
        return Math.max(Math.abs(dx), Math.abs(dz)) <= minecraft.renderDistance;
    }
}
