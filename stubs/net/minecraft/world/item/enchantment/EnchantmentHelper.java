// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper: enchantment
// levels and the effects of Fire Aspect and Lunge.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    /** The damage plus each enchantment's per-level damage bonus. */
    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float damage) {
        float result = damage;
        for (var entry : weapon.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels().entrySet()) {
            result += entry.getKey().value().damagePerLevel() * entry.getValue();
        }
        return result;
    }

    /** After an attack with the item: Fire Aspect sets the target on fire for 4 seconds a level. */
    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source, ItemStack weapon) {
        int fireAspect = getItemEnchantmentLevel(lookup(level, Enchantments.FIRE_ASPECT), weapon);
        if (fireAspect > 0) {
            target.igniteForSeconds(fireAspect * 4.0F);
        }
    }

    /** After a spear jab: Lunge pushes the user along its look and costs food. */
    public static void doPostPiercingAttackEffects(ServerLevel level, LivingEntity user) {
        int lunge = getItemEnchantmentLevel(lookup(level, Enchantments.LUNGE), user.getMainHandItem());
        if (lunge > 0) {
            Vec3 look = user.getLookAngle();
            user.addDeltaMovement(new Vec3(look.x, 0.0, look.z).normalize().scale(0.5 * lunge));
            if (user instanceof Player player) {
                player.causeFoodExhaustion(4.0F);
            }
        }
    }

    private static Holder<Enchantment> lookup(ServerLevel level, net.minecraft.resources.ResourceKey<Enchantment> key) {
        return level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }
}
