// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipe: a pattern of items on
// the grid that makes a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe {
    private final int width;
    private final int height;
    private final List<Item> pattern;
    private final ItemStack result;

    /** The pattern lists width * height items row by row; null marks an empty cell. */
    public ShapedRecipe(int width, int height, List<Item> pattern, ItemStack result) {
        this.width = width;
        this.height = height;
        this.pattern = pattern;
        this.result = result;
    }

    /** The grid matches when it holds the pattern at its top left and nothing else. */
    public boolean matches(CraftingInput input) {
        // Only the pattern as written matches. Minecraft also accepts it mirrored.
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                Item expected = x < width && y < height ? pattern.get(x + y * width) : null;
                ItemStack actual = input.getItem(x, y);
                if (expected == null ? !actual.isEmpty() : !actual.is(expected)) {
                    return false;
                }
            }
        }
        return true;
    }

    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

}
