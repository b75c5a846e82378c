// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState: what a
// renderer extracted from one entity for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public int lightCoords;
    public int outlineColor;
}
