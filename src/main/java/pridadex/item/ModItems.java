package pridadex.item;

import pridadex.HeavenSVerdict;

import java.util.List;
import java.util.Optional;

import legendaryonslaughtcore.api.LegendaryOnslaughtApi;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.KineticWeapon;

/**
 * The three generations of the lineage, in order; each generation's abilities include those of
 * the generations below it.
 */
public final class ModItems {
    public static final Item STORM_SPEAR = register("storm_spear", 250, 8.0);
    public static final Item THUNDER_SPEAR = register("thunder_spear", 500, 9.0);
    /**
     * The third generation, the item "Heaven's Verdict".
     */
    public static final Item PRIDADEX = register("pridadex", 1000, 10.0);

    /**
     * The position in this list plus one is the generation. THROWN_BASE_DAMAGE uses the same
     * positions, so the two lists must stay aligned.
     */
    private static final List<Item> LINEAGE = List.of(STORM_SPEAR, THUNDER_SPEAR, PRIDADEX);
    /**
     * Thrown base damage per generation; a vanilla trident's is 8.
     */
    private static final float[] THROWN_BASE_DAMAGE = {8.0F, 10.0F, 12.0F};

    private ModItems() {
    }

    /**
     * Empty on purpose; calling it loads the class, which runs the static registration above.
     */
    public static void initialize() {
    }

    /**
     * Each item charges like a spear (KINETIC_WEAPON) and carries a spear's attack modifiers: the
     * attack damage on top of the player's base, and a slower attack speed.
     */
    private static Item register(String path, int durability, double attackDamage) {
        // On the player's base attack speed of 4.0, the -2.9 modifier gives 1.1 attacks per
        // second. On the base damage of 1.0, STORM_SPEAR's 8.0 gives 9.
        Item.Properties properties = new Item.Properties()
                .durability(durability)
                .component(DataComponents.KINETIC_WEAPON, new KineticWeapon(
                        4.5,
                        Optional.of(new KineticWeapon.Condition(20, 1.0, 1.0)),
                        Optional.of(new KineticWeapon.Condition(200, 0.3, 0.2)),
                        Optional.of(new KineticWeapon.Condition(200, 0.6, 0.5)),
                        1.0F))
                .attributes(ItemAttributeModifiers.builder()
                        .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Identifier.fromNamespaceAndPath("minecraft", "base_attack_damage"),
                                attackDamage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ATTACK_SPEED, new AttributeModifier(Identifier.fromNamespaceAndPath("minecraft", "base_attack_speed"),
                                -2.9, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .build());
        return Registry.register(BuiltInRegistries.ITEM, HeavenSVerdict.id(path), new HeavensVerdictItem(properties));
    }

    /**
     * 1 to 3 for the lineage, 0 for anything else.
     */
    public static int generation(ItemStack stack) {
        // indexOf returns -1 for any item outside the lineage, which maps it to 0. STORM_SPEAR is
        // at index 0 and becomes 1; PRIDADEX is at index 2 and becomes 3.
        return LINEAGE.indexOf(stack.getItem()) + 1;
    }

    public static boolean isLineage(ItemStack stack) {
        return generation(stack) > 0;
    }

    /**
     * A lineage item whose abilities are not blocked, for example by being broken.
     */
    public static boolean isFunctionalLineage(ItemStack stack) {
        // A lineage item counts here only if LegendaryOnslaughtApi also allows its abilities.
        return isLineage(stack) && LegendaryOnslaughtApi.mayUseAbilities(stack);
    }

    public static boolean supportsRecovery(ItemStack stack) {
        return isLineage(stack);
    }

    public static boolean supportsEnhancedLunge(ItemStack stack) {
        return isLineage(stack);
    }

    /**
     * Lightning and elemental protection start at THUNDER_SPEAR (generation 2). The stormpath
     * starts only at PRIDADEX (generation 3).
     */
    public static boolean supportsLightning(ItemStack stack) {
        return generation(stack) >= 2;
    }

    public static boolean hasElementalItemProtection(ItemStack stack) {
        return generation(stack) >= 2;
    }

    public static boolean supportsStormpath(ItemStack stack) {
        return generation(stack) >= 3;
    }

    /**
     * 8, 10 and 12 for generations 1, 2 and 3; other items get the vanilla trident's 8.
     */
    public static float thrownBaseDamage(ItemStack stack) {
        int generation = generation(stack);
        // This guard keeps generation 0 from indexing position -1.
        return generation > 0 ? THROWN_BASE_DAMAGE[generation - 1] : 8.0F;
    }

    /**
     * The item one generation below the result's, or null for generation 1 and other items.
     */
    public static Item previousGenerationFor(ItemStack result) {
        int generation = generation(result);
        // Generation 3 gives LINEAGE.get(1), THUNDER_SPEAR, and generation 2 gives STORM_SPEAR.
        // Callers must handle null.
        return generation > 1 ? LINEAGE.get(generation - 2) : null;
    }
}
