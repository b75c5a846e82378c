/*
 * Extends the vanilla thrown trident so that throws of this mod's weapon lineage carry a synced
 * copy of the weapon, a persistent owner UUID, one-shot special-throw flags and the overcharge
 * stacks spent on the throw. The owner constructor spends the player's pending Divine Storm,
 * Colossal Verdict or ordinary lightning charge. The onHitEntity hooks fire those specials and
 * replace vanilla damage with scaled damage plus a tagged lightning chain. Each server tick
 * re-derives the owner from several stored sources, tracks loyalty weapons for recovery and queues
 * a return when the owner is missing or elsewhere.
 */
package pridadex.mixin;

import pridadex.component.ModComponents;
import pridadex.config.HeavensVerdictConfig;
import pridadex.entity.ColossalVerdictEntity;
import pridadex.entity.HeavensVerdictLightningVictim;
import pridadex.entity.HeavensVerdictProjectileData;
import pridadex.entity.HeavensVerdictSpecialProjectile;
import pridadex.entity.HeavensVerdictVoidReturn;
import pridadex.item.ModItems;
import pridadex.special.ColossalVerdictManager;
import pridadex.special.DivineStormManager;
import pridadex.special.FinalJudgementCollision;
import pridadex.special.HeavensVerdictRecoveryManager;
import pridadex.special.LightningEventManager;
import pridadex.special.LightningTransformationFollowThroughManager;
import pridadex.special.OverchargeManager;
import pridadex.special.StormpathManager;

import java.util.UUID;

import legendaryonslaughtcore.api.LegendaryOnslaughtApi;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixed into ThrownTrident and exposes the projectile data, special-throw and void-return
 * interfaces, so other code can cast any thrown trident to them and call the methods below.
 */
@Mixin(ThrownTrident.class)
public abstract class ThrownTridentMixin implements HeavensVerdictProjectileData, HeavensVerdictSpecialProjectile, HeavensVerdictVoidReturn {
    /**
     * The owner UUID string is appended to this prefix as an entity tag; recoverOwnerUuid finds it
     * by prefix and parses the rest, so the tag must stay prefix followed by UUID.
     */
    @Unique
    private static final String PRIDADEX_OWNER_TAG_PREFIX = "heavens-verdict:projectile_owner=";
    /**
     * Save keys for the two halves of the owner UUID; on load, a pair where both halves come back
     * as the default of zero means no owner was stored.
     */
    @Unique
    private static final String PRIDADEX_OWNER_MOST_NBT = "HeavensVerdictOwnerMost";
    @Unique
    private static final String PRIDADEX_OWNER_LEAST_NBT = "HeavensVerdictOwnerLeast";

    /**
     * Holds a copy of the weapon so the client can read it (the spark trail does); it is empty for
     * any weapon outside the lineage.
     */
    @Unique
    private static final EntityDataAccessor<ItemStack> PRIDADEX_SYNCED_WEAPON = SynchedEntityData.defineId(
            ThrownTrident.class,
            EntityDataSerializers.ITEM_STACK
    );
    /**
     * Set on the server at throw time only when a Divine Storm charge was consumed; cleared by
     * heavensVerdict$cancelSpecialModes.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> PRIDADEX_DIVINE_STORM = SynchedEntityData.defineId(
            ThrownTrident.class,
            EntityDataSerializers.BOOLEAN
    );
    /**
     * Set on the server at throw time only for the PRIDADEX item when a Colossal Verdict charge
     * was consumed.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> PRIDADEX_COLOSSAL_VERDICT = SynchedEntityData.defineId(
            ThrownTrident.class,
            EntityDataSerializers.BOOLEAN
    );

    /**
     * Latch that lets the Divine Storm fire at most once per projectile, even if several impacts
     * call the trigger.
     */
    @Unique
    private boolean heavensVerdict$divineStormTriggered;

    /**
     * Same one-shot latch for the Colossal Verdict strike.
     */
    @Unique
    private boolean heavensVerdict$colossalVerdictTriggered;

    /**
     * Lightning event for this throw: begun at throw time for an ordinary chain, or lazily on the
     * first damaging hit; null when neither has happened.
     */
    @Unique
    private UUID heavensVerdict$chainEventId;

    /**
     * Overcharge stacks spent at throw time; passed to the Stormpath column and lightning event,
     * and any value above zero enables the secondary chain.
     */
    @Unique
    private int heavensVerdict$investedOverchargeStacks;

    /**
     * Vanilla loyalty return in tick starts pulling the trident back once this is true, which
     * tryForceVoidReturn relies on.
     */
    @Shadow
    private boolean dealtDamage;

    /**
     * Cached owner UUID; survives the owner going offline and is saved to disk, unlike a live
     * entity reference.
     */
    @Unique
    private UUID heavensVerdict$ownerUuid;

