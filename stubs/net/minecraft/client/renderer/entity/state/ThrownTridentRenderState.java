// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.ThrownTridentRenderState.
package net.minecraft.client.renderer.entity.state;

/**
 * Minecraft's version also carries a foil flag.
 */
public class ThrownTridentRenderState extends EntityRenderState {
    public float yRot;
    public float xRot;
}
