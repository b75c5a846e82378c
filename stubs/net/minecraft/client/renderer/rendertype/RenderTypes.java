// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderTypes.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * These render types hold only a name, the atlas and a translucency flag, unlike Minecraft's full
 * draw state.
 */
public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType itemCutout(Identifier atlas) {
        return new RenderType("item_cutout", atlas, false);
    }

    public static RenderType itemTranslucent(Identifier atlas) {
        return new RenderType("item_translucent", atlas, true);
    }
}
