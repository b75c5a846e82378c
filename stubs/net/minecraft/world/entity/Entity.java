// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, movement, rotation, tags,
// synched data, fire, damage, saving, and the per-tick behaviour every entity shares.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * remove only sets a flag here and leaves the entity in its level, whereas Minecraft also tells
 * the level to drop it. Eye height is always 0.85 of the type height, so a player's is 1.53 rather
 * than Minecraft's 1.62. move has no step-up, fall damage or block effects. Saves use separate X,
 * Y, Z, Motion, Yaw, Pitch and UUID keys and one newline-joined Tags string, not Minecraft's Pos,
 * Motion and Rotation lists, UUID int array and Tags list.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    public double xo;
    public double yo;
    public double zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    public boolean noPhysics;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean removed;
    private boolean shiftKeyDown;
    private boolean onGround;
    private int remainingFireTicks;
    private final Set<String> tags = new LinkedHashSet<>();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public float getEyeHeight() {
        return type.height() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 movement) {
        this.deltaMovement = movement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 movement) {
        setDeltaMovement(deltaMovement.add(movement));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public float getBbWidth() {
        return type.width();
    }

    public float getBbHeight() {
        return type.height();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    public final void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** Takes the entity out of its level: a kill command removes it as KILLED, discard as DISCARDED. */
    public void remove(RemovalReason reason) {
        removed = true;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean fireImmune() {
        return false;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return !fireImmune() && remainingFireTicks > 0;
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks(Math.round(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            setRemainingFireTicks(ticks);
        }
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean displayFireAnimation() {
        return isOnFire();
    }

    public void lavaHurt() {
    }

    public void lavaIgnite() {
    }

    /** Non-living entities take no damage here; living ones override. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** Damage on the server; on a client it only predicts and reports no hit. */
    public boolean hurtOrSimulate(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, amount);
    }

    /** A lightning bolt struck this entity: it burns and takes 5 damage. */
    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        if (!fireImmune()) {
            igniteForSeconds(8.0F);
        }
        this.hurtServer(level, this.damageSources().lightningBolt(), 5.0F);
    }

    /** Falling out of the world removes the entity. */
    protected void onBelowWorld() {
        discard();
    }

    public void playerTouch(Player player) {
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        setOldPosAndRot();
    }

    /** Moves by the movement, stopping at solid blocks unless the entity has no physics. */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(position.add(movement));
            return;
        }
        Vec3 allowed = level.collide(getBoundingBox(), movement);
        setPos(position.add(allowed));
        onGround = movement.y < 0.0 && allowed.y > movement.y;
        if (allowed.x != movement.x || allowed.y != movement.y || allowed.z != movement.z) {
            setDeltaMovement(allowed.x != movement.x ? 0.0 : deltaMovement.x, allowed.y != movement.y ? 0.0 : deltaMovement.y,
                    allowed.z != movement.z ? 0.0 : deltaMovement.z);
        }
    }

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel serverLevel) {
                    hurtServer(serverLevel, damageSources().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (getY() < level.getMinY() - 64) {
            onBelowWorld();
        }
    }

    /** Writes the entity's type, then everything saveWithoutId writes. */
    public boolean save(ValueOutput output) {
        output.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        saveWithoutId(output);
        return true;
    }

    /** Writes the entity's own data, then the subclass data. */
    public void saveWithoutId(ValueOutput output) {
        output.putDouble("X", getX());
        output.putDouble("Y", getY());
        output.putDouble("Z", getZ());
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putLong("UUIDMost", uuid.getMostSignificantBits());
        output.putLong("UUIDLeast", uuid.getLeastSignificantBits());
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("Invulnerable", invulnerable);
        output.putBoolean("NoGravity", noGravity);
        output.putString("Tags", String.join("\n", tags));
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        setPos(input.getDoubleOr("X", 0.0), input.getDoubleOr("Y", 0.0), input.getDoubleOr("Z", 0.0));
        setDeltaMovement(input.getDoubleOr("MotionX", 0.0), input.getDoubleOr("MotionY", 0.0), input.getDoubleOr("MotionZ", 0.0));
        setYRot(input.getFloatOr("Yaw", 0.0F));
        setXRot(input.getFloatOr("Pitch", 0.0F));
        uuid = new UUID(input.getLongOr("UUIDMost", 0L), input.getLongOr("UUIDLeast", 0L));
        remainingFireTicks = input.getIntOr("Fire", 0);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        noGravity = input.getBooleanOr("NoGravity", false);
        tags.clear();
        String savedTags = input.getStringOr("Tags", "");
        if (!savedTags.isEmpty()) {
            tags.addAll(java.util.List.of(savedTags.split("\n")));
        }
        setOldPosAndRot();
        readAdditionalSaveData(input);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + position + "]";
    }
}
