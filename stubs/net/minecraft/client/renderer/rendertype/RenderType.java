// Stand-in for Minecraft's render types: how quads on an atlas are drawn.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture, boolean translucent) {
}
