/*
 * Computes a player's attack damage with a weapon that need not be held, keeping their non-item
 * bonuses and then applying the weapon's enchantments against a target.
 */
package pridadex.special;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class EffectiveWeaponDamage {
	private EffectiveWeaponDamage() {
	}

	// Attack damage the owner would have if sourceWeapon replaced the current main-hand item
	public static float baseAttack(ServerPlayer owner, ItemStack sourceWeapon) {
		double attributeBase = owner.getAttributeBaseValue(Attributes.ATTACK_DAMAGE);
		double liveValue = owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
		ItemStack currentMainHand = owner.getMainHandItem();
		double currentItemValue = modifiers(currentMainHand)
				.compute(Attributes.ATTACK_DAMAGE, attributeBase, EquipmentSlot.MAINHAND);
		// Example: base 1 with a held +6 sword computes to 7, and a live value of 10 leaves 3; a
		// +8 source weapon then yields 9 + 3 = 12.
		double nonItemContribution = liveValue - currentItemValue;
		double sourceValue = modifiers(sourceWeapon)
				.compute(Attributes.ATTACK_DAMAGE, attributeBase, EquipmentSlot.MAINHAND)
				+ nonItemContribution;
		// Clamped so that large negative modifiers never produce negative damage.
		return (float) Math.max(0.0, sourceValue);
	}

	public static float against(ServerLevel level, ServerPlayer owner, ItemStack sourceWeapon,
			Entity target, DamageSource damageSource) {
		return EnchantmentHelper.modifyDamage(level, sourceWeapon, target, damageSource,
				baseAttack(owner, sourceWeapon));
	}

	private static ItemAttributeModifiers modifiers(ItemStack stack) {
		// A stack without the component counts as having no modifiers, so compute returns the base
		// value.
		return stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
				ItemAttributeModifiers.EMPTY);
	}
}
