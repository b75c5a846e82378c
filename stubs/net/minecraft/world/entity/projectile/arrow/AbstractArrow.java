// Stand-in for Minecraft's net.minecraft.world.entity.projectile.arrow.AbstractArrow: flies with
// gravity and drag, hits the first entity or solid block along each tick's movement, sticks in
// blocks and can be picked up.
package net.minecraft.world.entity.projectile.arrow;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    protected boolean inGround;
    protected int inGroundTime;
    private int life;
    private ItemStack pickupItemStack;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, ItemStack pickupItemStack) {
        super(type, level);
        this.pickupItemStack = pickupItemStack.copy();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack) {
        this(type, level, pickupItemStack);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    /** The thrown or shot item; the live stack, so changes to it travel with the projectile. */
    public ItemStack getWeaponItem() {
        return pickupItemStack;
    }

    protected ItemStack getPickupItem() {
        return pickupItemStack.copy();
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) {
            return;
        }
        if (inGround && !noPhysics) {
            inGroundTime++;
            if (!level().isClientSide()) {
                tickDespawn();
                touchPlayers();
            }
            return;
        }
        inGroundTime = 0;
        Vec3 from = position();
        Vec3 movement = getDeltaMovement();
        Vec3 to = from.add(movement);
        HitResult hit = null;
        if (!noPhysics) {
            BlockHitResult blockHit = level().clipBlocks(from, to);
            if (blockHit != null) {
                to = blockHit.getLocation();
                hit = blockHit;
            }
            EntityHitResult entityHit = level().isClientSide() ? null : findHitEntity(from, to);
            if (entityHit != null) {
                hit = entityHit;
            }
        }
        if (hit != null && !level().isClientSide()) {
            // An entity hit does nothing here unless a subclass overrides onHitEntity; Minecraft's
            // arrow deals damage scaled by its speed.
            onHit(hit);
        }
        if (isRemoved()) {
            return;
        }
        if (hit instanceof BlockHitResult blockHit) {
            setPos(blockHit.getLocation());
            setDeltaMovement(Vec3.ZERO);
            inGround = true;
        } else {
            setPos(position().add(getDeltaMovement()));
            // Drag is 0.99 even in water here; Minecraft slows arrows more in water.
            Vec3 slowed = getDeltaMovement().scale(0.99);
            setDeltaMovement(isNoGravity() || noPhysics ? slowed : slowed.add(0.0, -0.05, 0.0));
        }
        if (!level().isClientSide()) {
            touchPlayers();
        }
    }

    private void touchPlayers() {
        if (level() instanceof ServerLevel serverLevel) {
            for (Player player : serverLevel.players()) {
                if (!isRemoved() && player.getBoundingBox().inflate(1.0).intersects(getBoundingBox())) {
                    playerTouch(player);
                }
            }
        }
    }

    /** The nearest living, pickable-or-living entity along the segment, not the owner early on. */
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        EntityHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : level().getEntities(this, getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0), this::canHitEntity)) {
            Optional<Vec3> point = entity.getBoundingBox().inflate(0.3).clip(from, to);
            if (point.isPresent() && point.get().distanceToSqr(from) < bestDistance) {
                bestDistance = point.get().distanceToSqr(from);
                best = new EntityHitResult(entity, point.get());
            }
        }
        return best;
    }

    protected boolean canHitEntity(Entity entity) {
        // Only living entities are hit here, and the owner for just five ticks; Minecraft also
        // hits other pickable entities and skips the owner until the arrow has left it.
        return entity instanceof LivingEntity && entity.isAlive() && !(ownedBy(entity) && tickCount < 5);
    }

    public void tickDespawn() {
        if (++life >= 1200) {
            discard();
        }
    }

    @Override
    public void playerTouch(Player player) {
        if (!level().isClientSide() && (inGround || noPhysics) && tryPickup(player)) {
            discard();
        }
    }

    protected boolean tryPickup(Player player) {
        // Every arrow here needs its owner to pick it up; Minecraft's arrows follow their pickup
        // mode, allowing any player, creative players only, or nobody.
        return ownedBy(player) && player.addItem(getPickupItem());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("item", ItemStack.CODEC, pickupItemStack);
        output.putBoolean("inGround", inGround);
        if (owner != null) {
            output.putLong("OwnerMost", owner.getUUID().getMostSignificantBits());
            output.putLong("OwnerLeast", owner.getUUID().getLeastSignificantBits());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        pickupItemStack = input.read("item", ItemStack.CODEC).orElse(pickupItemStack);
        inGround = input.getBooleanOr("inGround", false);
        long most = input.getLongOr("OwnerMost", 0L);
        long least = input.getLongOr("OwnerLeast", 0L);
        owner = most == 0L && least == 0L ? null : new net.minecraft.world.entity.EntityReference<>(new java.util.UUID(most, least));
    }
}
