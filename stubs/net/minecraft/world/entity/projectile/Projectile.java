// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: an entity with an
// owner that is shot in a direction and reacts to hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    protected EntityReference<Entity> owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setOwner(Entity owner) {
        this.owner = owner == null ? null : new EntityReference<>(owner);
    }

    public Entity getOwner() {
        return owner == null ? null : owner.getEntity(level(), Entity.class);
    }

    public boolean ownedBy(Entity entity) {
        return owner != null && entity != null && owner.getUUID().equals(entity.getUUID());
    }

    /** Sets the movement to the direction at the velocity, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize()
                .add(random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy));
        setDeltaMovement(direction.scale(velocity));
        setYRot((float) Math.toDegrees(Math.atan2(direction.x, direction.z)));
        setXRot((float) Math.toDegrees(Math.atan2(direction.y, direction.horizontalDistance())));
    }

    /** Shoots along the shooter's rotation, adding the shooter's own horizontal movement. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 direction = Vec3.directionFromRotation(xRot + roll, yRot);
        shoot(direction.x, direction.y, direction.z, velocity, inaccuracy);
        Vec3 shooterMovement = shooter.getDeltaMovement();
        // The shooter's vertical movement is always left out here; Minecraft adds it when the
        // shooter is off the ground.
        setDeltaMovement(getDeltaMovement().add(shooterMovement.x, 0.0, shooterMovement.z));
    }

    /** Creates a projectile from the item, shoots it along the owner's rotation and adds it to the level. */
    public static <T extends Projectile> T spawnProjectileFromRotation(Projectile.ProjectileFactory<T> factory, ServerLevel level, ItemStack spawnedFrom, LivingEntity owner, float roll, float velocity, float inaccuracy) {
        T projectile = factory.create(level, owner, spawnedFrom);
        projectile.shootFromRotation(owner, owner.getXRot(), owner.getYRot(), roll, velocity, inaccuracy);
        level.addFreshEntity(projectile);
        return projectile;
    }

    @FunctionalInterface
    public interface ProjectileFactory<T extends Projectile> {
        T create(ServerLevel level, LivingEntity owner, ItemStack spawnedFrom);
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        } else if (result instanceof BlockHitResult blockHit) {
            onHitBlock(blockHit);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    /**
     * Empty in this stub; Minecraft lets the struck block react to the projectile.
     */
    protected void onHitBlock(BlockHitResult result) {
    }
}
