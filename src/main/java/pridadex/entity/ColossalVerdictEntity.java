/*
 * Runs a spear entity through two server-side phases: configure() places it above an impact point
 * and tick() moves it down at a fixed speed, then on reaching the target height it embeds,
 * resolves the impact through ColossalVerdictManager and counts down a lifetime unless it is
 * permanent. Render scale, the embedded flag, permanence and the tick counters are kept in synched
 * entity data so clients can draw and fade the spear. Target coordinates, descent speed and chunk
 * ownership are server fields that are saved and loaded with the entity. While embedded, it
 * registers with FinalJudgementCollision on every tick and may force-load its chunk and publish
 * itself to FinalJudgementFarSync; dismissal or a kill undoes all three.
 * configureFarRenderSnapshot builds an instance that is already embedded from far-sync values,
 * without any fall.
 */
package pridadex.entity;

import pridadex.config.HeavensVerdictConfig;
import pridadex.item.ModItems;
import pridadex.network.FinalJudgementFarSync;
import pridadex.special.ColossalVerdictManager;
import pridadex.special.FinalJudgementCollision;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-driven colossal spear.
 *
 * The entity is intentionally not treated as an ordinary projectile. It starts high above its target,
 * snaps to its target column, falls straight down with constant speed, and then embeds itself at the impact point
 * until it expires or is dismissed.
 */
public final class ColossalVerdictEntity extends ThrownTrident {
    /**
     * Embed depth of the spear tip per unit of render scale.
     */
    public static final double FINAL_JUDGEMENT_EMBED_OFFSET_PER_SCALE =
        ((Math.sqrt(4232.0) / 16.0) * 0.25);

    /**
     * Set by configure without clamping, but clamped to at least 1 when loaded from save or built
     * from a snapshot.
     */
    private static final EntityDataAccessor<Float> RENDER_SCALE =
        SynchedEntityData.defineId(ColossalVerdictEntity.class, EntityDataSerializers.FLOAT);

