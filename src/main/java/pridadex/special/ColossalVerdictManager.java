/*
 * Tracks players armed for a colossal strike while they wind up a throw of the Pridadex in throw
 * mode, and resolves the strike's impact. A server end-of-tick handler counts armed ticks and
 * drops arming once the windup lapses or the player leaves. arm requires full overcharge stacks,
 * and consume clears the arming and reports whether the strike may fire. On impact, resolveImpact
 * opens a lightning event when there is an owner, damages and debuffs living entities in a sphere,
 * then spawns a grid of tagged lightning bolts before completing the event.
 */
package pridadex.special;

import pridadex.config.HeavensVerdictConfig;
import pridadex.entity.ColossalVerdictEntity;
import pridadex.entity.HeavensVerdictLightningVictim;
import pridadex.entity.ModEntityTypes;
import pridadex.item.HeavensVerdictItem;
import pridadex.item.ModItems;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import legendaryonslaughtcore.api.LegendaryOnslaughtApi;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ColossalVerdictManager {
    public static final double SPAWN_HEIGHT_ABOVE_IMPACT = 1000.0;
    /**
     * The strike speed is this value times the configured multiplier; for example, a multiplier of
     * 2.0 gives 5.0.
     */
    private static final double VANILLA_TRIDENT_LAUNCH_POWER = 2.5;
    /**
     * Concurrent collections, so they can be read and changed from the tick handler and from arm,
     * disarm or consume. After each tick, ARMED_TICKS only holds ids that are also in
     * ARMED_PLAYERS.
     */
    private static final Set<UUID> ARMED_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> ARMED_TICKS = new ConcurrentHashMap<>();

    private ColossalVerdictManager() {
    }

    /**
     * Registers an end-of-tick handler, so calling this twice would count each armed tick twice.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                UUID playerId = player.getUUID();
                if (!ARMED_PLAYERS.contains(playerId)) {
                    ARMED_TICKS.remove(playerId);
                    continue;
                }

                // An armed player who stops using the item, or leaves throw mode, loses the arming
                // and the tick count.
                if (!isValidThrowWindup(player)) {
                    ARMED_PLAYERS.remove(playerId);
                    ARMED_TICKS.remove(playerId);
                    continue;
                }

                // merge starts a missing entry at 1 and otherwise adds 1 each tick.
                ARMED_TICKS.merge(playerId, 1, Integer::sum);
            }

            // Players who are no longer online lose their arming, and tick entries are then pruned
            // to match.
            ARMED_PLAYERS.removeIf(id -> server.getPlayerList().getPlayer(id) == null);
            ARMED_TICKS.keySet().removeIf(id -> !ARMED_PLAYERS.contains(id));
        });
    }

    /**
     * Returns false when there is no valid windup or the configured maximum is zero or less. It
     * shows a message when stacks are below the maximum. It returns true when already armed, but
     * resets the tick count and shows the armed message only on the first arming.
     */
    public static boolean arm(ServerPlayer player) {
        int maximum = OverchargeManager.getConfiguredMaxStacks();
        if (!isValidThrowWindup(player) || maximum <= 0) {
            return false;
        }

        if (OverchargeManager.getStacks(player) < maximum) {
            player.sendOverlayMessage(Component.translatable("message.heavens-verdict.not_overcharged_enough"));
            return false;
        }

        // Clears any Divine Storm arming before this one is set.
        DivineStormManager.disarm(player);
        boolean newlyArmed = ARMED_PLAYERS.add(player.getUUID());
        if (newlyArmed) {
            ARMED_TICKS.put(player.getUUID(), 0);
            player.sendOverlayMessage(Component.translatable("message.heavens-verdict.colossal_verdict_armed"));
        }
        return true;
    }

    public static void disarm(ServerPlayer player) {
        ARMED_PLAYERS.remove(player.getUUID());
        ARMED_TICKS.remove(player.getUUID());
    }

    /**
     * Always clears the arming. It returns true only if the player was armed and still holds the
     * full stack count at this moment; the stacks themselves are not spent here.
     */
    public static boolean consume(ServerPlayer player) {
        ARMED_TICKS.remove(player.getUUID());
        boolean armed = ARMED_PLAYERS.remove(player.getUUID());
        int maximum = OverchargeManager.getConfiguredMaxStacks();
        return armed
                && maximum > 0
                && OverchargeManager.getStacks(player) >= maximum;
    }

    public static boolean isArmed(ServerPlayer player) {
        return ARMED_PLAYERS.contains(player.getUUID());
    }

    /**
     * Gives 0 for a player who is not armed.
     */
    public static int getArmedTicks(ServerPlayer player) {
        return ARMED_TICKS.getOrDefault(player.getUUID(), 0);
    }

    public static void spawnStrike(ServerLevel level, Vec3 impactPosition, Entity owner, ItemStack sourceWeapon) {
        HeavensVerdictConfig config = HeavensVerdictConfig.get();
        double speed = VANILLA_TRIDENT_LAUNCH_POWER * config.colossalSpearSpeedMultiplier;
        ColossalVerdictEntity entity = new ColossalVerdictEntity(ModEntityTypes.COLOSSAL_VERDICT, level);
        entity.configure(impactPosition, owner, sourceWeapon, config.colossalSpearScale, speed);
        level.addFreshEntity(entity);
    }

    /**
     * Does nothing unless the weapon is the Pridadex and abilities may be used with it. With a
     * null owner no lightning event is opened, and every living entity in range is hit without a
     * mayAffect check.
     */
    public static void resolveImpact(ServerLevel level, Vec3 impactPosition, ServerPlayer owner, ItemStack sourceWeapon) {
        if (!sourceWeapon.is(ModItems.PRIDADEX) || !LegendaryOnslaughtApi.mayUseAbilities(sourceWeapon)) {
            return;
        }

        HeavensVerdictConfig config = HeavensVerdictConfig.get();
        UUID overchargeEventId = owner != null
                ? LightningEventManager.begin(owner, sourceWeapon, 0, LightningEventManager.Kind.FINAL_JUDGEMENT)
                : null;
        // Damage comes before lightning, and the event is completed only after both have used its
        // id.
        damageSphere(level, impactPosition, owner, config.colossalImpactDamage, config.colossalDamageRadius, overchargeEventId);
        spawnDivineStormStyleLightning(level, impactPosition, owner, config.colossalLightningRadius, overchargeEventId);
        if (overchargeEventId != null) {
            LightningEventManager.complete(overchargeEventId);
        }
    }

    private static boolean isValidThrowWindup(ServerPlayer player) {
        if (!player.isUsingItem()) {
            return false;
        }

        ItemStack useItem = player.getUseItem();
        return useItem.is(ModItems.PRIDADEX)
                && LegendaryOnslaughtApi.mayUseAbilities(useItem)
                && HeavensVerdictItem.isThrowMode(useItem);
    }

    /**
     * The box gives a coarse search that the distance check then trims to a sphere. For example,
     * with radius 4, an entity at offset (3, 0, 3) has squared distance 18 > 16 and is excluded
     * even though it lies inside the box.
     */
    private static void damageSphere(ServerLevel level, Vec3 impact, ServerPlayer owner, double damage, double radius, UUID overchargeEventId) {
        if (radius <= 0.0) {
            return;
        }

        AABB searchBox = new AABB(
                impact.x - radius,
                impact.y - radius,
                impact.z - radius,
                impact.x + radius,
                impact.y + radius,
                impact.z + radius);
        double radiusSqr = radius * radius;
        float resolvedDamage = (float) damage;

        for (LivingEntity living : level.getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                candidate -> candidate.isAlive()
                        && (owner == null || LegendaryOnslaughtApi.mayAffect(owner, candidate))
                        && candidate.position().distanceToSqr(impact) <= radiusSqr)) {
            // Debuffs are applied before the skip checks, so they land even when damage is zero or
            // below; the owner is excluded inside that method.
            applyFinalJudgementDebuffs(living, owner);

            // The owner is spared damage only while holding a usable Pridadex in either hand;
            // otherwise they take the hit too.
            if (living == owner && owner != null && isHoldingHeavensVerdict(owner)) {
                continue;
            }

            if (damage <= 0.0) {
                continue;
            }

            // Credits the owner for 240 ticks, and lightning victims remember the owner until 240
            // ticks past the current game time.
            if (owner != null && living != owner) {
                if (living instanceof HeavensVerdictLightningVictim victim) {
                    victim.heavensVerdict$rememberLightningOwner(owner.getUUID(), level.getGameTime() + 240L);
                }
                living.setLastHurtByPlayer(owner, 240);
            }
            DamageSource lightningDamage = level.damageSources().lightningBolt();
            living.hurtServer(level, lightningDamage, resolvedDamage);
        }
    }

    private static boolean isHoldingHeavensVerdict(ServerPlayer player) {
        return (player.getMainHandItem().is(ModItems.PRIDADEX)
                && LegendaryOnslaughtApi.mayUseAbilities(player.getMainHandItem()))
                || (player.getOffhandItem().is(ModItems.PRIDADEX)
                && LegendaryOnslaughtApi.mayUseAbilities(player.getOffhandItem()));
    }

    /**
     * Each effect is skipped when its level or duration is zero or below. Seconds become ticks at
     * 20 per second, and level 1 maps to amplifier 0; for example, level 2 for 5 seconds gives 100
     * ticks at amplifier 1.
     */
    private static void applyFinalJudgementDebuffs(LivingEntity target, ServerPlayer owner) {
        if (target == owner) {
            return;
        }

        HeavensVerdictConfig config = HeavensVerdictConfig.get();
        if (config.finalJudgementWeaknessLevel > 0 && config.finalJudgementWeaknessDurationSeconds > 0) {
            target.addEffect(new MobEffectInstance(
                    MobEffects.WEAKNESS,
                    config.finalJudgementWeaknessDurationSeconds * 20,
                    config.finalJudgementWeaknessLevel - 1,
                    false,
                    false,
                    true));
        }

        if (config.finalJudgementSlownessLevel > 0 && config.finalJudgementSlownessDurationSeconds > 0) {
            target.addEffect(new MobEffectInstance(
                    MobEffects.SLOWNESS,
                    config.finalJudgementSlownessDurationSeconds * 20,
                    config.finalJudgementSlownessLevel - 1,
                    false,
                    false,
                    true));
        }

        if (config.finalJudgementBlindnessLevel > 0 && config.finalJudgementBlindnessDurationSeconds > 0) {
            target.addEffect(new MobEffectInstance(
                    MobEffects.BLINDNESS,
                    config.finalJudgementBlindnessDurationSeconds * 20,
                    config.finalJudgementBlindnessLevel - 1,
                    false,
                    false,
                    true));
        }
    }

    /**
     * Bolts lie on a square grid clipped to a circle. For example, with radius 5 and spacing 2,
     * edge = floor(5/2)*2 = 4 and offsets run from -4 to 4 in steps of 2. The offset (4, 2) has 20
     * <= 25 and is kept, while (4, 4) has 32 and is dropped. Spacing is raised to at least 1 so
     * the loops always advance.
     */
    private static void spawnDivineStormStyleLightning(ServerLevel level, Vec3 impactPosition, ServerPlayer owner, double radius, UUID overchargeEventId) {
        if (radius <= 0.0) {
            return;
        }

        HeavensVerdictConfig config = HeavensVerdictConfig.get();
        int spacing = Math.max(1, config.stormpathLightningSpacing);
        int maxVerticalAdjustment = config.stormpathMaxVerticalAdjustment;
        int edge = (int) Math.floor(radius / spacing) * spacing;
        for (int offsetX = -edge; offsetX <= edge; offsetX += spacing) {
            for (int offsetZ = -edge; offsetZ <= edge; offsetZ += spacing) {
                if ((offsetX * offsetX) + (offsetZ * offsetZ) > radius * radius) {
                    continue;
                }

                double x = impactPosition.x + offsetX;
                double z = impactPosition.z + offsetZ;
                double y = resolveStrikeY(level, BlockPos.containing(x, impactPosition.y, z), maxVerticalAdjustment);
                LightningBolt lightning = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
                if (lightning != null) {
                    // Centres the bolt on its block column.
                    lightning.setPos(Math.floor(x) + 0.5, y, Math.floor(z) + 0.5);
                    if (owner != null) {
                        lightning.setCause(owner);
                        // Tags record the owner, the event id and the damage multiplier on each
                        // bolt; a multiplier of zero or below makes the bolt visual only.
                        lightning.addTag("heavens-verdict:lightning_owner=" + owner.getUUID());
                        if (overchargeEventId != null) {
                            lightning.addTag("heavens-verdict:overcharge_event=" + overchargeEventId);
                        }
                    }
                    lightning.addTag("heavens-verdict:lightning_damage_multiplier=" + config.finalJudgementLightningDamageMultiplier);
                    lightning.addTag("heavens-verdict:final_judgement");
                    if (config.finalJudgementLightningDamageMultiplier <= 0.0) {
                        lightning.setVisualOnly(true);
                    }
                    level.addFreshEntity(lightning);
                }
            }
        }
    }

    /**
     * Searches outward from the origin, checking upward before downward at each offset. For
     * example, with origin y 64 and a maximum of 2, it checks 64, 65, 63, 66, 62. The first
     * preferred space wins. Failing that, it uses the first fluid floor seen; failing that, the
     * origin Y. A negative maximum skips the loop and returns the origin Y.
     */
    private static double resolveStrikeY(ServerLevel level, BlockPos origin, int maxVerticalAdjustment) {
        BlockPos.MutableBlockPos cursor = origin.mutable();
        Integer fluidFallbackY = null;
        for (int offset = 0; offset <= maxVerticalAdjustment; offset++) {
            int upwardY = origin.getY() + offset;
            cursor.set(origin.getX(), upwardY, origin.getZ());
            if (isPreferredStrikeSpace(level, cursor)) {
                return upwardY;
            }
            if (fluidFallbackY == null && isFluidFloor(level, cursor)) {
                fluidFallbackY = upwardY;
            }

            // Offset 0 would test the origin twice, so the downward check is skipped.
            if (offset == 0) {
                continue;
            }

            int downwardY = origin.getY() - offset;
            cursor.set(origin.getX(), downwardY, origin.getZ());
            if (isPreferredStrikeSpace(level, cursor)) {
                return downwardY;
            }
            if (fluidFallbackY == null && isFluidFloor(level, cursor)) {
                fluidFallbackY = downwardY;
            }
        }

        return fluidFallbackY != null ? fluidFallbackY : origin.getY();
    }

    /**
     * Needs air here with either a motion-blocking block or a fluid directly below.
     */
    private static boolean isPreferredStrikeSpace(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockState belowState = level.getBlockState(pos.below());
        return state.isAir() && (belowState.blocksMotion() || !belowState.getFluidState().isEmpty());
    }

    /**
     * Needs fluid in this position resting on a motion-blocking block.
     */
    private static boolean isFluidFloor(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockState belowState = level.getBlockState(pos.below());
        return !state.getFluidState().isEmpty() && belowState.blocksMotion();
    }
}
