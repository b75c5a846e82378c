// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items that the
// recipes and the tests use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * Minecraft's trident also carries attack modifiers, rarity and other components; this one has
     * only durability 250.
     */
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().durability(250)));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item LIGHTNING_ROD = register("lightning_rod", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties()));

    private Items() {
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("minecraft", name), item);
    }
}
