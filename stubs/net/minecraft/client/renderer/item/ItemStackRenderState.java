// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemStackRenderState: the layers of
// quads an item model resolved to, reused from frame to frame.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public class ItemStackRenderState {
    private int activeLayerCount;
    private LayerRenderState[] layers = {new LayerRenderState()};

    public void clear() {
        for (int i = 0; i < activeLayerCount; i++) {
            layers[i].clear();
        }
        activeLayerCount = 0;
    }

    public LayerRenderState newLayer() {
        if (activeLayerCount == layers.length) {
            LayerRenderState[] grown = new LayerRenderState[layers.length * 2];
            System.arraycopy(layers, 0, grown, 0, layers.length);
            for (int i = layers.length; i < grown.length; i++) {
                grown[i] = new LayerRenderState();
            }
            layers = grown;
        }
        return layers[activeLayerCount++];
    }

    /**
     * The overlay and outline color are dropped here, unlike Minecraft, which passes them along
     * with each layer.
     */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        for (int i = 0; i < activeLayerCount; i++) {
            collector.submitItem(poseStack, layers[i].quads, layers[i].tints, layers[i].foilType, light);
        }
    }

    public enum FoilType {
        NONE,
        STANDARD
    }

    public static final class LayerRenderState {
        private final List<BakedQuad> quads = new ArrayList<>();
        private final List<Integer> tints = new ArrayList<>();
        private FoilType foilType = FoilType.NONE;

        void clear() {
            quads.clear();
            tints.clear();
            foilType = FoilType.NONE;
        }

        public List<BakedQuad> prepareQuadList() {
            return quads;
        }

        public List<Integer> tintLayers() {
            return tints;
        }

        public void setFoilType(FoilType foilType) {
            this.foilType = foilType;
        }
    }
}
