/*
 * Adds two server-side hooks to every living entity. The first lets stab hits during an open
 * charge context award overcharge stacks. The second lets a mob marked with a lightning owner drop
 * experience credited to that owner. The owner and its expiry game time are stored on the entity
 * by rememberLightningOwner, which must run before death for the experience hook to act. A
 * per-entity flag limits the replacement drop to one orb, even if dropExperience runs again.
 */
package pridadex.mixin;

import pridadex.entity.HeavensVerdictLightningVictim;
import pridadex.item.ModItems;
import pridadex.special.ChargeHitContext;
import pridadex.special.OverchargeManager;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.gamerules.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin implements HeavensVerdictLightningVictim {
    /**
     * Stays null until an owner is remembered; while it is null, dropExperience falls through to
     * vanilla.
     */
    @Unique private UUID heavensVerdict$lightningOwner;
    /**
     * The expiry is inclusive: with expiresAt 1000, a death at game time 1000 is credited to the
     * owner and one at 1001 gets the vanilla drop.
     */
    @Unique private long heavensVerdict$lightningOwnerExpiresAt;
    /**
     * Set on the first credited drop; every later call is still cancelled but spawns nothing.
     */
    @Unique private boolean heavensVerdict$experienceHandled;

    /**
     * A later call overwrites both the owner and the expiry, so only the most recent owner counts.
     */
    @Override
    public void heavensVerdict$rememberLightningOwner(UUID owner, long expiresAtGameTime) {
        this.heavensVerdict$lightningOwner = owner;
        this.heavensVerdict$lightningOwnerExpiresAt = expiresAtGameTime;
    }

    // A stab that actually damages its target during an active charge, with a lightning-capable
    // weapon in the used slot, adds an overcharge stack to the attacking player.
    @Redirect(
            method = "stabAttack",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurtServer(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            )
    )
    private boolean heavensVerdict$awardChargeHit(
            Entity target,
            ServerLevel level,
            DamageSource source,
            float amount,
            EquipmentSlot hand,
            Entity damagedTarget,
            float vanillaDamage,
            boolean sound,
            boolean critical,
            boolean magic
    ) {
        // The original hurt call runs unchanged and its result is returned as is, so vanilla
        // damage and its outcome are kept.
        boolean damaged = target.hurtServer(level, source, amount);
        LivingEntity attacker = (LivingEntity)(Object)this;
        // All four checks must hold: real damage, a player attacker, a charge context opened for
        // this attacker, and a lightning-capable item in the slot the stab used.
        if (damaged && attacker instanceof ServerPlayer player
                && ChargeHitContext.isActiveFor(attacker)
                && ModItems.supportsLightning(attacker.getItemBySlot(hand))) {
            OverchargeManager.addStack(player);
        }
        return damaged;
    }

    // A mob marked by a still-online lightning owner drops its experience as credited to that
    // player instead of the vanilla drop, and only once.
    @Inject(method = "dropExperience", at = @At("HEAD"), cancellable = true)
    private void heavensVerdict$dropPlayerCreditedExperience(ServerLevel level, Entity vanillaKiller, CallbackInfo ci) {
        LivingEntity self = (LivingEntity)(Object)this;
        // Only mobs may have their normal XP replaced with player-credited XP.
        if (!(self instanceof Mob) || heavensVerdict$lightningOwner == null
                || level.getGameTime() > heavensVerdict$lightningOwnerExpiresAt) return;
        // The owner is looked up among online players by UUID, so an offline owner yields null and
        // the vanilla drop runs.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(heavensVerdict$lightningOwner);
        if (player == null) return;

        // Cancelling comes before the handled check, so repeat calls also suppress the vanilla
        // drop.
        ci.cancel();
        if (heavensVerdict$experienceHandled) return;
        heavensVerdict$experienceHandled = true;
        // With mob drops disabled the flag is still set, so no credited orb appears later either.
        if (!level.getGameRules().get(GameRules.MOB_DROPS)) return;

        // The reward is computed with the owner as the killer rather than vanillaKiller.
        int baseExperience = self.getExperienceReward(level, player);
        if (baseExperience > 0) {
            // The orb spawns 0.25 blocks above the entity's position and is made invulnerable so
            // that ordinary damage does not remove it.
            ExperienceOrb orb = new ExperienceOrb(level, self.getX(), self.getY() + 0.25, self.getZ(), baseExperience);
            orb.setInvulnerable(true);
            level.addFreshEntity(orb);
        }
    }
}
