/*
 * Checks the output of the lineage crafting recipes through the server's recipe manager, on a 3x3
 * grid with the input item in the centre slot. Upgrading a Storm Spear ringed by lightning rods
 * gives a Thunder Spear that keeps enchantments and custom name but has zero damage, throw mode
 * off and no projectile owner. A damaged vanilla trident ringed by copper ingots gives an
 * undamaged Storm Spear.
 */
package pridadex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.enchantment.Enchantments;

import pridadex.GameFixture;
import pridadex.component.ModComponents;

/** Job 12: crafting an upgrade through the mod's recipe keeps the lineage item's components. */
class CraftingUpgradeTest {
    @Test
    void upgradeKeepsComponentsResetsDamageAndClearsThrowModeAndOwner() {
        GameFixture fixture = new GameFixture();
        // The spear is given every component the upgrade must keep or drop: Loyalty 2 and a name
        // to keep, damage 100, throw mode and an owner to clear.
        ItemStack spear = GameFixture.enchant(fixture.level, new ItemStack(ModItems.STORM_SPEAR), Enchantments.LOYALTY, 2);
        spear.set(DataComponents.CUSTOM_NAME, Component.literal("Old Faithful"));
        spear.setDamageValue(100);
        HeavensVerdictItem.setThrowMode(spear, true);
        spear.set(ModComponents.PROJECTILE_OWNER, fixture.player.getUUID().toString());
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, new ItemStack(Items.LIGHTNING_ROD)));
        // Index 4 is the centre of the 3x3 grid, read row by row.
        grid.set(4, spear);

        ItemStack result = fixture.game.server().getRecipeManager().craft(CraftingInput.of(3, 3, grid)).orElseThrow();
        assertTrue(result.is(ModItems.THUNDER_SPEAR));
        // Enchantments are compared as whole components, so both the set and the levels must
        // match.
        assertEquals(spear.get(DataComponents.ENCHANTMENTS), result.get(DataComponents.ENCHANTMENTS));
        assertEquals("Old Faithful", result.get(DataComponents.CUSTOM_NAME).getString());
        assertEquals(0, result.getDamageValue());
        assertFalse(HeavensVerdictItem.isThrowMode(result));
        assertNull(result.get(ModComponents.PROJECTILE_OWNER));
    }

    @Test
    void generationOneFromATridentIsLeftAsTheRecipeMadeIt() {
        GameFixture fixture = new GameFixture();
        ItemStack trident = new ItemStack(Items.TRIDENT);
        trident.setDamageValue(30);
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, new ItemStack(Items.COPPER_INGOT)));
        grid.set(4, trident);
        // A plain trident has no lineage components to carry, so only its damage of 30 is checked
        // to be gone.
        ItemStack result = fixture.game.server().getRecipeManager().craft(CraftingInput.of(3, 3, grid)).orElseThrow();
        assertTrue(result.is(ModItems.STORM_SPEAR));
        assertEquals(0, result.getDamageValue());
    }
}
