// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemModelResolver: fills an item
// render state with a layer of quads built from the item's model: the model named by
// assets/<ns>/items/<id>.json, one quad per model element (one for a model without elements).
package net.minecraft.client.renderer.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Quads come from the item and model JSON on the classpath and are cached per item id, not taken
 * from baked models; the display context and entity are ignored.
 */
public class ItemModelResolver {
    private static final Identifier BLOCK_ATLAS = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    private final Map<Identifier, List<BakedQuad>> models = new HashMap<>();

    public void updateForNonLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Entity entity) {
        state.clear();
        if (stack.isEmpty()) {
            return;
        }
        ItemStackRenderState.LayerRenderState layer = state.newLayer();
        layer.prepareQuadList().addAll(models.computeIfAbsent(BuiltInRegistries.ITEM.getKey(stack.getItem()), ItemModelResolver::bake));
        // Glint follows only stored enchantments here, whereas Minecraft's foil check also honors
        // the glint override component.
        boolean enchanted = !stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels().isEmpty();
        layer.setFoilType(enchanted ? ItemStackRenderState.FoilType.STANDARD : ItemStackRenderState.FoilType.NONE);
    }

    private static List<BakedQuad> bake(Identifier itemId) {
        JsonObject definition = read("/assets/" + itemId.getNamespace() + "/items/" + itemId.getPath() + ".json");
        Identifier modelId = definition == null ? itemId : Identifier.parse(definition.getAsJsonObject("model").get("model").getAsString());
        JsonObject model = read("/assets/" + modelId.getNamespace() + "/models/" + modelId.getPath() + ".json");
        TextureAtlasSprite sprite = new TextureAtlasSprite(BLOCK_ATLAS, modelId);
        BakedQuad.MaterialInfo material = new BakedQuad.MaterialInfo(sprite, "cutout", RenderTypes.itemCutout(BLOCK_ATLAS), -1, true, 0);
        List<BakedQuad> quads = new ArrayList<>();
        if (model == null || !model.has("elements")) {
            quads.add(quad(0, 0, 16, 16, material));
            return quads;
        }
        for (var element : model.getAsJsonArray("elements")) {
            var from = element.getAsJsonObject().getAsJsonArray("from");
            var to = element.getAsJsonObject().getAsJsonArray("to");
            // Each element becomes one flat north-facing quad from its x and y bounds at depth
            // 0.5, so z extents and per-face data are dropped.
            quads.add(quad(from.get(0).getAsFloat(), from.get(1).getAsFloat(), to.get(0).getAsFloat(), to.get(1).getAsFloat(), material));
        }
        return quads;
    }

    private static BakedQuad quad(float x1, float y1, float x2, float y2, BakedQuad.MaterialInfo material) {
        return new BakedQuad(new Vector3f(x1 / 16, y1 / 16, 0.5F), new Vector3f(x2 / 16, y1 / 16, 0.5F), new Vector3f(x2 / 16, y2 / 16, 0.5F),
                new Vector3f(x1 / 16, y2 / 16, 0.5F), 0L, 1L, 2L, 3L, Direction.NORTH, material);
    }

    private static JsonObject read(String path) {
        try (InputStream in = ItemModelResolver.class.getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception exception) {
            return null;
        }
    }
}
