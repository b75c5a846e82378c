package pridadex.mixin;

import pridadex.component.ModComponents;
import pridadex.item.HeavensVerdictItem;
import pridadex.item.ModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps lineage when upgrading through an ordinary shaped recipe.
 *
 * <p>After vanilla assembly, the first ingredient stack that is the result's previous generation
 * is transmuted into the result item, keeping its components. Damage is reset, throw mode is
 * turned off and the projectile owner is removed.</p>
 */
@Mixin(ShapedRecipe.class)
public abstract class ShapedRecipeMixin {
    @Inject(method = "assemble", at = @At("RETURN"), cancellable = true)
    private void heavensVerdict$inheritLineageComponents(CraftingInput input, CallbackInfoReturnable<ItemStack> callback) {
        // The vanilla result's item decides which generation to look for in the grid.
        ItemStack result = callback.getReturnValue();
        Item previous = ModItems.previousGenerationFor(result);
        // Recipes whose result has no previous generation are left exactly as vanilla made them.
        if (previous == null) return;

        for (ItemStack ingredient : input.items()) {
            if (!ingredient.is(previous)) continue;

            // Components such as enchantments and names are copied from the ingredient, while item
            // and count come from the result.
            ItemStack inherited = ingredient.transmuteCopy(result.getItem(), result.getCount());
            inherited.setDamageValue(0);
            HeavensVerdictItem.setThrowMode(inherited, false);
            // Stops an owner link from a thrown earlier generation carrying over to the upgraded
            // item.
            inherited.remove(ModComponents.PROJECTILE_OWNER);
            callback.setReturnValue(inherited);
            // Only the first matching ingredient gives its components, scanning the grid in input
            // order.
            return;
        }
    }
}
