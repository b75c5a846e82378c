/*
 * Generates client-side getters for an item render state's private active layer count and its
 * layer array.
 */
package pridadex.mixin.client;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.class)
public interface ItemStackRenderStateAccessor {
    @Accessor("activeLayerCount")
    int heavensVerdict$getActiveLayerCount();

    @Accessor("layers")
    ItemStackRenderState.LayerRenderState[] heavensVerdict$getLayers();
}