    /**
     * Every accessor created with defineId needs a default here, otherwise reading or writing it
     * on this entity fails.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void heavensVerdict$defineSyncedData(SynchedEntityData.Builder builder, CallbackInfo callbackInfo) {
        builder.define(PRIDADEX_SYNCED_WEAPON, ItemStack.EMPTY);
        builder.define(PRIDADEX_DIVINE_STORM, false);
        builder.define(PRIDADEX_COLOSSAL_VERDICT, false);
    }

    /**
     * Runs after the owner constructor. The Divine Storm and Colossal branches come before the
     * lightning branch, which checks their flags, so an ordinary chain event only begins when
     * neither special was armed.
     */
    @Inject(method = "<init>(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;)V", at = @At("TAIL"))
    private void heavensVerdict$initializeThrownWeapon(
            Level level,
            LivingEntity owner,
            ItemStack weapon,
            CallbackInfo callbackInfo
    ) {
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        // Synced once with the thrown stack, then again below after the owner component is
        // written, because the synced value is a copy and would otherwise miss that component.
        heavensVerdict$updateSyncedWeapon(weapon);

        if (ModItems.supportsRecovery(weapon)) {
            heavensVerdict$ownerUuid = owner.getUUID();
            // Marks a sneak-thrown PRIDADEX so the tick hook checks it for hits on an embedded
            // Final Judgement.
            if (weapon.is(ModItems.PRIDADEX) && owner.isShiftKeyDown()) {
                projectile.addTag(FinalJudgementCollision.DISMISS_PROJECTILE_TAG);
            }

            // The owner is written both to the weapon component and to an entity tag;
            // recoverOwnerUuid falls back on these when no live owner reference is available.
            ItemStack projectileWeapon = projectile.getWeaponItem();
            projectileWeapon.set(ModComponents.PROJECTILE_OWNER, heavensVerdict$ownerUuid.toString());
            projectile.addTag(PRIDADEX_OWNER_TAG_PREFIX + heavensVerdict$ownerUuid);
            heavensVerdict$updateSyncedWeapon(projectileWeapon);

            // Only weapons with Loyalty are registered for recovery; others are left where they
            // land.
            if (level instanceof ServerLevel serverLevel && heavensVerdict$getLoyaltyLevel(serverLevel, projectileWeapon) > 0) {
                HeavensVerdictRecoveryManager.track(projectile, heavensVerdict$ownerUuid);
            }
        }

        if (weapon.is(ModItems.PRIDADEX)) {
            projectile.setInvulnerable(true);
        }

        // The charge is consumed only on the server and only from a player owner; consume decides
        // whether a pending Divine Storm existed.
        if (!level.isClientSide()
            && ModItems.supportsStormpath(weapon)
            && owner instanceof ServerPlayer divineStormPlayer
            && DivineStormManager.consume(divineStormPlayer)) {
            projectile.getEntityData().set(PRIDADEX_DIVINE_STORM, true);
            heavensVerdict$investedOverchargeStacks = OverchargeManager.consumeAll(divineStormPlayer);
        }
        if (!level.isClientSide()
            && weapon.is(ModItems.PRIDADEX)
            && owner instanceof ServerPlayer colossalPlayer
            && ColossalVerdictManager.consume(colossalPlayer)) {
            projectile.getEntityData().set(PRIDADEX_COLOSSAL_VERDICT, true);
            heavensVerdict$investedOverchargeStacks = OverchargeManager.consumeAll(colossalPlayer);
        }
        if (!level.isClientSide()
                && ModItems.supportsLightning(weapon)
            && owner instanceof ServerPlayer lightningPlayer
            && !heavensVerdict$isDivineStormProjectile()
                && !heavensVerdict$isColossalVerdictProjectile()) {
            // An ordinary chain begins at throw time with the stacks just spent, so the event
            // exists before any hit.
            heavensVerdict$investedOverchargeStacks = OverchargeManager.consumeAll(lightningPlayer);
            heavensVerdict$chainEventId = LightningEventManager.begin(
                lightningPlayer,
                weapon,
                heavensVerdict$investedOverchargeStacks,
                LightningEventManager.Kind.ORDINARY_CHAIN
            );
        }
    }

    /**
     * Position-only constructor, with no owner to read: only the synced weapon is set up.
     */
    @Inject(method = "<init>(Lnet/minecraft/world/level/Level;DDDLnet/minecraft/world/item/ItemStack;)V", at = @At("TAIL"))
    private void heavensVerdict$syncSpawnedWeapon(
            Level level,
            double x,
            double y,
            double z,
            ItemStack weapon,
            CallbackInfo callbackInfo
    ) {
        heavensVerdict$updateSyncedWeapon(weapon);
    }

