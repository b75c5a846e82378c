// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: reads the shaped
// recipes of every data/<namespace>/recipe/*.json on the class path and crafts with them.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class RecipeManager {
    private final List<ShapedRecipe> recipes;

    private RecipeManager(List<ShapedRecipe> recipes) {
        this.recipes = recipes;
    }

    public static RecipeManager load() {
        List<ShapedRecipe> recipes = new ArrayList<>();
        try {
            for (URL url : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of())) {
                        readAll(jar.getPath("/data"), recipes);
                    }
                } else {
                    readAll(Path.of(uri), recipes);
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Could not read recipes", exception);
        }
        return new RecipeManager(recipes);
    }

    private static void readAll(Path data, List<ShapedRecipe> recipes) throws IOException {
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Only files directly in a folder named recipe are read, so recipes in nested
                // subfolders, which Minecraft also loads, are skipped.
                if (file.getParent() != null && file.getParent().getFileName().toString().equals("recipe") && file.toString().endsWith(".json")) {
                    JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    // Only shaped crafting recipes are kept; Minecraft also loads shapeless,
                    // smelting and other recipe types.
                    if (json.get("type").getAsString().equals("minecraft:crafting_shaped")) {
                        recipes.add(parseShaped(json));
                    }
                }
            }
        }
    }

    private static ShapedRecipe parseShaped(JsonObject json) {
        List<String> rows = new ArrayList<>();
        for (JsonElement row : json.getAsJsonArray("pattern")) {
            rows.add(row.getAsString());
        }
        JsonObject key = json.getAsJsonObject("key");
        int width = rows.get(0).length();
        List<Item> pattern = new ArrayList<>();
        for (String row : rows) {
            for (char symbol : row.toCharArray()) {
                pattern.add(symbol == ' ' ? null : item(key.get(String.valueOf(symbol)).getAsString()));
            }
        }
        JsonObject result = json.getAsJsonObject("result");
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        return new ShapedRecipe(width, rows.size(), pattern, new ItemStack(item(result.get("id").getAsString()), count));
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) {
            // An unknown item aborts the whole load here, whereas Minecraft logs the bad recipe
            // and keeps loading the rest.
            throw new IllegalStateException("Unknown item in recipe: " + id);
        }
        return item;
    }

    /** The result of the first recipe that matches the grid. */
    public Optional<ItemStack> craft(CraftingInput input) {
        for (ShapedRecipe recipe : recipes) {
            if (recipe.matches(input)) {
                return Optional.of(recipe.assemble(input));
            }
        }
        return Optional.empty();
    }
}
