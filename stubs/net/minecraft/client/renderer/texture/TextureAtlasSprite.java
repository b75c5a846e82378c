// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: a texture on
// an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier atlasLocation, Identifier contents) {
}