    /**
     * Writes the owner UUID only for recovery-capable weapons, as two longs.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void heavensVerdict$savePersistentOwner(ValueOutput output, CallbackInfo callbackInfo) {
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        if (!heavensVerdict$isHeavensVerdictProjectile()) {
            return;
        }

        // Refreshes the UUID first, so a live owner reference wins over an older cached value.
        heavensVerdict$recoverOwnerUuid(projectile);
        if (heavensVerdict$ownerUuid != null) {
            output.putLong(PRIDADEX_OWNER_MOST_NBT, heavensVerdict$ownerUuid.getMostSignificantBits());
            output.putLong(PRIDADEX_OWNER_LEAST_NBT, heavensVerdict$ownerUuid.getLeastSignificantBits());
        }
    }

    /**
     * Rebuilds the synced copy and the owner after loading. The saved UUID is applied first, but
     * recoverOwnerUuid still prefers a loaded owner reference over it.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void heavensVerdict$resyncLoadedWeaponAndOwner(ValueInput input, CallbackInfo callbackInfo) {
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        heavensVerdict$updateSyncedWeapon(projectile.getWeaponItem());

        long ownerMost = input.getLongOr(PRIDADEX_OWNER_MOST_NBT, 0L);
        long ownerLeast = input.getLongOr(PRIDADEX_OWNER_LEAST_NBT, 0L);
        // Only a nonzero half counts as a stored owner; with both halves zero the field keeps its
        // prior value.
        if (ownerMost != 0L || ownerLeast != 0L) {
            heavensVerdict$ownerUuid = new UUID(ownerMost, ownerLeast);
        }
        heavensVerdict$recoverOwnerUuid(projectile);
        if (heavensVerdict$ownerUuid != null) {
            heavensVerdict$writeOwnerToWeapon(projectile, heavensVerdict$ownerUuid);
        }
        // Synced again so the client copy includes the owner component just written.
        heavensVerdict$updateSyncedWeapon(projectile.getWeaponItem());
    }

    /**
     * The single path for setting the synced weapon: lineage stacks are copied in and grant
     * PRIDADEX invulnerability, which covers loaded and position-spawned tridents too; any other
     * stack, including the empty stack, syncs as empty.
     */
    @Unique
    private void heavensVerdict$updateSyncedWeapon(ItemStack weapon) {
        ThrownTrident projectile = (ThrownTrident)(Object)this;

        if (ModItems.isLineage(weapon)) {
            projectile.getEntityData().set(PRIDADEX_SYNCED_WEAPON, weapon.copy());
            if (weapon.is(ModItems.PRIDADEX)) {
                projectile.setInvulnerable(true);
            }
            return;
        }

        projectile.getEntityData().set(PRIDADEX_SYNCED_WEAPON, ItemStack.EMPTY);
    }

    @Override
    public ItemStack heavensVerdict$getSyncedWeaponStack() {
        return ((ThrownTrident)(Object)this).getEntityData().get(PRIDADEX_SYNCED_WEAPON);
    }

    @Override
    public void heavensVerdict$setSyncedWeaponStack(ItemStack stack) {
        // Routed through the filter, so a non-lineage stack is stored as empty.
        heavensVerdict$updateSyncedWeapon(stack);
    }

    @Override
    public boolean heavensVerdict$isDivineStormProjectile() {
        return ((ThrownTrident)(Object)this).getEntityData().get(PRIDADEX_DIVINE_STORM);
    }

    /**
     * The latch is set before the weapon and owner checks, so a failed check still uses up the one
     * Divine Storm.
     */
    @Override
    public void heavensVerdict$triggerDivineStorm(Vec3 impactPosition) {
        if (!heavensVerdict$isDivineStormProjectile() || heavensVerdict$divineStormTriggered) {
            return;
        }
        heavensVerdict$divineStormTriggered = true;
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        if (!ModItems.supportsStormpath(projectile.getWeaponItem())) {
            return;
        }
        Entity owner = projectile.getOwner();
        if (projectile.level() instanceof ServerLevel serverLevel && owner instanceof ServerPlayer player) {
            // The column gets the stacks spent at throw time and the live weapon stack.
            StormpathManager.placeColumn(player, serverLevel, impactPosition, heavensVerdict$investedOverchargeStacks, projectile.getWeaponItem());
        }
    }

    @Override
    public boolean heavensVerdict$isColossalVerdictProjectile() {
        return ((ThrownTrident)(Object)this).getEntityData().get(PRIDADEX_COLOSSAL_VERDICT);
    }

    /**
     * One-shot like the Divine Storm; the latch is set before the ability gate, and the strike
     * receives a copy so it does not share the projectile's stack.
     */
    @Override
    public void heavensVerdict$triggerColossalVerdict(Vec3 impactPosition) {
        if (!heavensVerdict$isColossalVerdictProjectile() || heavensVerdict$colossalVerdictTriggered) {
            return;
        }
        heavensVerdict$colossalVerdictTriggered = true;
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        if (!LegendaryOnslaughtApi.mayUseAbilities(projectile.getWeaponItem())) {
            return;
        }
        if (projectile.level() instanceof ServerLevel serverLevel) {
            ColossalVerdictManager.spawnStrike(
                serverLevel,
                impactPosition,
                projectile.getOwner(),
                projectile.getWeaponItem().copy()
            );
        }
    }

