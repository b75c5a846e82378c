/*
 * Adds Heaven's Verdict fields to the thrown trident render state: an item render state, two
 * flags, and a scale and alpha that default to 1.
 */
package pridadex.client.render;

import net.minecraft.client.renderer.entity.state.ThrownTridentRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

public final class HeavensVerdictThrownTridentRenderState extends ThrownTridentRenderState {
    public final ItemStackRenderState heavensVerdictItem = new ItemStackRenderState();
    public boolean isHeavensVerdict;
    public boolean isColossalVerdict;
    public float renderScale = 1.0F;
    public float renderAlpha = 1.0F;
}