    private static final EntityDataAccessor<Boolean> EMBEDDED =
        SynchedEntityData.defineId(ColossalVerdictEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Drops by one on each server tick once the spear is embedded and not permanent; it is 0 for
     * permanent spears.
     */
    private static final EntityDataAccessor<Integer> EMBEDDED_TICKS_REMAINING =
        SynchedEntityData.defineId(ColossalVerdictEntity.class, EntityDataSerializers.INT);

    /**
     * Lifetime recorded at embedding so the fade can find the fraction left; it is 0 for permanent
     * spears.
     */
    private static final EntityDataAccessor<Integer> EMBEDDED_TOTAL_TICKS =
        SynchedEntityData.defineId(ColossalVerdictEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Boolean> PERMANENT =
        SynchedEntityData.defineId(ColossalVerdictEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * The impact point: X and Z are reapplied on every falling tick, and all three coordinates are
     * reapplied on every embedded tick.
     */
    private double targetX;
    private double targetY;
    private double targetZ;
    /**
     * An entity that is still false after 20 ticks is discarded by tick(), which covers instances
     * that never received configure or a snapshot.
     */
    private boolean configured;
    /**
     * Becomes true once the target Y is reached; after that the spear stays pinned to the target
     * and counts down instead of falling.
     */
    private boolean impactResolved;
    private double descentSpeedBlocksPerTick;
    /**
     * True only when this spear itself turned force-loading on, so it never unforces a chunk that
     * something else forced.
     */
    private boolean finalJudgementForceLoadOwner;
    /**
     * Keeps the per-tick path from broadcasting the far-sync upsert more than once while chunk
     * keeping is enabled.
     */
    private boolean finalJudgementFarSyncPublished;

    /**
     * With no physics, no gravity and invulnerability, the spear's motion comes only from the
     * velocity that configure and tick set.
     */
    public ColossalVerdictEntity(EntityType<? extends ThrownTrident> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvulnerable(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(RENDER_SCALE, 1.0F);
        builder.define(EMBEDDED, false);
        builder.define(EMBEDDED_TICKS_REMAINING, 0);
        builder.define(EMBEDDED_TOTAL_TICKS, 0);
        builder.define(PERMANENT, false);
    }

    /**
     * An instance that never gets this call is discarded by tick() after 20 ticks. The spear
     * starts SPAWN_HEIGHT_ABOVE_IMPACT above the target with pitch 90, pointing straight down.
     */
    public void configure(Vec3 impactPosition, Entity owner, ItemStack visualWeapon, double renderScale, double fallSpeedBlocksPerTick) {
        this.targetX = impactPosition.x;
        this.targetY = impactPosition.y;
        this.targetZ = impactPosition.z;
        this.configured = true;
        // Uses the absolute value with a floor of 0.01: a speed of -0.5 gives 0.5, and a speed of
        // 0 gives 0.01, so the fall always ends.
        this.descentSpeedBlocksPerTick = Math.max(0.01, Math.abs(fallSpeedBlocksPerTick));
        this.getEntityData().set(RENDER_SCALE, (float) renderScale);
        ((HeavensVerdictProjectileData) (Object) this).heavensVerdict$setSyncedWeaponStack(
            visualWeapon.is(ModItems.PRIDADEX) ? visualWeapon.copy() : ModItems.PRIDADEX.getDefaultInstance()
        );
        // A null owner leaves any existing owner unchanged; impact resolution then receives no
        // player.
        if (owner != null) {
            this.setOwner(owner);
        }
        this.setPos(this.targetX, this.targetY + ColossalVerdictManager.SPAWN_HEIGHT_ABOVE_IMPACT, this.targetZ);
        this.setDeltaMovement(0.0, -this.descentSpeedBlocksPerTick, 0.0);
        this.setXRot(90.0F);
        this.setYRot(0.0F);
    }

    public float getRenderScale() {
        return this.getEntityData().get(RENDER_SCALE);
    }

    public boolean isFinalJudgementEmbedded() {
        return this.getEntityData().get(EMBEDDED);
    }

    public boolean isPermanentFinalJudgement() {
        return this.getEntityData().get(PERMANENT);
    }

    public int getFinalJudgementRemainingTicks() {
        return this.getEntityData().get(EMBEDDED_TICKS_REMAINING);
    }

    public int getFinalJudgementTotalTicks() {
        return this.getEntityData().get(EMBEDDED_TOTAL_TICKS);
    }

    /** Configures this instance as an embedded display copy from a far-sync snapshot, using a negative synthetic id. */
    public void configureFarRenderSnapshot(
        UUID id,
        double x,
        double y,
        double z,
        float renderScale,
        boolean permanent,
        int remainingTicks,
        int totalTicks
    ) {
        this.setUUID(id);
        // Maps the UUID hash to a negative id so it cannot match any non-negative id: a hash of 5
        // becomes -6, a hash of 0 becomes -1, and a negative hash is kept as is.
        int virtualId = id.hashCode();
        if (virtualId >= 0) {
            virtualId = -virtualId - 1;
        }
        if (virtualId == 0) {
            virtualId = -1;
        }
        this.setId(virtualId);

        // Marking the instance configured and resolved makes tick() treat it as embedded, so it
        // neither falls nor gets discarded as unconfigured.
        this.configured = true;
        this.impactResolved = true;
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.descentSpeedBlocksPerTick = 0.01;

        // Scale is clamped to at least 1 and tick counts to at least 0, as in
        // readAdditionalSaveData.
        this.getEntityData().set(RENDER_SCALE, Math.max(1.0F, renderScale));
        this.getEntityData().set(EMBEDDED, true);
        this.getEntityData().set(PERMANENT, permanent);
        this.getEntityData().set(EMBEDDED_TICKS_REMAINING, Math.max(0, remainingTicks));
        this.getEntityData().set(EMBEDDED_TOTAL_TICKS, Math.max(0, totalTicks));
        ((HeavensVerdictProjectileData) (Object) this).heavensVerdict$setSyncedWeaponStack(ModItems.PRIDADEX.getDefaultInstance());

        this.setPos(x, y, z);
        this.setXRot(90.0F);
        this.setYRot(0.0F);
        this.setDeltaMovement(Vec3.ZERO);
        // Sets the previous position to the current one so the first frames do not interpolate
        // from an earlier position.
        this.setOldPosAndRot();
    }

    /** Returns the last 10% visual fade alpha. Permanent verdicts do not fade. */
    public float getFinalJudgementRenderAlpha(float partialTick) {
        // Example: with total 600 the fade spans 60 ticks; at remaining 30 and partialTick 0.5
        // alpha is 29.5/60, about 0.49, and at remaining 60 or more alpha is 1. With total 5 the
        // fade span is clamped to 1 tick.
        if (!this.isFinalJudgementEmbedded() || this.isPermanentFinalJudgement()) {
            return 1.0F;
        }

        int totalTicks = this.getEntityData().get(EMBEDDED_TOTAL_TICKS);
        int remainingTicks = this.getEntityData().get(EMBEDDED_TICKS_REMAINING);
        // An embedded, non-permanent spear whose counter has reached 0 is drawn fully transparent.
        if (totalTicks <= 0 || remainingTicks <= 0) {
            return 0.0F;
        }

        double fadeTicks = Math.max(1.0, totalTicks * 0.1);
        if (remainingTicks >= fadeTicks) {
            return 1.0F;
        }

        double fadingRemaining = Math.max(0.0, remainingTicks - partialTick);
        return (float) Math.max(0.0, Math.min(1.0, fadingRemaining / fadeTicks));
    }

    /**
     * Collision unregistering runs on both sides; far-sync removal and chunk release run only on
     * the server. discard() then removes the entity with DISCARDED, which the remove override does
     * not repeat.
     */
    public void dismissFinalJudgement() {
        FinalJudgementCollision.unregister(this);
        if (this.level() instanceof ServerLevel serverLevel) {
            FinalJudgementFarSync.broadcastRemove(this);
            this.heavensVerdict$releaseForcedChunk(serverLevel);
        }
        this.discard();
    }

    @Override
    public void remove(RemovalReason reason) {
        // A kill does not pass through dismissFinalJudgement, so it makes the same releases here.
        if (reason == RemovalReason.KILLED) {
            FinalJudgementCollision.unregister(this);
            if (this.level() instanceof ServerLevel serverLevel) {
                FinalJudgementFarSync.broadcastRemove(this);
                this.heavensVerdict$releaseForcedChunk(serverLevel);
            }
        }
        // Only KILLED repeats the releases; every other reason, including DISCARDED from
        // dismissFinalJudgement, goes straight to the superclass.
        super.remove(reason);
    }

    /**
     * Does nothing until the spear is embedded, and runs on every embedded tick so a config change
     * takes effect on the next tick. With chunk keeping on, it forces the chunk only if the chunk
     * is not already forced. With it off, it unforces the chunk only if this spear owns it.
     */
    private void heavensVerdict$updateForcedChunk(ServerLevel serverLevel) {
        if (!this.isFinalJudgementEmbedded()) {
            return;
        }

        ChunkPos impactChunk = this.chunkPosition();
        long packedChunk = impactChunk.pack();
        boolean shouldForce = HeavensVerdictConfig.get().keepFinalJudgementChunksLoaded;
        boolean alreadyForced = serverLevel.getForceLoadedChunks().contains(packedChunk);

        if (shouldForce) {
            if (!alreadyForced) {
                serverLevel.setChunkForced(impactChunk.x(), impactChunk.z(), true);
                // Ownership is claimed only if the chunk now appears in the forced set; a chunk
                // that was already forced by something else stays unowned.
                if (serverLevel.getForceLoadedChunks().contains(packedChunk)) {
                    this.finalJudgementForceLoadOwner = true;
                }
            }
        } else if (this.finalJudgementForceLoadOwner) {
            serverLevel.setChunkForced(impactChunk.x(), impactChunk.z(), false);
            this.finalJudgementForceLoadOwner = false;
        }
    }

    private void heavensVerdict$releaseForcedChunk(ServerLevel serverLevel) {
        if (!this.finalJudgementForceLoadOwner) {
            return;
        }

        // The current chunk matches the forced chunk because an embedded spear is pinned to its
        // target on every tick.
        ChunkPos impactChunk = this.chunkPosition();
        serverLevel.setChunkForced(impactChunk.x(), impactChunk.z(), false);
        this.finalJudgementForceLoadOwner = false;
    }

    @Override
    public void tick() {
        // Keep the spear invulnerable and free of fire every tick.
        this.setInvulnerable(true);
        this.clearFire();

        // On the server, an empty weapon stack is replaced with a default PRIDADEX stack so
        // impact, saving and rendering always have one.
        if (!this.level().isClientSide() && ((HeavensVerdictProjectileData) (Object) this).heavensVerdict$getSyncedWeaponStack().isEmpty()) {
            ((HeavensVerdictProjectileData) (Object) this).heavensVerdict$setSyncedWeaponStack(ModItems.PRIDADEX.getDefaultInstance());
        }

        // Resets velocity before super.tick() so the superclass motion step starts from the
        // descent velocity rather than anything changed on the previous tick.
        if (this.configured && !this.impactResolved && this.descentSpeedBlocksPerTick > 0.0) {
            this.setDeltaMovement(0.0, -this.descentSpeedBlocksPerTick, 0.0);
        }

        super.tick();

        // Runs on both client and server on every tick, so each side keeps its own collision
        // registration in step with the synced embedded flag.
        if (this.isFinalJudgementEmbedded()) {
            FinalJudgementCollision.register(this);
        } else {
            FinalJudgementCollision.unregister(this);
        }

        // Clients stop here; lifetime, impact and chunk handling run only on the server.
        if (this.level().isClientSide()) {
            return;
        }

        if (this.isFinalJudgementEmbedded()) {
            this.heavensVerdict$updateForcedChunk((ServerLevel) this.level());

            // Publish to far sync once while chunks are kept loaded.
            if (!this.finalJudgementFarSyncPublished && HeavensVerdictConfig.get().keepFinalJudgementChunksLoaded) {
                FinalJudgementFarSync.broadcastUpsert(this);
                this.finalJudgementFarSyncPublished = true;
            }
        }

        // Defensive cleanup: if an old or malformed copy loads without configuration, do not let it accumulate.
        if (!this.configured) {
            // Gives an unconfigured entity about one second, at 20 ticks per second, before it is
            // removed.
            if (this.tickCount > 20) {
                this.discard();
            }
            return;
        }

        // Countdown example: the impact tick stores N; later ticks go N-1, N-2 and so on, and the
        // tick that reads 1 stores 0 and dismisses, so the spear lasts N ticks after impact.
        if (this.impactResolved) {
            this.setDeltaMovement(Vec3.ZERO);
            this.setPos(this.targetX, this.targetY, this.targetZ);

            if (!this.isPermanentFinalJudgement()) {
                int remaining = this.getEntityData().get(EMBEDDED_TICKS_REMAINING);
                if (remaining <= 1) {
                    this.getEntityData().set(EMBEDDED_TICKS_REMAINING, 0);
                    this.dismissFinalJudgement();
                } else {
                    this.getEntityData().set(EMBEDDED_TICKS_REMAINING, remaining - 1);
                }
            }
            return;
        }

        // Lock X/Z after any fixed-step physical correction and fall straight to the pre-selected target Y.
        this.setPos(this.targetX, this.getY(), this.targetZ);
        this.setDeltaMovement(0.0, -this.descentSpeedBlocksPerTick, 0.0);

        // Reaching or passing the target ends the fall: at speed 0.5, a spear 0.3 above the target
        // crosses it in one tick and snaps back to targetY.
        if (this.getY() <= this.targetY) {
            this.impactResolved = true;
            this.getEntityData().set(EMBEDDED, true);
            this.setPos(this.targetX, this.targetY, this.targetZ);

            // Register immediately rather than waiting for the next tick.
            FinalJudgementCollision.register(this);

            this.setDeltaMovement(Vec3.ZERO);

            boolean permanent = HeavensVerdictConfig.get().permanentFinalJudgementSpears;
            int visibleSeconds = HeavensVerdictConfig.get().colossalSpearPersistenceSeconds;
            // Config seconds times 20 ticks, with a minimum of 1: 30 seconds gives 600 ticks, and
            // 0 or a negative value gives 1 tick.
            int persistenceTicks = Math.max(1, visibleSeconds * 20);
            this.getEntityData().set(PERMANENT, permanent);
            // A permanent spear stores 0 in both counters; the fade and the countdown both skip
            // permanent spears, so these zeros are never read as expiry.
            this.getEntityData().set(EMBEDDED_TOTAL_TICKS, permanent ? 0 : persistenceTicks);
            this.getEntityData().set(EMBEDDED_TICKS_REMAINING, permanent ? 0 : persistenceTicks);

            this.heavensVerdict$updateForcedChunk((ServerLevel) this.level());
            FinalJudgementFarSync.broadcastUpsert(this);
            // With chunk keeping off, the flag stays false so the per-tick path publishes again if
            // the option is turned on later.
            this.finalJudgementFarSyncPublished = HeavensVerdictConfig.get().keepFinalJudgementChunksLoaded;

            // An owner that is not a server player is passed as null.
            ServerPlayer owner = this.getOwner() instanceof ServerPlayer serverPlayer ? serverPlayer : null;
            ColossalVerdictManager.resolveImpact(
                (ServerLevel) this.level(),
                new Vec3(this.targetX, this.targetY, this.targetZ),
                owner,
                ((HeavensVerdictProjectileData) (Object) this).heavensVerdict$getSyncedWeaponStack()
            );
            return;
        }

        // A spear that is still falling after 1600 ticks is unregistered and discarded.
        if (this.tickCount > 1600) {
            FinalJudgementCollision.unregister(this);
            this.discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult entityHitResult) {
        // No vanilla hit behaviour.
    }

    @Override
    protected void onHitBlock(BlockHitResult blockHitResult) {
        // Block hits are ignored; the spear embeds at its target position instead.
    }

    @Override
    public void playerTouch(Player player) {
    }

    /**
     * The spear can never be picked up, and player contact does nothing.
     */
    @Override
    protected boolean tryPickup(Player player) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    /**
     * Rejects every damage source, on top of the invulnerable flag that tick() sets again on each
     * tick.
     */
    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource damageSource, float amount) {
        return false;
    }

    @Override
    public void lavaHurt() {
    }

    @Override
    public void lavaIgnite() {
    }

    /**
     * Together with the empty ignite and fire-tick overrides and clearFire in tick(), this keeps
     * the spear from ever burning or showing flames.
     */
    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public void igniteForTicks(int ticks) {
    }

    @Override
    public void setRemainingFireTicks(int ticks) {
    }

    @Override
    public boolean displayFireAnimation() {
        return false;
    }

    @Override
    public void tickDespawn() {
        // Lifetime is managed in tick() instead of the arrow despawn timer.
    }

    @Override
    public void thunderHit(ServerLevel serverLevel, LightningBolt lightningBolt) {
    }

    /**
     * Saves the target, speed, flags, counters and chunk ownership, so a reload resumes either the
     * fall or the embedded countdown.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("FinalJudgementConfigured", this.configured);
        output.putBoolean("FinalJudgementImpactResolved", this.impactResolved);
        output.putDouble("FinalJudgementTargetX", this.targetX);
        output.putDouble("FinalJudgementTargetY", this.targetY);
        output.putDouble("FinalJudgementTargetZ", this.targetZ);
        output.putDouble("FinalJudgementDescentSpeed", this.descentSpeedBlocksPerTick);
        output.putFloat("FinalJudgementRenderScale", this.getRenderScale());
        output.putBoolean("FinalJudgementEmbedded", this.isFinalJudgementEmbedded());
        output.putBoolean("FinalJudgementPermanent", this.isPermanentFinalJudgement());
        output.putBoolean("FinalJudgementForceLoadOwner", this.finalJudgementForceLoadOwner);

        ItemStack sourceWeapon = ((HeavensVerdictProjectileData) (Object) this).heavensVerdict$getSyncedWeaponStack();
        // An empty stack is not written; loading then falls back to a default PRIDADEX stack.
        if (!sourceWeapon.isEmpty()) {
            output.store("FinalJudgementSourceWeapon", ItemStack.CODEC, sourceWeapon);
        }

        output.putInt("FinalJudgementRemainingTicks", this.getEntityData().get(EMBEDDED_TICKS_REMAINING));
        output.putInt("FinalJudgementTotalTicks", this.getEntityData().get(EMBEDDED_TOTAL_TICKS));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.configured = input.getBooleanOr("FinalJudgementConfigured", false);
        this.impactResolved = input.getBooleanOr("FinalJudgementImpactResolved", false);
        // A missing target defaults to the current position, so an old save with no target embeds
        // where it already stands.
        this.targetX = input.getDoubleOr("FinalJudgementTargetX", this.getX());
        this.targetY = input.getDoubleOr("FinalJudgementTargetY", this.getY());
        this.targetZ = input.getDoubleOr("FinalJudgementTargetZ", this.getZ());
        // Applies the same absolute value and 0.01 floor as configure, so a loaded spear always
        // keeps falling.
        this.descentSpeedBlocksPerTick = Math.max(0.01, Math.abs(input.getDoubleOr("FinalJudgementDescentSpeed", 0.01)));
        this.getEntityData().set(RENDER_SCALE, Math.max(1.0F, input.getFloatOr("FinalJudgementRenderScale", 1.0F)));
        // If the embedded flag is missing, it follows impactResolved.
        this.getEntityData().set(EMBEDDED, input.getBooleanOr("FinalJudgementEmbedded", this.impactResolved));
        this.getEntityData().set(PERMANENT, input.getBooleanOr("FinalJudgementPermanent", false));
        this.finalJudgementForceLoadOwner = input.getBooleanOr("FinalJudgementForceLoadOwner", false);
        this.getEntityData().set(EMBEDDED_TICKS_REMAINING, Math.max(0, input.getIntOr("FinalJudgementRemainingTicks", 0)));
        this.getEntityData().set(EMBEDDED_TOTAL_TICKS, Math.max(0, input.getIntOr("FinalJudgementTotalTicks", 0)));

        ItemStack sourceWeapon = input.read("FinalJudgementSourceWeapon", ItemStack.CODEC)
            .filter(stack -> !stack.isEmpty())
            .orElseGet(() -> ModItems.PRIDADEX.getDefaultInstance());
        ((HeavensVerdictProjectileData) (Object) this).heavensVerdict$setSyncedWeaponStack(sourceWeapon);

        // Any spear saved as embedded is pinned to its target and marked configured and resolved,
        // even if those saved flags were false.
        if (this.isFinalJudgementEmbedded()) {
            this.configured = true;
            this.impactResolved = true;
            this.setPos(this.targetX, this.targetY, this.targetZ);
            this.setDeltaMovement(Vec3.ZERO);
        }
    }
}