    /**
     * The event id is kept after completion, so this can run again from the boundary check and the
     * onHitEntity tail.
     */
    @Override
    public void heavensVerdict$finishChainEvent() {
        if (heavensVerdict$chainEventId != null) {
            LightningEventManager.complete(heavensVerdict$chainEventId);
        }
    }

    /**
     * Clears the synced flags and also sets both latches, so the triggers return early even if a
     * flag were set again; invested stacks are left as they are.
     */
    @Override
    public void heavensVerdict$cancelSpecialModes() {
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        projectile.getEntityData().set(PRIDADEX_DIVINE_STORM, false);
        projectile.getEntityData().set(PRIDADEX_COLOSSAL_VERDICT, false);
        heavensVerdict$divineStormTriggered = true;
        heavensVerdict$colossalVerdictTriggered = true;
    }

    /**
     * True when either the live weapon or its synced copy supports recovery.
     */
    @Override
    public boolean heavensVerdict$isHeavensVerdictProjectile() {
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        return ModItems.supportsRecovery(projectile.getWeaponItem()) || ModItems.supportsRecovery(heavensVerdict$getSyncedWeaponStack());
    }

    /**
     * Returns true when the projectile was handled (discarded into the return queue or moved to
     * its owner), false when nothing was done. With the owner offline or dead, the weapon is
     * queued and the entity discarded; in another level the same happens; in the same level it is
     * placed above the owner for the loyalty pull.
     */
    @Override
    public boolean heavensVerdict$tryForceVoidReturn() {
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        if (!(projectile.level() instanceof ServerLevel serverLevel) || !ModItems.supportsRecovery(projectile.getWeaponItem())) {
            return false;
        }

        // A weapon without Loyalty is never force-returned.
        int loyaltyLevel = heavensVerdict$getLoyaltyLevel(serverLevel, projectile.getWeaponItem());
            if (loyaltyLevel <= 0) {
                return false;
            }

        heavensVerdict$recoverOwnerUuid(projectile);
        ServerPlayer currentOwner = heavensVerdict$resolveCurrentOwner(serverLevel);
        if (currentOwner == null || !currentOwner.isAlive()) {
            if (heavensVerdict$ownerUuid != null) {
                HeavensVerdictRecoveryManager.queueReturn(heavensVerdict$ownerUuid, projectile.getUUID(), projectile.getWeaponItem());
                projectile.discard();
                return true;
            }
            return false;
        }
        if (currentOwner.level() != projectile.level()) {
            if (heavensVerdict$ownerUuid != null) {
                HeavensVerdictRecoveryManager.queueReturn(heavensVerdict$ownerUuid, projectile.getUUID(), projectile.getWeaponItem());
                projectile.discard();
            }
            return true;
        }

        // Rebinding the owner lets the vanilla loyalty pull target this player's current entity.
        projectile.setOwner(currentOwner);
        dealtDamage = true;
        // Four blocks above the eyes: an owner with eye Y of 65.62 gets the trident at 69.62, with
        // no momentum left.
        projectile.setPos(currentOwner.getX(), currentOwner.getEyeY() + 4.0D, currentOwner.getZ());
        projectile.setDeltaMovement(Vec3.ZERO);
        return true;
    }

    /**
     * Looks the enchantment up in the level's registry; getOrThrow throws if Loyalty is not
     * registered, and the level is 0 when the weapon lacks it.
     */
    @Unique
    private static int heavensVerdict$getLoyaltyLevel(ServerLevel level, ItemStack weapon) {
        Holder<Enchantment> loyalty = level.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(Enchantments.LOYALTY);
        return EnchantmentHelper.getItemEnchantmentLevel(loyalty, weapon);
    }

    @Unique
    private static int heavensVerdict$getFireAspectLevel(ServerLevel level, ItemStack weapon) {
        Holder<Enchantment> fireAspect = level.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(Enchantments.FIRE_ASPECT);
        return EnchantmentHelper.getItemEnchantmentLevel(fireAspect, weapon);
    }

