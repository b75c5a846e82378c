// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: a data-driven
// enchantment; here only its maximum level and, per level, the extra attack damage it gives.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;

public record Enchantment(int maxLevel, float damagePerLevel) {
    private static Registry<Enchantment> registry;

    /** The enchantment registry every world shares here (Loyalty, Fire Aspect, Lunge). */
    public static synchronized Registry<Enchantment> bootstrap() {
        if (registry == null) {
            registry = new Registry<>(Registries.ENCHANTMENT);
            registry.add(Enchantments.LOYALTY.identifier(), new Enchantment(3, 0.0F));
            registry.add(Enchantments.FIRE_ASPECT.identifier(), new Enchantment(2, 0.0F));
            registry.add(Enchantments.LUNGE.identifier(), new Enchantment(3, 0.0F));
        }
        return registry;
    }
}
