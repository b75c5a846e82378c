/*
 * Tracks, on the server, players who are winding up a lightning-capable item in throw mode, counts
 * how long each windup lasts, and lets them arm a stronger divine storm throw that is gated by
 * overcharge stacks and config. An end-of-tick handler keeps three per-player collections in step
 * with each player's use state. It clears the armed flag as soon as the windup breaks, and it
 * draws rotating electric-spark rings whose shape depends on which charge is armed. arm sets the
 * flag and plays an activation burst, and consume clears it and reports whether the armed throw
 * may still fire. Each real change of the flag is mirrored to the client with a state payload.
 */
package pridadex.special;

import pridadex.config.HeavensVerdictConfig;
import pridadex.item.HeavensVerdictItem;
import pridadex.item.ModItems;
import pridadex.network.DivineStormStatePayload;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class DivineStormManager {
	/**
	 * Players whose divine storm is armed; arm adds to it, consume and clearArmedState remove from
	 * it, and each of these changes is sent to the client.
	 */
	private static final Set<UUID> ARMED_PLAYERS = ConcurrentHashMap.newKeySet();
	/**
	 * Consecutive ticks of valid throw windup per player, dropped as soon as the windup stops; the
	 * count drives ring phase, jitter and the unarmed emit interval.
	 */
	private static final Map<UUID, Integer> WINDUP_TICKS = new ConcurrentHashMap<>();
	/**
	 * Ticks since arming, reset to 0 by arm and raised once per tick while armed, so the first
	 * ring drawn after arming uses 1.
	 */
	private static final Map<UUID, Integer> ARMED_TICKS = new ConcurrentHashMap<>();
	/**
	 * Armed ticks over which the divine storm rings grow to full size; at 30 ticks progress is
	 * 0.5, and from 60 on it stays at 1.0.
	 */
	private static final int DIVINE_STORM_VFX_RAMP_TICKS = 60;

	private DivineStormManager() {
	}

	public static void initialize() {
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				UUID playerId = player.getUUID();
				// Any break in the windup, such as releasing the item or leaving throw mode,
				// resets both counters and disarms the storm in the same tick.
				if (!isValidThrowWindup(player)) {
					WINDUP_TICKS.remove(playerId);
					ARMED_TICKS.remove(playerId);
					clearArmedState(player);
					continue;
				}

				if (ARMED_PLAYERS.contains(playerId) && !isValidThrowWindup(player)) {
					clearArmedState(player);
				}

				boolean divineStormArmed = ARMED_PLAYERS.contains(playerId);
				// merge stores 1 for a new entry and adds 1 otherwise, so windupTicks is 1 on the
				// first valid tick.
				final int windupTicks = WINDUP_TICKS.merge(playerId, 1, Integer::sum);
				final int armedTicks;
				if (divineStormArmed) {
					armedTicks = ARMED_TICKS.merge(playerId, 1, Integer::sum);
				} else {
					ARMED_TICKS.remove(playerId);
					armedTicks = 0;
				}
				spawnWindupParticles(player, windupTicks, divineStormArmed, armedTicks);
			}

			// The loop only visits online players, so entries of players who left are pruned here;
			// the counters also drop players whose windup is invalid or who are no longer armed.
			ARMED_PLAYERS.removeIf(armedId -> server.getPlayerList().getPlayer(armedId) == null);
			WINDUP_TICKS.keySet().removeIf(windupId -> {
				ServerPlayer windupPlayer = server.getPlayerList().getPlayer(windupId);
				return windupPlayer == null || !isValidThrowWindup(windupPlayer);
			});
			ARMED_TICKS.keySet().removeIf(tickId -> {
				ServerPlayer tickPlayer = server.getPlayerList().getPlayer(tickId);
				return tickPlayer == null || !ARMED_PLAYERS.contains(tickId);
			});
		});
	}

	public static boolean arm(ServerPlayer player) {
		HeavensVerdictConfig config = HeavensVerdictConfig.get();
		// Without a stormpath-capable item in use this returns false silently, unlike the later
		// checks, which tell the player why.
		if (!isStormpathWindup(player)) {
			return false;
		}
		if (!isValidStormpathWindup(player)) {
			player.sendOverlayMessage(Component.translatable("message.heavens-verdict.stormpath_requires_throw_mode"));
			return false;
		}
		// A value of zero or below for either setting turns the feature off, and consume repeats
		// this check so that a change made while armed also blocks the throw.
		if (config.overchargeMaxStacks <= 0 || config.stormpathColumnDurationSeconds <= 0) {
			player.sendOverlayMessage(Component.translatable("message.heavens-verdict.stormpath_disabled"));
			return false;
		}

		int currentStacks = OverchargeManager.getStacks(player);
		if (currentStacks < config.stormpathMinimumStacks) {
			player.sendOverlayMessage(Component.translatable("message.heavens-verdict.not_overcharged_enough"));
			return false;
		}

		// Arming the storm first disarms ColossalVerdictManager's charge for this player.
		ColossalVerdictManager.disarm(player);
		// Re-arming an armed player still returns true, but because add reports false it skips the
		// tick reset, message, burst and sync.
		boolean newlyArmed = ARMED_PLAYERS.add(player.getUUID());
		if (newlyArmed) {
			ARMED_TICKS.put(player.getUUID(), 0);
			player.sendOverlayMessage(Component.translatable("message.heavens-verdict.stormpath_armed"));
			spawnDivineStormActivationBurst(player);
			syncArmedState(player, true);
		}
		return true;
	}

	public static void disarm(ServerPlayer player) {
		clearArmedState(player);
	}

	public static boolean consume(ServerPlayer player) {
		// The flag is removed even when the result is false, so each consume call spends the
		// arming; the result is true only if the player was armed and the config and stack count
		// still pass arm's checks.
		boolean wasArmed = ARMED_PLAYERS.remove(player.getUUID());
		ARMED_TICKS.remove(player.getUUID());
		if (wasArmed) {
			syncArmedState(player, false);
		}
		HeavensVerdictConfig config = HeavensVerdictConfig.get();
		return wasArmed && config.overchargeMaxStacks > 0
				&& config.stormpathColumnDurationSeconds > 0
				&& OverchargeManager.getStacks(player) >= config.stormpathMinimumStacks;
	}

	private static void clearArmedState(ServerPlayer player) {
		ARMED_TICKS.remove(player.getUUID());
		// The client is told false only when the player really was armed, so players who never
		// armed get no payload each tick.
		if (ARMED_PLAYERS.remove(player.getUUID())) {
			syncArmedState(player, false);
		}
	}

	private static void syncArmedState(ServerPlayer player, boolean armed) {
		// Players whose client cannot receive this payload type are skipped.
		if (ServerPlayNetworking.canSend(player, DivineStormStatePayload.TYPE)) {
			ServerPlayNetworking.send(player, new DivineStormStatePayload(armed));
		}
	}

	private static boolean isValidThrowWindup(ServerPlayer player) {
		if (!player.isUsingItem()) {
			return false;
		}

		ItemStack useItem = player.getUseItem();
		return ModItems.supportsLightning(useItem) && HeavensVerdictItem.isThrowMode(useItem);
	}

	private static boolean isStormpathWindup(ServerPlayer player) {
		return player.isUsingItem() && ModItems.supportsStormpath(player.getUseItem());
	}

	private static boolean isValidStormpathWindup(ServerPlayer player) {
		return isStormpathWindup(player) && HeavensVerdictItem.isThrowMode(player.getUseItem());
	}

	private static void spawnWindupParticles(ServerPlayer player, int windupTicks, boolean divineStormArmed, int divineStormArmedTicks) {
		// Each look has its own config switch: the armed storm uses the stormpath flag and the
		// plain windup uses the throw flag.
		if (divineStormArmed) {
			if (!HeavensVerdictConfig.get().enableStormpathChargeParticles) {
				return;
			}
		} else if (!HeavensVerdictConfig.get().enableThrowChargeParticles) {
			return;
		}

		ServerLevel level = player.level();
		Vec3 center = chargeParticleCenter(player);
		double yawRadians = Math.toRadians(player.getYRot());

		// The colossal charge takes precedence over the storm look and also needs the
		// throw-particle flag; its three rings ramp over 60 of ColossalVerdictManager's armed
		// ticks.
		if (ColossalVerdictManager.isArmed(player)) {
			if (!HeavensVerdictConfig.get().enableThrowChargeParticles) {
				return;
			}
			double progress = Math.min(1.0, ColossalVerdictManager.getArmedTicks(player) / 60.0);
			spawnStructuredRotatingRing(level, center, windupTicks, 0.88 + 0.14 * progress, 0.40, 12 + (int) Math.round(progress * 2), 10.0, yawRadians, 0.050, 1, 0.020 + 0.012 * progress, 0.95 + 0.12 * progress, progress >= 0.45);
			spawnStructuredRotatingRing(level, center, windupTicks + 7, 0.76 + 0.12 * progress, 0.82, 11 + (int) Math.round(progress * 2), -18.0, yawRadians, 0.068, -1, 0.018 + 0.012 * progress, 0.90 + 0.14 * progress, progress >= 0.30);
			spawnStructuredRotatingRing(level, center, windupTicks + 15, 0.62 + 0.10 * progress, 1.17, 10 + (int) Math.round(progress * 2), 12.0, yawRadians, 0.086, 1, 0.016 + 0.010 * progress, 0.86 + 0.14 * progress, progress >= 0.55);
			return;
		}

		if (divineStormArmed) {
			// Example: at 30 armed ticks progress is 0.5, so the inner ring has radius 0.83, 11
			// points and a 22 degree tilt, and it gets accents since 0.5 >= 0.35; the outer ring's
			// seed offset of 9 and direction of -1 make it turn the other way out of step.
			double progress = Math.min(1.0, divineStormArmedTicks / (double) DIVINE_STORM_VFX_RAMP_TICKS);

			spawnStructuredRotatingRing(level, center, windupTicks, 0.76 + 0.14 * progress, 0.72 + 0.06 * progress, 10 + (int) Math.round(progress * 2), 20.0 + 4.0 * progress, yawRadians, 0.060, 1, 0.025 + 0.015 * progress, 0.90 + 0.15 * progress, progress >= 0.35);
			spawnStructuredRotatingRing(level, center, windupTicks + 9, 0.54 + 0.10 * progress, 1.30 + 0.10 * progress, 8 + (int) Math.round(progress * 2), -27.0 - 5.0 * progress, yawRadians, 0.082, -1, 0.020 + 0.015 * progress, 0.82 + 0.16 * progress, progress >= 0.50);
			return;
		}

		// Unarmed windup draws every 4th tick below 10, every 3rd below 25, then every 2nd; tick 8
		// draws (8 % 4 == 0) but tick 11 does not (11 % 3 == 2).
		int interval;
		if (windupTicks < 10) {
			interval = 4;
		} else if (windupTicks < 25) {
			interval = 3;
		} else {
			interval = 2;
		}
		if (windupTicks % interval != 0) {
			return;
		}

		spawnStructuredRotatingRing(level, center, windupTicks, 0.66, 0.88, 10, 18.0, yawRadians, 0.055, 1, 0.022, 0.82, false);
	}

	private static void spawnDivineStormActivationBurst(ServerPlayer player) {
		// The burst shares the stormpath particle switch, so turning that switch off hides both
		// the burst and the armed rings.
		if (!HeavensVerdictConfig.get().enableStormpathChargeParticles) {
			return;
		}

		ServerLevel level = player.level();
		Vec3 center = chargeParticleCenter(player);
		double yawRadians = Math.toRadians(player.getYRot());

		spawnActivationRingBurst(level, center, 0.74, 0.78, 12, 20.0, yawRadians);
	}

	private static void spawnStructuredRotatingRing(ServerLevel level, Vec3 center, int tickSeed, double radius, double baseHeight, int points, double tiltDegrees, double yawRadians, double rotationSpeed, int rotationDirection, double jitterAmount, double speedScale, boolean addDivineAccents) {
		// The config may scale the requested count down to zero, which skips the ring entirely.
		points = HeavensVerdictConfig.scaleParticleCount(points);
		if (points <= 0) {
			return;
		}

		double tilt = Math.toRadians(tiltDegrees);
		double sinTilt = Math.sin(tilt);
		double cosTilt = Math.cos(tilt);
		double sinYaw = Math.sin(yawRadians);
		double cosYaw = Math.cos(yawRadians);
		// The phase grows with tickSeed, so the ring turns rotationSpeed radians per tick in the
		// sign of rotationDirection; for example, 0.060 over 20 ticks is 1.2 radians.
		double phase = tickSeed * rotationSpeed * rotationDirection;

		for (int point = 0; point < points; point++) {
			double angle = (Math.PI * 2.0 / points) * point + phase;
			// Different salts give independent radial and vertical jitter for the same point, and
			// equal inputs always repeat the same offsets.
			double radialNoise = signedNoise(tickSeed, point, 17);
			double verticalNoise = signedNoise(tickSeed, point, 43);
			double jitteredRadius = radius + radialNoise * jitterAmount;

			// Tilt the ring around its local X axis, then rotate it to the player's yaw
			double localX = Math.cos(angle) * jitteredRadius;
			double localZ = Math.sin(angle) * jitteredRadius;
			double tiltedY = localZ * sinTilt;
			double tiltedZ = localZ * cosTilt;
			double worldX = localX * cosYaw - tiltedZ * sinYaw;
			double worldZ = localX * sinYaw + tiltedZ * cosYaw;

			double x = center.x + worldX;
			// baseHeight lifts the ring above the center, tiltedY adds the slope from the tilt,
			// and vertical jitter is damped to 55% of the radial amount.
			double y = center.y + baseHeight + tiltedY + verticalNoise * jitterAmount * 0.55;
			double z = center.z + worldZ;

			level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 1, 0.006, 0.008, 0.006, 0.012 * speedScale);
			// Accents land on about one point in eleven, chosen by tick and index; tickSeed 5 with
			// point 2 gives 5 + 6 = 11, so that point gets an END_ROD.
			if (addDivineAccents && (tickSeed + point * 3) % 11 == 0) {
				level.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.004, 0.008, 0.004, 0.004 + 0.002 * speedScale);
			}
		}
	}

	private static void spawnActivationRingBurst(ServerLevel level, Vec3 center, double radius, double baseHeight, int points, double tiltDegrees, double yawRadians) {
		points = HeavensVerdictConfig.scaleParticleCount(points);
		if (points <= 0) {
			return;
		}

		double tilt = Math.toRadians(tiltDegrees);
		double sinTilt = Math.sin(tilt);
		double cosTilt = Math.cos(tilt);
		double sinYaw = Math.sin(yawRadians);
		double cosYaw = Math.cos(yawRadians);

		for (int point = 0; point < points; point++) {
			// With no phase or jitter the burst is a fixed, evenly spaced ring, and each point
			// sends a scaled count of 2 sparks with a wider spread and a faster speed.
			double angle = (Math.PI * 2.0 / points) * point;
			double localX = Math.cos(angle) * radius;
			double localZ = Math.sin(angle) * radius;
			double tiltedY = localZ * sinTilt;
			double tiltedZ = localZ * cosTilt;
			double worldX = localX * cosYaw - tiltedZ * sinYaw;
			double worldZ = localX * sinYaw + tiltedZ * cosYaw;

			double x = center.x + worldX;
			double y = center.y + baseHeight + tiltedY;
			double z = center.z + worldZ;

			level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, HeavensVerdictConfig.scaleParticleCount(2), 0.010, 0.012, 0.010, 0.018);
		}
	}

	// Deterministic hash-style noise in the range [-1, 1)
	private static double signedNoise(int tickSeed, int point, int salt) {
		double value = Math.sin(tickSeed * 12.9898 + point * 78.233 + salt * 37.719) * 43758.5453;
		// Subtracting the floor keeps the fractional part in [0, 1), which is then stretched to
		// [-1, 1).
		double fractional = value - Math.floor(value);
		return fractional * 2.0 - 1.0;
	}

	private static Vec3 chargeParticleCenter(ServerPlayer player) {
		// position() is at the player's feet, so the rings are placed relative to a point just
		// above the ground.
		return player.position().add(0.0, 0.10, 0.0);
	}
}