    /**
     * Sets the owner UUID by priority: live owner reference, then the cached field, then the
     * weapon component, then the first tag with the owner prefix, then getOwner(). Each source
     * that succeeds also rewrites the component, except the component path, which already holds
     * the value.
     */
    @Unique
    private void heavensVerdict$recoverOwnerUuid(ThrownTrident projectile) {
        EntityReference<Entity> ownerReference = ((ProjectileAccessor)projectile).heavensVerdict$getOwnerReference();
        if (ownerReference != null) {
            heavensVerdict$ownerUuid = ownerReference.getUUID();
            heavensVerdict$writeOwnerToWeapon(projectile, heavensVerdict$ownerUuid);
            return;
        }
        if (heavensVerdict$ownerUuid != null) {
            heavensVerdict$writeOwnerToWeapon(projectile, heavensVerdict$ownerUuid);
            return;
        }

        String ownerComponent = projectile.getWeaponItem().get(ModComponents.PROJECTILE_OWNER);
        // An unparsable component value is ignored and the search moves on to the tags.
        if (ownerComponent != null) {
            try {
                heavensVerdict$ownerUuid = UUID.fromString(ownerComponent);
                return;
            } catch (IllegalArgumentException ignored) {
            }
        }

        // Only the first tag carrying the prefix is examined; the method returns after it whether
        // or not it parsed.
        for (String tag : projectile.entityTags()) {
            if (tag.startsWith(PRIDADEX_OWNER_TAG_PREFIX)) {
                try {
                    heavensVerdict$ownerUuid = UUID.fromString(tag.substring(PRIDADEX_OWNER_TAG_PREFIX.length()));
                    heavensVerdict$writeOwnerToWeapon(projectile, heavensVerdict$ownerUuid);
                } catch (IllegalArgumentException ignored) {
                }
                return;
            }
        }

        Entity owner = projectile.getOwner();
        if (owner != null) {
            heavensVerdict$ownerUuid = owner.getUUID();
            heavensVerdict$writeOwnerToWeapon(projectile, heavensVerdict$ownerUuid);
        }
    }

    /**
     * No-op for a null UUID or a weapon without recovery; otherwise sets the component on the
     * projectile's own stack.
     */
    @Unique
    private void heavensVerdict$writeOwnerToWeapon(ThrownTrident projectile, UUID ownerId) {
        ItemStack weapon = projectile.getWeaponItem();
            if (ownerId == null || !ModItems.supportsRecovery(weapon)) {
                return;
        }
        weapon.set(ModComponents.PROJECTILE_OWNER, ownerId.toString());
    }

    /**
     * Looks the UUID up in the server-wide player list, so the result may be in another level;
     * null when the owner is offline or unknown.
     */
    @Unique
    private ServerPlayer heavensVerdict$resolveCurrentOwner(ServerLevel level) {
        if (heavensVerdict$ownerUuid == null) {
            return null;
        }

        return level.getServer().getPlayerList().getPlayer(heavensVerdict$ownerUuid);
    }

