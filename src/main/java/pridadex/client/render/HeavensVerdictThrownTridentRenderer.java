/*
 * Draws thrown tridents, replacing the usual trident model with the weapon stack synced onto the
 * projectile whenever that stack is non-empty. extractRenderState copies per-frame data from the
 * entity into a HeavensVerdictThrownTridentRenderState: a flag for a synced weapon, a flag for
 * ColossalVerdictEntity, scale, alpha and a resolved item model. submit then either hands the
 * state to the vanilla renderer or transforms the pose and submits the resolved item itself. A
 * colossal projectile with alpha below 0.999 first has its item layers rewritten by the fade
 * helper into tinted, translucent quads.
 */
package pridadex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import pridadex.entity.ColossalVerdictEntity;
import pridadex.entity.HeavensVerdictProjectileData;
import pridadex.mixin.client.ItemStackRenderStateAccessor;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownTridentRenderer;
import net.minecraft.client.renderer.entity.state.ThrownTridentRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class HeavensVerdictThrownTridentRenderer extends ThrownTridentRenderer {
    /**
     * Taken from the provider context once, then used on every extraction to fill the item model
     * of the render state.
     */
    private final ItemModelResolver itemModelResolver;

    public HeavensVerdictThrownTridentRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemModelResolver = context.getItemModelResolver();
    }

    @Override
    public ThrownTridentRenderState createRenderState() {
        // The casts in extractRenderState and submit depend on this subclass being the state
        // passed back to them.
        return new HeavensVerdictThrownTridentRenderState();
    }

    @Override
    public void extractRenderState(
            ThrownTrident projectile,
            ThrownTridentRenderState vanillaState,
            float tickProgress
    ) {
        // The vanilla pass fills yRot, xRot, lightCoords and outlineColor, which submit reads
        // later.
        super.extractRenderState(projectile, vanillaState, tickProgress);

        HeavensVerdictThrownTridentRenderState state =
                (HeavensVerdictThrownTridentRenderState) vanillaState;

        // This cast needs every ThrownTrident drawn here to implement
        // HeavensVerdictProjectileData, or it throws ClassCastException.
        ItemStack syncedWeapon =
                ((HeavensVerdictProjectileData) projectile).heavensVerdict$getSyncedWeaponStack();

        // An empty synced stack marks a plain trident, and submit then falls back to the vanilla
        // model.
        state.isHeavensVerdict =
                !syncedWeapon.isEmpty();

        state.isColossalVerdict =
                projectile instanceof ColossalVerdictEntity;

        // Non-colossal projectiles get 1.0, so the scale in submit leaves the model unchanged.
        state.renderScale =
                projectile instanceof ColossalVerdictEntity colossal
                        ? colossal.getRenderScale()
                        : 1.0F;

        // A value of 1.0 counts as fully opaque, and submit then skips the fade.
        state.renderAlpha =
                projectile instanceof ColossalVerdictEntity colossal
                        ? colossal.getFinalJudgementRenderAlpha(tickProgress)
                        : 1.0F;

        if (state.isHeavensVerdict) {
            itemModelResolver.updateForNonLiving(
                    state.heavensVerdictItem,
                    syncedWeapon,
                    ItemDisplayContext.NONE,
                    projectile
            );
        } else {
            // Clearing keeps an item model from an earlier extraction from staying in the state
            // when no weapon is synced.
            state.heavensVerdictItem.clear();
        }
    }

    @Override
    public boolean shouldRender(
            ThrownTrident projectile,
            Frustum frustum,
            double cameraX,
            double cameraY,
            double cameraZ
    ) {
        // The colossal projectile is too large for frustum culling to be reliable
        if (projectile instanceof ColossalVerdictEntity) {
            // A colossal projectile is drawn whatever the frustum and camera position.
            return true;
        }

        return super.shouldRender(
                projectile,
                frustum,
                cameraX,
                cameraY,
                cameraZ
        );
    }

    @Override
    public void submit(
            ThrownTridentRenderState vanillaState,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState cameraRenderState
    ) {
        HeavensVerdictThrownTridentRenderState state =
                (HeavensVerdictThrownTridentRenderState) vanillaState;

        // Plain tridents take the vanilla path unchanged, including its own push and pop of the
        // pose.
        if (!state.isHeavensVerdict) {
            super.submit(
                    vanillaState,
                    poseStack,
                    submitNodeCollector,
                    cameraRenderState
            );
            return;
        }

        // Paired with the popPose at the end, so these transforms never leak into later entities.
        poseStack.pushPose();

        if (state.isColossalVerdict) {
            // The translation comes before the scale and already multiplies by renderScale, so it
            // is not scaled a second time; a scale of 4 lifts the model by four times the
            // per-scale offset.
            poseStack.translate(
                    0.0D,
                    state.renderScale
                            * ColossalVerdictEntity.FINAL_JUDGEMENT_EMBED_OFFSET_PER_SCALE,
                    0.0D
            );
        }

        poseStack.scale(
                state.renderScale,
                state.renderScale,
                state.renderScale
        );

        if (state.isColossalVerdict) {
            // A colossal projectile ignores its yRot and xRot and always keeps this fixed
            // orientation.
            poseStack.mulPose(
                    Axis.YP.rotationDegrees(-90.0F)
            );

            poseStack.mulPose(
                    Axis.XP.rotationDegrees(180.0F)
            );

        } else {
            // Plain synced projectiles follow their flight direction: yaw first, then pitch about
            // Z, then a flip about X.
            poseStack.mulPose(
                    Axis.YP.rotationDegrees(state.yRot - 90.0F)
            );

            poseStack.mulPose(
                    Axis.ZP.rotationDegrees(state.xRot + 90.0F)
            );

            poseStack.mulPose(
                    Axis.XP.rotationDegrees(180.0F)
            );
        }

        // This 45-degree roll is applied on both branches, after the orientation.
        poseStack.mulPose(
                Axis.ZP.rotationDegrees(45.0F)
        );

        // Alpha at or above 0.999 would round to 255 anyway (0.999 × 255 ≈ 254.7), so the layer
        // rewrite is skipped.
        if (state.isColossalVerdict && state.renderAlpha < 0.999F) {
            heavensVerdict$applyFadeToItemState(
                    state.heavensVerdictItem,
                    state.renderAlpha
            );
        }

        // Light and outline come from the vanilla extraction, and the overlay is always the
        // neutral one.
        state.heavensVerdictItem.submit(
                poseStack,
                submitNodeCollector,
                state.lightCoords,
                OverlayTexture.NO_OVERLAY,
                state.outlineColor
        );

        poseStack.popPose();
    }

    // Tints every active layer with the given alpha and swaps its quads to a translucent render type
    private static void heavensVerdict$applyFadeToItemState(
            ItemStackRenderState itemState,
            float alpha
    ) {
        // The accessor reaches the layer array and active count, which ItemStackRenderState does
        // not expose.
        ItemStackRenderStateAccessor stateAccessor =
                (ItemStackRenderStateAccessor) itemState;

        int layerCount =
                stateAccessor.heavensVerdict$getActiveLayerCount();

        ItemStackRenderState.LayerRenderState[] layers =
                stateAccessor.heavensVerdict$getLayers();

        // With no layers there is nothing to tint, and the item is drawn as resolved.
        if (layers == null || layerCount <= 0) {
            return;
        }

        // Converts alpha to a byte and clamps it to 0 to 255, e.g. 0.5 gives round(127.5) = 128,
        // and an alpha above 1 is capped at 255.
        int alphaByte =
                Math.max(
                        0,
                        Math.min(
                                255,
                                Math.round(alpha * 255.0F)
                        )
                );

        // White colour channels leave the texture colours alone, so only the alpha changes.
        int fadeTint =
                ARGB.color(
                        alphaByte,
                        255,
                        255,
                        255
                );

        // Taking the minimum keeps the index inside the array even when the active count is larger
        // than the array.
        for (int i = 0; i < Math.min(layerCount, layers.length); i++) {
            ItemStackRenderState.LayerRenderState layer =
                    layers[i];

            if (layer == null) {
                continue;
            }

            // Any tints the model set are dropped and replaced by the single fade tint.
            layer.tintLayers().clear();
            layer.tintLayers().add(fadeTint);

            // Quads are replaced in place in the list this call returns.
            List<BakedQuad> quads =
                    layer.prepareQuadList();

            for (int quadIndex = 0; quadIndex < quads.size(); quadIndex++) {
                BakedQuad quad =
                        quads.get(quadIndex);

                BakedQuad.MaterialInfo material =
                        quad.materialInfo();

                // Sprite, layer, shade and light emission are copied, and only the render type
                // changes, to the translucent item type on the same atlas.
                BakedQuad.MaterialInfo translucentMaterial =
                        new BakedQuad.MaterialInfo(
                                material.sprite(),
                                material.layer(),
                                RenderTypes.itemTranslucent(
                                        material.sprite().atlasLocation()
                                ),
                                0,
                                material.shade(),
                                material.lightEmission()
                        );

                // Positions, UVs and face direction are copied unchanged, so the geometry stays
                // the same and only the material differs.
                quads.set(
                        quadIndex,
                        new BakedQuad(
                                quad.position0(),
                                quad.position1(),
                                quad.position2(),
                                quad.position3(),
                                quad.packedUV0(),
                                quad.packedUV1(),
                                quad.packedUV2(),
                                quad.packedUV3(),
                                quad.direction(),
                                translucentMaterial
                        )
                );
            }

            // Turning foil off removes the enchantment glint from faded layers.
            layer.setFoilType(
                    ItemStackRenderState.FoilType.NONE
            );
        }
    }
}
