// Stand-in for Minecraft's net.minecraft.client.resources.model.geometry.BakedQuad: four corners,
// their packed texture coordinates, the face and how it is drawn.
package net.minecraft.client.resources.model.geometry;

import org.joml.Vector3fc;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3, Direction direction, MaterialInfo materialInfo) {
    public record MaterialInfo(TextureAtlasSprite sprite, String layer, RenderType renderType, int tintIndex, boolean shade, int lightEmission) {
    }
}