    /**
     * Runs before vanilla tick and can cancel it. Fire clearing, the arena boundary check and the
     * dismiss check apply to every trident; the owner upkeep below applies only to
     * recovery-capable weapons on the server.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void heavensVerdict$maintainArtifactAndOwner(CallbackInfo callbackInfo) {
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        ItemStack weapon = projectile.getWeaponItem();
        if (ModItems.hasElementalItemProtection(weapon)) {
            projectile.clearFire();
        }
        // If this tick's motion would cross an arena boundary, the chain event is completed;
        // motion with squared length at most 1e-8 is treated as stationary and skipped.
        if (projectile.level() instanceof ServerLevel boundaryLevel
            && heavensVerdict$chainEventId != null) {
            Vec3 movement = projectile.getDeltaMovement();
            if (movement.lengthSqr() > 1.0E-8
                && LegendaryOnslaughtApi.findArenaBoundaryCrossing(
                    boundaryLevel,
                    projectile.position(),
                    projectile.position().add(movement)
                ) != null) {
                heavensVerdict$finishChainEvent();
            }
        }
        // A sneak-thrown Heaven's Verdict whose movement this tick hits an embedded Final Judgement
        // dismisses it.
        FinalJudgementCollision.SpearHit spearHit = projectile.level() instanceof ServerLevel
            && projectile.entityTags().contains(FinalJudgementCollision.DISMISS_PROJECTILE_TAG)
            ? FinalJudgementCollision.findProjectileHit(projectile, projectile.getDeltaMovement()) : null;
        if (spearHit != null) {
            spearHit.spear().dismissFinalJudgement();
        }
        if (!heavensVerdict$isHeavensVerdictProjectile()) {
            return;
        }

        // Reapplied each tick so PRIDADEX invulnerability persists however it was lost.
        if (weapon.is(ModItems.PRIDADEX)) {
            projectile.setInvulnerable(true);
        }

        if (projectile.level() instanceof ServerLevel serverLevel) {
            // Re-derives the owner each tick, then keeps a Loyalty weapon registered with the
            // recovery manager.
            heavensVerdict$recoverOwnerUuid(projectile);
            int loyaltyLevel = heavensVerdict$getLoyaltyLevel(serverLevel, projectile.getWeaponItem());
            if (loyaltyLevel > 0 && heavensVerdict$ownerUuid != null) {
                HeavensVerdictRecoveryManager.track(projectile, heavensVerdict$ownerUuid);
            }
            // Below the world's minimum Y, a handled void return cancels the vanilla tick so a
            // discarded or teleported trident runs no vanilla logic.
            if (loyaltyLevel > 0 && projectile.getY() < serverLevel.getMinY() && heavensVerdict$tryForceVoidReturn()) {
                callbackInfo.cancel();
                return;
            }

            ServerPlayer currentOwner = heavensVerdict$resolveCurrentOwner(serverLevel);
            // With Loyalty and a known owner who is offline or dead, the vanilla tick is skipped
            // every tick, so the trident neither moves nor returns until that owner is online and
            // alive again.
            if (loyaltyLevel > 0
                && heavensVerdict$ownerUuid != null
                && (currentOwner == null || !currentOwner.isAlive())) {
                callbackInfo.cancel();
                return;
            }

            if (currentOwner != null && currentOwner.isAlive()) {
                // Owner alive in another level: the weapon is queued for return and the entity
                // removed.
                if (loyaltyLevel > 0 && currentOwner.level() != projectile.level()) {
                    if (heavensVerdict$ownerUuid != null) {
                        HeavensVerdictRecoveryManager.queueReturn(heavensVerdict$ownerUuid, projectile.getUUID(), projectile.getWeaponItem());
                        projectile.discard();
                    }
                    callbackInfo.cancel();
                    return;
                }
                // Rebinds to the current player entity when it is a different instance, such as
                // the new entity after a respawn.
                if (projectile.getOwner() != currentOwner) {
                    projectile.setOwner(currentOwner);
                }
            }
        }
    }

    /**
     * Client-only spark trail for synced weapons of generation 2 or higher, skipped for
     * ColossalVerdictEntity and when disabled in config.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void heavensVerdict$spawnElectricSparkTrail(CallbackInfo callbackInfo) {
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        Level level = projectile.level();

        if (!(projectile instanceof ColossalVerdictEntity)
            && level.isClientSide()
            && ModItems.generation(heavensVerdict$getSyncedWeaponStack()) >= 2
            && HeavensVerdictConfig.get().enableThrownSparkTrail) {
            Vec3 movement = projectile.getDeltaMovement();
            // Below 0.0001 squared, a speed of 0.01 blocks per tick, no trail is drawn.
            if (movement.lengthSqr() < 0.0001D) {
                return;
            }

            RandomSource random = projectile.getRandom();
            // Three base particles above one block per tick, two otherwise, scaled by the config.
            int particleCount = HeavensVerdictConfig.scaleParticleCount(movement.lengthSqr() > 1.0D ? 3 : 2);
            for (int index = 0; index < particleCount; index++) {
                // Spreads particles along the last tick's path: with 2 particles, index 1 and a
                // random 0.5 give 0.75, three quarters of the movement behind the trident.
                double trailOffset = (index + random.nextDouble()) / particleCount;
                double spread = 0.06D;
                double x = projectile.getX() - movement.x * trailOffset + (random.nextDouble() - 0.5D) * spread;
                double y = projectile.getY() - movement.y * trailOffset + (random.nextDouble() - 0.5D) * spread;
                double z = projectile.getZ() - movement.z * trailOffset + (random.nextDouble() - 0.5D) * spread;
                // Sparks drift backward at 8% of the projectile's velocity, plus jitter of up to
                // 0.015 on each axis.
                level.addParticle(
                    ParticleTypes.ELECTRIC_SPARK,
                    x,
                    y,
                    z,
                    -movement.x * 0.08D + (random.nextDouble() - 0.5D) * 0.03D,
                    -movement.y * 0.08D + (random.nextDouble() - 0.5D) * 0.03D,
                    -movement.z * 0.08D + (random.nextDouble() - 0.5D) * 0.03D
                );
            }
        }
    }

    /**
     * At HEAD, so the specials fire at the impact point before any damage is dealt.
     */
    @Inject(method = "onHitEntity", at = @At("HEAD"))
    private void heavensVerdict$triggerDivineStormOnEntity(EntityHitResult hitResult, CallbackInfo callbackInfo) {
        heavensVerdict$triggerDivineStorm(hitResult.getLocation());
        heavensVerdict$triggerColossalVerdict(hitResult.getLocation());
    }

    /**
     * At TAIL, after the redirected damage below has run.
     */
    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void heavensVerdict$finishOrdinaryChainOnEntity(EntityHitResult hitResult, CallbackInfo callbackInfo) {
        heavensVerdict$finishChainEvent();
    }

