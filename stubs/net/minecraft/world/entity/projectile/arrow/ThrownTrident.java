// Stand-in for Minecraft's net.minecraft.world.entity.projectile.arrow.ThrownTrident: a thrown
// trident that deals 8 damage plus enchantment damage on hit, bounces off, and with Loyalty
// returns to its owner.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownTrident extends AbstractArrow {
    private static final EntityDataAccessor<Byte> ID_LOYALTY = SynchedEntityData.defineId(ThrownTrident.class, EntityDataSerializers.BYTE);
    private boolean dealtDamage;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level, new ItemStack(Items.TRIDENT));
    }

    public ThrownTrident(Level level, LivingEntity owner, ItemStack pickupItemStack) {
        super(EntityTypes.TRIDENT, owner, level, pickupItemStack);
        entityData.set(ID_LOYALTY, (byte) loyaltyOf(level, pickupItemStack));
    }

    public ThrownTrident(Level level, double x, double y, double z, ItemStack pickupItemStack) {
        super(EntityTypes.TRIDENT, level, pickupItemStack);
        setPos(x, y, z);
        entityData.set(ID_LOYALTY, (byte) loyaltyOf(level, pickupItemStack));
    }

    private static int loyaltyOf(Level level, ItemStack stack) {
        return EnchantmentHelper.getItemEnchantmentLevel(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOYALTY), stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ID_LOYALTY, (byte) 0);
    }

    /** With Loyalty, after a hit or a few ticks in the ground, flies back to a live owner. */
    @Override
    public void tick() {
        if (inGroundTime > 4) {
            dealtDamage = true;
        }
        Entity owner = getOwner();
        int loyalty = entityData.get(ID_LOYALTY);
        if (loyalty > 0 && (dealtDamage || noPhysics) && owner != null) {
            // Minecraft, when the owner is gone or cannot take the trident back, first drops it as
            // an item if pickup is allowed and then discards it; this stub only discards it.
            if (!owner.isAlive()) {
                discard();
                return;
            }
            noPhysics = true;
            Vec3 toOwner = owner.getEyePosition().subtract(position());
            setPos(getX(), getY() + toOwner.y * 0.015 * loyalty, getZ());
            setDeltaMovement(getDeltaMovement().scale(0.95).add(toOwner.normalize().scale(0.05 * loyalty)));
        }
        super.tick();
    }

    @Override
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        return dealtDamage ? null : super.findHitEntity(from, to);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        float damage = 8.0F;
        Entity owner = getOwner();
        DamageSource source = damageSources().trident(this, owner == null ? this : owner);
        if (level() instanceof ServerLevel serverLevel) {
            damage = EnchantmentHelper.modifyDamage(serverLevel, getWeaponItem(), target, source, damage);
        }
        dealtDamage = true;
        if (target.hurtOrSimulate(source, damage) && level() instanceof ServerLevel serverLevel) {
            EnchantmentHelper.doPostAttackEffectsWithItemSource(serverLevel, target, source, getWeaponItem());
        }
        // Minecraft also applies knockback and post-hurt effects to a living target and plays the
        // hit sound before this bounce; this stub does none of these.
        setDeltaMovement(getDeltaMovement().multiply(-0.01, -0.1, -0.01));
    }

    @Override
    protected boolean tryPickup(Player player) {
        return super.tryPickup(player) || noPhysics && ownedBy(player) && player.addItem(getPickupItem());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("DealtDamage", dealtDamage);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        dealtDamage = input.getBooleanOr("DealtDamage", false);
        entityData.set(ID_LOYALTY, (byte) loyaltyOf(level(), getWeaponItem()));
    }
}
