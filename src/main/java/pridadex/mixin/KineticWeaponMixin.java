package pridadex.mixin;

import pridadex.item.ModItems;
import pridadex.special.ChargeHitContext;
import pridadex.special.EffectiveWeaponDamage;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.KineticWeapon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side damage handling for weapons that support the enhanced lunge.
 *
 * <p>While the kinetic damage loop runs, a charge hit context is kept open for the attacker. The
 * attribute redirect swaps the attacker's base attack value for the effective weapon damage, and
 * the damage condition also passes whenever the weapon's knockback condition does.</p>
 */
@Mixin(KineticWeapon.class)
public abstract class KineticWeaponMixin {
    /**
     * Opens a charge hit context for the attacker before vanilla runs its damage loop, so stab
     * hits inside the loop can tell they came from an enhanced-lunge charge.
     */
    @Inject(method = "damageEntities", at = @At("HEAD"))
    private void heavensVerdict$beginChargeDamageContext(ItemStack weapon, int ticks, LivingEntity user, EquipmentSlot slot, CallbackInfo callback) {
        if (ModItems.supportsEnhancedLunge(weapon)) ChargeHitContext.begin(user);
    }

    /**
     * Ends the context on every normal return, even for weapons that never began one, so no
     * context stays open after the loop.
     */
    @Inject(method = "damageEntities", at = @At("RETURN"))
    private void heavensVerdict$endChargeDamageContext(ItemStack weapon, int ticks, LivingEntity user, EquipmentSlot slot, CallbackInfo callback) {
        ChargeHitContext.end(user);
    }

    /**
     * Only enhanced-lunge weapons held by a server player get the effective weapon damage; every
     * other caller keeps the vanilla base attribute value.
     */
    @Redirect(method = "damageEntities", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getAttributeBaseValue(Lnet/minecraft/core/Holder;)D"))
    private double heavensVerdict$useEffectiveWeaponDamage(
            LivingEntity user,
            Holder<Attribute> attribute,
            ItemStack weapon,
            int ticks,
            LivingEntity attacker,
            EquipmentSlot slot
    ) {
        // The weapon and attacker come from the captured damageEntities arguments, not from the
        // redirected call's receiver.
        if (ModItems.supportsEnhancedLunge(weapon) && attacker instanceof ServerPlayer player)
            return EffectiveWeaponDamage.baseAttack(player, weapon);
        return user.getAttributeBaseValue(attribute);
    }

    // When the damage condition fails for an enhanced-lunge weapon, fall back to its knockback condition.
    @Redirect(
            method = "damageEntities",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/component/KineticWeapon$Condition;test(IDDD)Z", ordinal = 2)
    )
    private boolean heavensVerdict$damageWheneverChargeKnockbackQualifies(
            KineticWeapon.Condition damageCriteria,
            int ticksUsed,
            double attackerSpeed,
            double forwardMovement,
            double forwardVelocity,
            ItemStack weapon,
            int unusedTicks,
            LivingEntity user,
            EquipmentSlot unusedSlot
    ) {
        // The vanilla damage test runs first; its result is returned unchanged for other weapons
        // or when it already passes.
        boolean damages = damageCriteria.test(ticksUsed, attackerSpeed, forwardMovement, forwardVelocity);
        if (!ModItems.supportsEnhancedLunge(weapon) || damages) return damages;

        // Casting through Object is needed because the mixin class is not a KineticWeapon subtype
        // at compile time.
        KineticWeapon self = (KineticWeapon)(Object)this;
        // A weapon with no knockback conditions falls back to false, so it deals no damage here.
        return self.knockbackConditions()
                .map(knockback -> knockback.test(ticksUsed, attackerSpeed, forwardMovement, forwardVelocity))
                .orElse(false);
    }
}