    /**
     * Replaces the vanilla damage call inside onHitEntity; its boolean result is returned to
     * onHitEntity as whether the hit dealt damage.
     */
    @Redirect(
        method = "onHitEntity",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;hurtOrSimulate(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
        )
    )
    private boolean heavensVerdict$damageAndSummonLightning(Entity target, DamageSource damageSource, float vanillaDamage) {
        ThrownTrident projectile = (ThrownTrident)(Object)this;
        ItemStack weapon = projectile.getWeaponItem();

        // Tridents outside the lineage take the unchanged vanilla path.
        if (!ModItems.isLineage(weapon)) {
            return target.hurtOrSimulate(damageSource, vanillaDamage);
        }

        // A lineage weapon that is not functional deals nothing and reports no damage.
        if (!ModItems.isFunctionalLineage(weapon)) {
            return false;
        }

        // Ability rules from the core library may forbid this player from affecting the target;
        // then there is no damage and no lightning.
        if (projectile.getOwner() instanceof ServerPlayer abilityOwner
            && !LegendaryOnslaughtApi.mayAffect(abilityOwner, target)) {
            return false;
        }

        // Swaps the vanilla base of 8 for the weapon's own base and keeps any other bonus: vanilla
        // 8 with a base of 12 gives 12, and a multiplier of 1.5 then makes 18.
        float rawDirectHitDamage = vanillaDamage + (ModItems.thrownBaseDamage(weapon) - VANILLA_TRIDENT_BASE_DAMAGE);
        if (!ModItems.supportsLightning(weapon)) {
            return target.hurtOrSimulate(damageSource, rawDirectHitDamage);
        }

        double damageMultiplier = HeavensVerdictConfig.get().chainLightningDamageMultiplier;
        float directHitDamage = (float)(rawDirectHitDamage * damageMultiplier);
        // The victim remembers the lightning owner until 240 ticks (12 seconds at 20 ticks per
        // second) from now, and last-hurt credit is kept for the same span.
        if (projectile.getOwner() instanceof ServerPlayer player
            && target instanceof LivingEntity
            && target instanceof HeavensVerdictLightningVictim victim
            && target.level() instanceof ServerLevel serverLevel) {
            victim.heavensVerdict$rememberLightningOwner(player.getUUID(), serverLevel.getGameTime() + 240L);
            ((LivingEntity) target).setLastHurtByPlayer(player, 240);
        }
        // Fire Aspect: pre-ignite the target before the direct hit and undo it if the hit deals no damage.
        LivingEntity fireAspectTarget = null;
        // Tracks whether this code ignited the target, so it only clears fire it started.
        int fireAspectLevel = 0;
        boolean preIgnitedForFireAspect = false;
        if (target instanceof LivingEntity livingTarget && target.level() instanceof ServerLevel serverLevel) {
            fireAspectLevel = heavensVerdict$getFireAspectLevel(serverLevel, weapon);
            if (fireAspectLevel > 0) {
                fireAspectTarget = livingTarget;
                if (!livingTarget.isOnFire()) {
                    livingTarget.igniteForSeconds(1.0F);
                    preIgnitedForFireAspect = true;
                }
            }
        }

        boolean damaged = target.hurtOrSimulate(damageSource, directHitDamage);
        if (fireAspectTarget != null && fireAspectLevel > 0) {
            if (damaged) {
                // After a damaging hit, the target burns for 4 seconds per level: level 2 gives 8
                // seconds.
                fireAspectTarget.igniteForSeconds(fireAspectLevel * 4.0F);
            } else if (preIgnitedForFireAspect) {
                fireAspectTarget.clearFire();
            }
        }
        // With a multiplier of exactly zero the chain still runs with visual-only lightning even
        // when the hit dealt nothing.
        if ((damaged || damageMultiplier == 0.0D) && target.level() instanceof ServerLevel serverLevel) {
            ServerPlayer chainPlayer = projectile.getOwner() instanceof ServerPlayer ownerPlayer ? ownerPlayer : null;
            // If the throw began no event, one of kind FINAL_JUDGEMENT is started with zero stacks
            // for this hit.
            if (chainPlayer != null && heavensVerdict$chainEventId == null) {
                heavensVerdict$chainEventId = LightningEventManager.begin(
                    chainPlayer,
                    weapon,
                    0,
                    LightningEventManager.Kind.FINAL_JUDGEMENT
                );
            }
            if (damaged && heavensVerdict$chainEventId != null) {
                LightningEventManager.recordSuccessfulHit(heavensVerdict$chainEventId, target);
            }
            // Nearby targets are struck only for a throw with invested overcharge or an armed
            // Divine Storm or Colossal Verdict.
            boolean allowSecondaryChain = heavensVerdict$investedOverchargeStacks > 0
                || heavensVerdict$isDivineStormProjectile()
                || heavensVerdict$isColossalVerdictProjectile();
            summonLightningStorm(
                serverLevel,
                target,
                projectile.getOwner(),
                rawDirectHitDamage,
                damageMultiplier,
                heavensVerdict$chainEventId,
                allowSecondaryChain
            );
            // The event is completed right after its lightning is spawned.
            LightningEventManager.complete(heavensVerdict$chainEventId);
        }
        return damaged;
    }

