/*
 * Makes lightning from this mod kill pigs and villagers instead of letting vanilla turn them into
 * zombified piglins and witches. It also makes sure a conversion that still happens gets the same
 * damage. tryKillOriginalBeforeTransformation deals the full scaled lightning damage up front, but
 * only when that damage is lethal. registerChainTarget records the creatures of the converted type
 * already near the target and queues a pending entry. Each server tick, once the original is gone,
 * the nearest newly appeared creature of that type is struck with a synthetic bolt tagged with the
 * bonus, multiplier, target, owner and overcharge event. An entry is dropped after a few ticks if
 * no replacement appears.
 */
package pridadex.special;

import pridadex.entity.HeavensVerdictLightningVictim;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import legendaryonslaughtcore.api.LegendaryOnslaughtApi;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LightningTransformationFollowThroughManager {
    /**
     * Each prefix is followed by its value and added as a tag to the synthetic bolt, so the strike
     * carries the bonus, multiplier, target, owner and event.
     */
    private static final String OWNER_TAG_PREFIX = "heavens-verdict:lightning_owner=";
    private static final String BONUS_DAMAGE_TAG_PREFIX = "heavens-verdict:bonus_lightning_damage=";
    private static final String DAMAGE_MULTIPLIER_TAG_PREFIX = "heavens-verdict:lightning_damage_multiplier=";
    private static final String OVERCHARGE_EVENT_TAG_PREFIX = "heavens-verdict:overcharge_event=";
    private static final String LIGHTNING_TARGET_TAG_PREFIX = "heavens-verdict:lightning_target=";

    /**
     * A pending entry registered at game time T is still checked through T + 5 and is discarded
     * once time passes that.
     */
    private static final int MAX_WAIT_TICKS = 5;
    /**
     * Half-width of the cube searched around the original position, giving an 8-block-wide box.
     */
    private static final double SEARCH_RADIUS = 4.0;
    // Base damage of a vanilla lightning bolt.
    private static final float VANILLA_LIGHTNING_DAMAGE = 5.0F;

    /**
     * Shared queue that registerChainTarget fills and tick drains.
     */
    private static final List<PendingFollowThrough> PENDING = new ArrayList<>();

    private LightningTransformationFollowThroughManager() {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(LightningTransformationFollowThroughManager::tick);
    }

    /**
     * Applies the full lightning damage to transformable living targets so
     * vanilla lightning cannot transform them before death.
     */
    public static boolean tryKillOriginalBeforeTransformation(
        ServerLevel level,
        Entity target,
        ServerPlayer player,
        float bonusDamage,
        double damageMultiplier,
        UUID overchargeEventId
    ) {
        // Only pigs and villagers have a kind; any other target, a non-positive bonus or
        // multiplier, or a dead target leaves the vanilla behaviour untouched.
        ReplacementKind kind = ReplacementKind.forTarget(target);
        if (kind == null || !(target instanceof LivingEntity living)
            || bonusDamage <= 0.0F || damageMultiplier <= 0.0 || !living.isAlive()) {
            return false;
        }
        if (player != null && !LegendaryOnslaughtApi.mayAffect(player, living)) {
            return false;
        }

        // Example: bonus 3 and multiplier 1.5 give (5 + 3) * 1.5 = 12, so a villager with 10
        // health and 2 absorption (effective 12) is killed here, while one with 13 effective
        // health is left to vanilla.
        float totalLightningDamage = (float) ((VANILLA_LIGHTNING_DAMAGE + bonusDamage) * damageMultiplier);
        if (!Float.isFinite(totalLightningDamage) || totalLightningDamage <= 0.0F) {
            return false;
        }
        float effectiveHealth = living.getHealth() + living.getAbsorptionAmount();
        // Non-lethal amounts are skipped, since a hit that leaves the target alive would not stop
        // the conversion.
        if (totalLightningDamage < effectiveHealth) {
            return false;
        }

        // Match the vanilla lightning fire setup; it is not part of the bonus.
        boolean wasOnFire = living.isOnFire();
        if (!wasOnFire) {
            living.igniteForSeconds(8.0F);
        }

        // Link kill credit before the hit.
        if (player != null) {
            if (living instanceof HeavensVerdictLightningVictim victim) {
                // Remembers the owner for 240 ticks, matching the last-hurt-by-player window set
                // just below.
                victim.heavensVerdict$rememberLightningOwner(
                    player.getUUID(),
                    level.getGameTime() + 240L
                );
            }
            living.setLastHurtByPlayer(player, 240);
        }

        boolean damaged = living.hurtServer(level, level.damageSources().lightningBolt(), totalLightningDamage);
        if (!damaged) {
            // The fire added above is undone when the hit is rejected, so a failed attempt leaves
            // no side effect.
            if (!wasOnFire) {
                living.clearFire();
            }
            return false;
        }
        if (overchargeEventId != null) {
            // The target is marked as damaged so the same overcharge event does not hit it twice,
            // and it counts as a victim for the refund.
            LightningEventManager.markDamaged(overchargeEventId, target);
            LightningEventManager.recordSuccessfulHit(overchargeEventId, target);
        }
        // Returns true only if the target actually died, so a target that survives the hit stays
        // on the vanilla path.
        return !living.isAlive();
    }

    public static void registerChainTarget(
        ServerLevel level,
        Entity target,
        ServerPlayer player,
        float bonusDamage,
        double damageMultiplier,
        UUID overchargeEventId
    ) {
        ReplacementKind kind = ReplacementKind.forTarget(target);
        if (kind == null) {
            return;
        }

        Vec3 position = target.position();
        AABB searchBox = centeredBox(position, SEARCH_RADIUS);
        // The snapshot excludes creatures of the converted type that were already nearby, so only
        // a creature that appears later is taken as the conversion result.
        Set<UUID> preExistingReplacementIds = kind.snapshotReplacementIds(level, searchBox);
        PENDING.add(new PendingFollowThrough(
            level,
            target.getUUID(),
            position,
            kind,
            preExistingReplacementIds,
            bonusDamage,
            damageMultiplier,
            player != null ? player.getUUID() : null,
            overchargeEventId,
            level.getGameTime() + MAX_WAIT_TICKS
        ));
    }

    private static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }

        Set<UUID> claimedReplacementIds = new HashSet<>();
        for (Iterator<PendingFollowThrough> iterator = PENDING.iterator(); iterator.hasNext();) {
            PendingFollowThrough pending = iterator.next();
            ServerLevel level = pending.level();
            // Entries from another server instance or past their deadline are discarded without
            // striking anything.
            if (level.getServer() != server || level.getGameTime() > pending.expiresAtGameTime()) {
                iterator.remove();
                continue;
            }

            Entity original = level.getEntity(pending.originalTargetId());
            // While the original still lives the conversion has not happened yet, so the entry
            // waits for a later tick.
            if (original != null && !original.isRemoved() && original instanceof LivingEntity living && living.isAlive()) {
                continue;
            }

            LivingEntity replacement = pending.kind().findReplacement(
                level,
                centeredBox(pending.position(), SEARCH_RADIUS),
                pending.position(),
                pending.preExistingReplacementIds(),
                claimedReplacementIds
            );
            if (replacement == null) {
                continue;
            }

            // Claimed ids are collected only for this tick, so two pending entries at the same
            // spot cannot take the same replacement within one pass.
            claimedReplacementIds.add(replacement.getUUID());
            applyTaggedLightningDamage(pending, replacement);
            // The entry is removed even if the bolt could not be created, so each pending entry
            // triggers at most one strike.
            iterator.remove();
        }
    }

    private static void applyTaggedLightningDamage(PendingFollowThrough pending, LivingEntity replacement) {
        ServerLevel level = pending.level();
        // The bolt is only handed to thunderHit here and not added to the level.
        LightningBolt syntheticLightning = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (syntheticLightning == null) {
            return;
        }

        syntheticLightning.setPos(replacement.position());
        if (pending.bonusDamage() > 0.0F) {
            // Numbers are appended in Java's default text form, for example a bonus of 3 becomes
            // the suffix "3.0".
            syntheticLightning.addTag(BONUS_DAMAGE_TAG_PREFIX + pending.bonusDamage());
        }
        syntheticLightning.addTag(DAMAGE_MULTIPLIER_TAG_PREFIX + pending.damageMultiplier());
        syntheticLightning.addTag(LIGHTNING_TARGET_TAG_PREFIX + replacement.getUUID());
        if (pending.ownerId() != null) {
            syntheticLightning.addTag(OWNER_TAG_PREFIX + pending.ownerId());
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(pending.ownerId());
            if (owner != null) {
                // The cause is set only when the owner is online; the owner tag is added either
                // way.
                syntheticLightning.setCause(owner);
            }
        }
        if (pending.overchargeEventId() != null) {
            syntheticLightning.addTag(OVERCHARGE_EVENT_TAG_PREFIX + pending.overchargeEventId());
        }

        replacement.thunderHit(level, syntheticLightning);
    }

    private static AABB centeredBox(Vec3 position, double radius) {
        return new AABB(
            position.x - radius,
            position.y - radius,
            position.z - radius,
            position.x + radius,
            position.y + radius,
            position.z + radius
        );
    }

    private enum ReplacementKind {
        PIG {
            @Override
            Set<UUID> snapshotReplacementIds(ServerLevel level, AABB box) {
                Set<UUID> ids = new HashSet<>();
                for (ZombifiedPiglin entity : level.getEntitiesOfClass(ZombifiedPiglin.class, box)) {
                    ids.add(entity.getUUID());
                }
                return ids;
            }

            @Override
            LivingEntity findReplacement(
                ServerLevel level,
                AABB box,
                Vec3 originalPosition,
                Set<UUID> preExisting,
                Set<UUID> alreadyClaimed
            ) {
                ZombifiedPiglin best = null;
                double bestDistance = Double.MAX_VALUE;
                for (ZombifiedPiglin entity : level.getEntitiesOfClass(ZombifiedPiglin.class, box)) {
                    UUID id = entity.getUUID();
                    if (preExisting.contains(id) || alreadyClaimed.contains(id) || !entity.isAlive()) {
                        continue;
                    }
                    // Squared distance is enough for picking the nearest and avoids a square root.
                    double distance = entity.position().distanceToSqr(originalPosition);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = entity;
                    }
                }
                return best;
            }
        },
        VILLAGER {
            @Override
            Set<UUID> snapshotReplacementIds(ServerLevel level, AABB box) {
                Set<UUID> ids = new HashSet<>();
                for (Witch entity : level.getEntitiesOfClass(Witch.class, box)) {
                    ids.add(entity.getUUID());
                }
                return ids;
            }

            @Override
            LivingEntity findReplacement(
                ServerLevel level,
                AABB box,
                Vec3 originalPosition,
                Set<UUID> preExisting,
                Set<UUID> alreadyClaimed
            ) {
                Witch best = null;
                double bestDistance = Double.MAX_VALUE;
                for (Witch entity : level.getEntitiesOfClass(Witch.class, box)) {
                    UUID id = entity.getUUID();
                    // Same selection as for pigs: skip pre-existing, already claimed or dead
                    // witches and keep the one nearest the original position.
                    if (preExisting.contains(id) || alreadyClaimed.contains(id) || !entity.isAlive()) {
                        continue;
                    }
                    double distance = entity.position().distanceToSqr(originalPosition);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = entity;
                    }
                }
                return best;
            }
        };

        /**
         * Maps a target to the kind of its conversion result; null means the target is not
         * handled.
         */
        static ReplacementKind forTarget(Entity target) {
            if (target instanceof Pig) {
                return PIG;
            }
            if (target instanceof Villager) {
                return VILLAGER;
            }
            return null;
        }

        abstract Set<UUID> snapshotReplacementIds(ServerLevel level, AABB box);

        abstract LivingEntity findReplacement(
            ServerLevel level,
            AABB box,
            Vec3 originalPosition,
            Set<UUID> preExistingReplacementIds,
            Set<UUID> alreadyClaimedReplacementIds
        );
    }

    private record PendingFollowThrough(
        ServerLevel level,
        UUID originalTargetId,
        Vec3 position,
        ReplacementKind kind,
        Set<UUID> preExistingReplacementIds,
        float bonusDamage,
        double damageMultiplier,
        UUID ownerId,
        UUID overchargeEventId,
        long expiresAtGameTime
    ) {
    }
}
