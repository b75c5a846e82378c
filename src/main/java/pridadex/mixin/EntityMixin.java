/*
 * Adds Heaven's Verdict behaviour to every entity. This covers movement clipping against Final
 * Judgement, void, fire and lightning handling for qualifying thrown tridents, and custom
 * lightning damage. Lightning bolts carry their settings as entity tags. The thunderHit HEAD hook
 * parses these into pending fields on the struck entity. The redirected hurtServer call in that
 * method reads the fields to filter targets, add bonus and weapon damage, apply a multiplier and
 * record the hit with LightningEventManager. The pending fields are reset at each thunderHit, so
 * they hold values only for the bolt being processed.
 */
package pridadex.mixin;

import pridadex.entity.HeavensVerdictLightningVictim;
import pridadex.entity.HeavensVerdictSpecialProjectile;
import pridadex.entity.HeavensVerdictVoidReturn;
import pridadex.item.ModItems;
import pridadex.special.FinalJudgementCollision;
import pridadex.special.LightningEventManager;

import java.util.UUID;

import legendaryonslaughtcore.api.LegendaryOnslaughtApi;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityMixin {
    /**
     * Each prefix is followed by a value parsed in captureLightningMetadata: a UUID for owner,
     * target and event, and a float for bonus damage and multiplier.
     */
    @Unique private static final String OWNER_TAG_PREFIX = "heavens-verdict:lightning_owner=";
    @Unique private static final String BONUS_DAMAGE_TAG_PREFIX = "heavens-verdict:bonus_lightning_damage=";
    @Unique private static final String DAMAGE_MULTIPLIER_TAG_PREFIX = "heavens-verdict:lightning_damage_multiplier=";
    @Unique private static final String OVERCHARGE_EVENT_TAG_PREFIX = "heavens-verdict:overcharge_event=";
    @Unique private static final String LIGHTNING_TARGET_TAG_PREFIX = "heavens-verdict:lightning_target=";
    @Unique private static final String DIVINE_STORM_TAG = "heavens-verdict:divine_storm";
    /**
     * 240 ticks, that is 12 seconds of kill credit.
     */
    @Unique private static final int PLAYER_CREDIT_TICKS = 20 * 12;
    /**
     * Pending bolt values for this entity, written at thunderHit HEAD and read by the hurtServer
     * redirect in the same call.
     */
    @Unique private float heavensVerdict$pendingBonusLightningDamage;
    /**
     * The default of 1.0 leaves damage unchanged.
     */
    @Unique private float heavensVerdict$pendingLightningDamageMultiplier = 1.0F;
    @Unique private UUID heavensVerdict$pendingLightningOwner;
    @Unique private UUID heavensVerdict$pendingOverchargeEvent;
    @Unique private UUID heavensVerdict$pendingIntendedLightningTarget;
    @Unique private boolean heavensVerdict$pendingDivineStorm;

    /**
     * Clips this entity's movement against Final Judgement.
     */
    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private Vec3 heavensVerdict$collideWithFinalJudgement(Vec3 movement) {
        return FinalJudgementCollision.clipMovement((Entity) (Object) this, movement);
    }

    @Inject(method = "onBelowWorld", at = @At("HEAD"), cancellable = true)
    private void heavensVerdict$protectLoyaltyArtifactFromVoid(CallbackInfo callbackInfo) {
        // The chain event ends before the void-return check, so it also ends when that check
        // cancels onBelowWorld.
        if ((Object) this instanceof ThrownTrident thrownTrident
                && (Object) this instanceof HeavensVerdictSpecialProjectile heavensVerdictProjectile
                && ModItems.supportsLightning(thrownTrident.getWeaponItem())) {
            // End the projectile's chain event once it falls out of the world.
            heavensVerdictProjectile.heavensVerdict$finishChainEvent();
        }

        if ((Object) this instanceof HeavensVerdictVoidReturn voidReturn
                && voidReturn.heavensVerdict$isHeavensVerdictProjectile()) {
            // Cancelling skips the vanilla below-world handling and keeps the projectile alive; if
            // the return fails, that handling proceeds.
            if (voidReturn.heavensVerdict$tryForceVoidReturn()) {
                callbackInfo.cancel();
            }
            return;
        }
    }

    @Inject(method = "fireImmune", at = @At("HEAD"), cancellable = true)
    private void heavensVerdict$protectElementalSpearFromFire(CallbackInfoReturnable<Boolean> callbackInfo) {
        if ((Object) this instanceof ThrownTrident thrownTrident
                && ModItems.hasElementalItemProtection(thrownTrident.getWeaponItem())) {
            // Forces fire immunity for the spear entity whatever vanilla would answer.
            callbackInfo.setReturnValue(true);
        }
    }

    @Inject(method = "thunderHit", at = @At("HEAD"), cancellable = true)
    private void heavensVerdict$protectElementalSpearFromLightning(ServerLevel level, LightningBolt lightningBolt, CallbackInfo callbackInfo) {
        if ((Object) this instanceof ThrownTrident thrownTrident
                && ModItems.hasElementalItemProtection(thrownTrident.getWeaponItem())) {
            // Protect the weapon itself, not the entity potentially holding it.
            callbackInfo.cancel();
        }
    }

    @Inject(method = "thunderHit", at = @At("HEAD"))
    private void heavensVerdict$captureLightningMetadata(ServerLevel level, LightningBolt lightning, CallbackInfo callbackInfo) {
        // Reset first so values from an earlier bolt cannot carry over to this one.
        heavensVerdict$pendingBonusLightningDamage = 0.0F;
        heavensVerdict$pendingLightningDamageMultiplier = 1.0F;
        heavensVerdict$pendingLightningOwner = null;
        heavensVerdict$pendingOverchargeEvent = null;
        heavensVerdict$pendingIntendedLightningTarget = null;
        heavensVerdict$pendingDivineStorm = false;

        // Unknown tags are ignored, and a later tag with the same prefix overwrites an earlier
        // one.
        for (String tag : lightning.entityTags()) {
            if (tag.equals(DIVINE_STORM_TAG)) {
                heavensVerdict$pendingDivineStorm = true;
                continue;
            }
            if (tag.startsWith(BONUS_DAMAGE_TAG_PREFIX)) {
                try {
                    float bonusDamage = Float.parseFloat(tag.substring(BONUS_DAMAGE_TAG_PREFIX.length()));
                    // Zero, negative and NaN bonuses are ignored, keeping 0.
                    if (bonusDamage > 0.0F) {
                        heavensVerdict$pendingBonusLightningDamage = bonusDamage;
                    }
                } catch (NumberFormatException ignored) {
                    // Invalid metadata should not disrupt vanilla lightning handling.
                }
            } else if (tag.startsWith(DAMAGE_MULTIPLIER_TAG_PREFIX)) {
                try {
                    float multiplier = Float.parseFloat(tag.substring(DAMAGE_MULTIPLIER_TAG_PREFIX.length()));
                    // Rejects NaN, infinity and negatives. A multiplier of 0 is accepted and
                    // zeroes the total damage.
                    if (Float.isFinite(multiplier) && multiplier >= 0.0F) {
                        heavensVerdict$pendingLightningDamageMultiplier = multiplier;
                    }
                } catch (NumberFormatException ignored) {
                    // A malformed multiplier must not affect unrelated vanilla side effects.
                }
            } else if (tag.startsWith(OWNER_TAG_PREFIX)) {
                try {
                    heavensVerdict$pendingLightningOwner = UUID.fromString(tag.substring(OWNER_TAG_PREFIX.length()));
                } catch (IllegalArgumentException ignored) {
                    // Malformed metadata must only lose the credit, not disrupt the bolt.
                }
            } else if (tag.startsWith(LIGHTNING_TARGET_TAG_PREFIX)) {
                try {
                    heavensVerdict$pendingIntendedLightningTarget = UUID.fromString(tag.substring(LIGHTNING_TARGET_TAG_PREFIX.length()));
                } catch (IllegalArgumentException ignored) {
                    // A malformed target marker must not cancel unrelated vanilla effects.
                }
            } else if (tag.startsWith(OVERCHARGE_EVENT_TAG_PREFIX)) {
                // A malformed event id leaves the bolt without an event, so none of the event
                // handling below applies.
                try {
                    heavensVerdict$pendingOverchargeEvent = UUID.fromString(tag.substring(OVERCHARGE_EVENT_TAG_PREFIX.length()));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        // Credit is given only to living entities that implement the victim interface and were
        // struck by a bolt with a parsed owner.
        if ((Object) this instanceof LivingEntity entity
                && (Object) this instanceof HeavensVerdictLightningVictim victim
                && heavensVerdict$pendingLightningOwner != null) {
            victim.heavensVerdict$rememberLightningOwner(
                    heavensVerdict$pendingLightningOwner,
                    level.getGameTime() + PLAYER_CREDIT_TICKS
            );
            // If the owner is offline, only the remembered owner is stored.
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(heavensVerdict$pendingLightningOwner);
            if (owner != null) {
                // Credit the bolt's owner as the last player to hurt this entity.
                entity.setLastHurtByPlayer(owner, PLAYER_CREDIT_TICKS);
            }
        }
    }

    // Redirecting only this call preserves the normal lightning entity, sound, shake, and block effects.
    @Redirect(
            method = "thunderHit",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurtServer(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            )
    )
    private boolean heavensVerdict$damageAndAwardOvercharge(
            Entity target,
            ServerLevel level,
            DamageSource damageSource,
            float vanillaDamage
    ) {
        Entity self = (Entity) (Object) this;
        ServerPlayer abilityOwner = LightningEventManager.owner(
                level.getServer(),
                heavensVerdict$pendingOverchargeEvent
        );
        // Returning false reports no damage and skips hurtServer entirely.
        if (abilityOwner != null && !LegendaryOnslaughtApi.mayAffect(abilityOwner, target)) {
            return false;
        }
        if (!heavensVerdict$pendingDivineStorm
                && heavensVerdict$pendingIntendedLightningTarget != null
                && !self.getUUID().equals(heavensVerdict$pendingIntendedLightningTarget)) {
            // A targeted bolt only damages its intended target, unless it is a Divine Storm bolt.
            return false;
        }

        // Targets that LightningEventManager reports as duplicates for this event take no damage
        // from this bolt.
        if (heavensVerdict$pendingOverchargeEvent != null
                && LightningEventManager.isDuplicate(heavensVerdict$pendingOverchargeEvent, target)) {
            return false;
        }
        if (heavensVerdict$pendingOverchargeEvent != null
                && LightningEventManager.isOwnedBy(heavensVerdict$pendingOverchargeEvent, target)
                && target instanceof LivingEntity living
                && (ModItems.supportsLightning(living.getMainHandItem())
                || ModItems.supportsLightning(living.getOffhandItem()))) {
            // The event's owner holding a lightning weapon is never damaged by its own bolt.
            LightningEventManager.markDamaged(heavensVerdict$pendingOverchargeEvent, target);
            return false;
        }

        float weaponDamage = 0.0F;
        // A bolt with an intended target and no bonus damage is a direct-target bolt.
        boolean directTargetBolt = heavensVerdict$pendingIntendedLightningTarget != null
                && heavensVerdict$pendingBonusLightningDamage <= 0.0F;
        // Weapon damage applies only to the base bolt, not to bonus or directly targeted bolts.
        if (heavensVerdict$pendingOverchargeEvent != null
                && heavensVerdict$pendingBonusLightningDamage <= 0.0F
                && !directTargetBolt) {
            weaponDamage = LightningEventManager.weaponDamage(
                    heavensVerdict$pendingOverchargeEvent,
                    level,
                    target,
                    damageSource
            );
        }
        // Example: vanilla 5, bonus 3 (so weapon damage is 0) and multiplier 1.5 give 12; vanilla
        // 5, weapon damage 4 and multiplier 1 give 9.
        float totalLightningDamage = (vanillaDamage + heavensVerdict$pendingBonusLightningDamage + weaponDamage)
                * heavensVerdict$pendingLightningDamageMultiplier;
        boolean damaged = target.hurtServer(level, damageSource, totalLightningDamage);
        // A refused hit records nothing for the event.
        if (!damaged) {
            return false;
        }
        // Post-attack effects run only after damage has actually landed, and after the hit is
        // marked and recorded.
        if (heavensVerdict$pendingOverchargeEvent != null) {
            LightningEventManager.markDamaged(heavensVerdict$pendingOverchargeEvent, target);
            LightningEventManager.recordSuccessfulHit(heavensVerdict$pendingOverchargeEvent, target);
            LightningEventManager.applyPostAttackEffects(
                    heavensVerdict$pendingOverchargeEvent,
                    level,
                    target,
                    damageSource
            );
        }
        return true;
    }
}