    /**
     * Strikes the original target first with no bonus damage, since its damage came from the
     * direct hit; then, if allowed and the radius is positive, each nearby mob or player gets the
     * unscaled direct-hit damage as bonus, with the multiplier passed alongside.
     */
    @Unique
    private static void summonLightningStorm(
        ServerLevel level,
        Entity originalTarget,
        Entity owner,
        float rawDirectHitDamage,
        double damageMultiplier,
        UUID overchargeEventId,
        boolean allowSecondaryChain
    ) {
        ServerPlayer player = owner instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        strikeEntity(level, originalTarget, player, 0.0F, damageMultiplier, overchargeEventId);
        if (!allowSecondaryChain) {
            return;
        }

        double radius = HeavensVerdictConfig.get().chainLightningRadius;
        if (radius <= 0.0D) {
            return;
        }

        // The box query is a coarse cut; the filter keeps only living mobs and players within the
        // true spherical radius, excluding the original target, the owner and anyone the player
        // may not affect.
        for (LivingEntity nearbyMob : level.getEntitiesOfClass(LivingEntity.class, originalTarget.getBoundingBox().inflate(radius), mob ->
            (mob instanceof Mob || mob instanceof Player)
                && mob.isAlive()
                && mob != originalTarget
                && mob != owner
                && (player == null || LegendaryOnslaughtApi.mayAffect(player, mob))
                && mob.position().distanceToSqr(originalTarget.position()) <= radius * radius
        )) {
            strikeEntity(level, nearbyMob, player, rawDirectHitDamage, damageMultiplier, overchargeEventId);
        }
    }

    /**
     * Every strike shows the particle burst. With bonus damage, the follow-through manager may
     * kill the target first, and then only a visual bolt (zero damage and multiplier) follows;
     * otherwise the target is registered and a damaging bolt is spawned.
     */
    @Unique
    private static void strikeEntity(
        ServerLevel level,
        Entity target,
        ServerPlayer player,
        float bonusDamage,
        double damageMultiplier,
        UUID overchargeEventId
    ) {
        spawnLightningTargetBurst(level, target);
        if (bonusDamage > 0.0F
            && LightningTransformationFollowThroughManager.tryKillOriginalBeforeTransformation(
                level,
                target,
                player,
                bonusDamage,
                damageMultiplier,
                overchargeEventId
            )) {
            spawnLightning(level, target.position(), player, 0.0F, 0.0D, overchargeEventId, false, target.getUUID());
            return;
        }
        if (bonusDamage > 0.0F) {
            // Register the chain target before its lightning is spawned.
            LightningTransformationFollowThroughManager.registerChainTarget(
                level,
                target,
                player,
                bonusDamage,
                damageMultiplier,
                overchargeEventId
            );
        }
        spawnLightning(level, target.position(), player, bonusDamage, damageMultiplier, overchargeEventId, false,
                target.getUUID());
    }

    /**
     * Sends a spark burst on the server at 55% of the target's height, sized to its box with
     * minimum spreads: a width of 0.6 gives a horizontal spread of 0.168.
     */
    @Unique
    private static void spawnLightningTargetBurst(ServerLevel level, Entity target) {
        if (!HeavensVerdictConfig.get().enableChainLightningTargetParticles) {
            return;
        }

        int particleCount = HeavensVerdictConfig.scaleParticleCount(4);
        if (particleCount <= 0) {
            return;
        }

        double horizontalSpread = Math.max(0.1D, target.getBbWidth() * 0.28D);
        double verticalSpread = Math.max(0.14D, target.getBbHeight() * 0.28D);
        level.sendParticles(
            ParticleTypes.ELECTRIC_SPARK,
            target.getX(),
            target.getY() + target.getBbHeight() * 0.55D,
            target.getZ(),
            particleCount,
            horizontalSpread,
            verticalSpread,
            horizontalSpread,
            0.035D
        );
    }

    /**
     * Spawns a bolt whose tags carry bonus damage, multiplier, target, owner and event id as text,
     * for other lightning handling to read.
     */
    @Unique
    private static void spawnLightning(
        ServerLevel level,
        Vec3 position,
        ServerPlayer player,
        float bonusDamage,
        double damageMultiplier,
        UUID overchargeEventId,
        boolean divineStorm,
        UUID intendedTargetId
    ) {
        LightningBolt lightning = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        // create can return null, in which case no bolt appears.
        if (lightning == null) {
            return;
        }
        lightning.setPos(position);
        // A multiplier of zero or less makes the bolt visual only.
        if (damageMultiplier <= 0.0D) {
            lightning.setVisualOnly(true);
        }
        if (bonusDamage > 0.0F) {
            lightning.addTag("heavens-verdict:bonus_lightning_damage=" + bonusDamage);
        }
        lightning.addTag("heavens-verdict:lightning_damage_multiplier=" + damageMultiplier);
        if (divineStorm) {
            lightning.addTag("heavens-verdict:divine_storm");
        }
        if (intendedTargetId != null) {
            lightning.addTag("heavens-verdict:lightning_target=" + intendedTargetId);
        }
        if (player != null) {
            // The bolt's cause is set to the player, and the owner tag records their UUID; the
            // event tag is added only when there is a player.
            lightning.setCause(player);
            lightning.addTag("heavens-verdict:lightning_owner=" + player.getUUID());
            if (overchargeEventId != null) {
                lightning.addTag("heavens-verdict:overcharge_event=" + overchargeEventId);
            }
        }
        level.addFreshEntity(lightning);
    }

    /**
     * Vanilla trident base damage, subtracted so the weapon's own thrown base replaces it.
     */
    private static final float VANILLA_TRIDENT_BASE_DAMAGE = 8.0F;
}
