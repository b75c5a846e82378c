/*
 * Tracks overcharge stacks per player on the server, keyed by UUID, and mirrors the count into an
 * attack speed multiplier and a status effect whose amplifier is stacks minus one and whose
 * duration counts down to the next decay. addStacks creates or refreshes a player's state and
 * restarts the decay timer. The end-of-tick handler that initialize registers picks up config
 * changes, caps stacks, draws particles and removes one stack per elapsed decay interval. It then
 * drops map entries for players who are no longer online. clear removes the entry, the modifier
 * and the effect together.
 */
package pridadex.special;

import pridadex.HeavenSVerdict;
import pridadex.config.HeavensVerdictConfig;
import pridadex.effect.ModEffects;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class OverchargeManager {
	/**
	 * One fixed identifier lets applyAttackSpeedModifier and clear replace or remove the single
	 * modifier instead of piling up copies.
	 */
	private static final Identifier ATTACK_SPEED_MODIFIER_ID =
			HeavenSVerdict.id("overcharge_attack_speed");
	/**
	 * A player with no entry has zero stacks and is skipped by the tick handler.
	 */
	private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

	private OverchargeManager() {
	}

	public static void initialize() {
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Seconds become ticks at 20 per second; configuredDecaySeconds is at least 1, so the
			// interval is at least 20 and the catch-up division below never divides by zero.
			int decayInterval = configuredDecaySeconds() * 20;
			double attackSpeedPerStack = configuredAttackSpeedPerStack();
			int maximumStacks = configuredMaxStacks();

			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				State state = STATES.get(player.getUUID());
				if (state == null) {
					continue;
				}
				// A configured maximum of zero turns the mechanic off, so existing state is wiped
				// rather than capped to zero.
				if (maximumStacks <= 0) {
					clear(player);
					continue;
				}
				if (player.isDeadOrDying()) {
					clear(player);
					continue;
				}

				long gameTime = player.level().getGameTime();
				// When the configured decay changes, the timer restarts from now and the effect is
				// resent so its shown duration matches.
				if (state.decayTicks != decayInterval) {
					state.decayTicks = decayInterval;
					state.nextDecayAt = gameTime + decayInterval;
					syncVisualEffect(player, state);
				}
				if (Double.compare(state.attackSpeedPerStack, attackSpeedPerStack) != 0) {
					state.attackSpeedPerStack = attackSpeedPerStack;
					applyAttackSpeedModifier(player, state.stacks, attackSpeedPerStack);
				}
				// Lowering the configured maximum trims stacks that players already hold on the
				// next tick.
				if (state.stacks > maximumStacks) {
					state.stacks = maximumStacks;
					applyAttackSpeedModifier(player, state.stacks, attackSpeedPerStack);
					syncVisualEffect(player, state);
				}
				// Restores the effect if it has been removed or has run out while stacks remain.
				if (!player.hasEffect(ModEffects.OVERCHARGE)) {
					syncVisualEffect(player, state);
				}
				spawnOverchargeParticles(player, state, gameTime);
				if (gameTime < state.nextDecayAt) {
					continue;
				}

				// Remove one stack for every decay interval that has elapsed, catching up after late ticks.
				long elapsedIntervals = 1L + (gameTime - state.nextDecayAt) / decayInterval;
				// Example: interval 100, nextDecayAt 1000, gameTime 1250 gives 1 + 250 / 100 = 3
				// intervals, so up to three stacks go; the min keeps stacks from dropping below
				// zero.
				int stacksToRemove = (int) Math.min(state.stacks, elapsedIntervals);
				state.stacks -= stacksToRemove;
				if (state.stacks <= 0) {
					clear(player);
					continue;
				}

				// Moving forward by whole intervals keeps the schedule aligned: in the example
				// nextDecayAt becomes 1300, 50 ticks away, rather than a full interval from now.
				state.nextDecayAt += elapsedIntervals * decayInterval;
				applyAttackSpeedModifier(player, state.stacks, attackSpeedPerStack);
				syncVisualEffect(player, state);
			}

			// Only the map entry is dropped here; the modifier and effect of a player who left are
			// not touched.
			STATES.keySet().removeIf(playerId -> server.getPlayerList().getPlayer(playerId) == null);
		});
	}

	public static void addStack(ServerPlayer player) {
		addStacks(player, 1);
	}

	/**
	 * A non-positive amount does nothing. Every gain restarts the decay timer at a full interval,
	 * and stacks are capped at the maximum: with a maximum of 10, holding 8 and adding 5 gives 10.
	 */
	public static void addStacks(ServerPlayer player, int amount) {
		if (amount <= 0) {
			return;
		}

		long gameTime = player.level().getGameTime();
		int decayTicks = configuredDecaySeconds() * 20;
		double attackSpeedPerStack = configuredAttackSpeedPerStack();
		int maximumStacks = configuredMaxStacks();
		if (maximumStacks <= 0) {
			clear(player);
			return;
		}

		// The values passed to a new State are overwritten straight after, so this call only makes
		// sure an entry exists.
		State state = STATES.computeIfAbsent(
				player.getUUID(),
				ignored -> new State(0, gameTime + decayTicks, decayTicks, attackSpeedPerStack)
		);
		state.decayTicks = decayTicks;
		state.attackSpeedPerStack = attackSpeedPerStack;
		state.nextDecayAt = gameTime + decayTicks;
		state.stacks = Math.min(maximumStacks, state.stacks + amount);
		applyAttackSpeedModifier(player, state.stacks, attackSpeedPerStack);
		syncVisualEffect(player, state);
	}

	public static int getStacks(ServerPlayer player) {
		State state = STATES.get(player.getUUID());
		return state == null ? 0 : state.stacks;
	}

	/**
	 * Returns the count from before clearing; for a player with no stacks it returns 0 and removes
	 * nothing.
	 */
	public static int consumeAll(ServerPlayer player) {
		int stacks = getStacks(player);
		if (stacks > 0) {
			clear(player);
		}
		return stacks;
	}

	public static int getConfiguredMaxStacks() {
		return configuredMaxStacks();
	}

	/**
	 * Also works when the player has no entry, since the modifier and effect are removed anyway.
	 */
	public static void clear(ServerPlayer player) {
		STATES.remove(player.getUUID());
		AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
		if (attackSpeed != null) {
			attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
		}
		player.removeEffect(ModEffects.OVERCHARGE);
	}

	private static void syncVisualEffect(ServerPlayer player, State state) {
		if (state.stacks <= 0) {
			player.removeEffect(ModEffects.OVERCHARGE);
			return;
		}

		// The duration is at least 1 tick, so no zero-length effect is built when decay is due
		// this tick, and it is capped to the int range.
		long remaining = Math.max(1L, state.nextDecayAt - player.level().getGameTime());
		int remainingTicks = (int) Math.min(Integer.MAX_VALUE, remaining);
		// Removing first lets a lower amplifier or shorter duration take hold; adding over an
		// existing instance would keep the stronger or longer one. Amplifier stacks - 1 makes the
		// shown level equal the stack count, and the flags hide particles but show the icon.
		player.removeEffect(ModEffects.OVERCHARGE);
		player.addEffect(new MobEffectInstance(
				ModEffects.OVERCHARGE,
				remainingTicks,
				state.stacks - 1,
				false,
				false,
				true
		));
	}

	/**
	 * Rebuilds the modifier from scratch. At 5 percent per stack the rate is 0.05, so 4 stacks add
	 * 0.2 with ADD_MULTIPLIED_TOTAL and scale final attack speed by 1.2. Zero stacks or a zero
	 * rate leave no modifier.
	 */
	private static void applyAttackSpeedModifier(ServerPlayer player, int stacks, double attackSpeedPerStack) {
		AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
		if (attackSpeed == null) {
			return;
		}

		attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
		double totalMultiplier = attackSpeedPerStack * stacks;
		if (stacks <= 0 || totalMultiplier <= 0.0) {
			return;
		}

		attackSpeed.addTransientModifier(new AttributeModifier(
				ATTACK_SPEED_MODIFIER_ID,
				totalMultiplier,
				AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
		));
	}

	private static void spawnOverchargeParticles(ServerPlayer player, State state, long gameTime) {
		int stacks = state.stacks;
		if (stacks <= 0 || !HeavensVerdictConfig.get().enableOverchargeParticles) {
			return;
		}

		// 9 or more stacks emit every 2 ticks, 6 to 8 every 3, 3 to 5 every 4, and fewer every 6.
		int interval = stacks >= 9 ? 2 : stacks >= 6 ? 3 : stacks >= 3 ? 4 : 6;
		if (gameTime % interval != 0L) {
			return;
		}

		ServerLevel level = player.level();
		RandomSource random = player.getRandom();
		// The ring widens with stacks; 5 stacks give 0.32 + 0.09 = 0.41 blocks.
		double radius = 0.32 + 0.018 * stacks;
		// Before config scaling, 1 stack gives 2 sparks, 3 stacks give 3, and 7 or more give the
		// cap of 5; scaling may bring the count to zero.
		int sparkCount = HeavensVerdictConfig.scaleParticleCount(1 + Math.min(4, (stacks + 1) / 2));
		if (sparkCount <= 0) {
			return;
		}

		for (int i = 0; i < sparkCount; i++) {
			double angle = random.nextDouble() * Math.PI * 2.0;
			double localRadius = radius + (random.nextDouble() - 0.5) * 0.14;
			double x = player.getX() + Math.cos(angle) * localRadius;
			// The vertical spread reaches its 1.55 cap from 9 stacks upward.
			double y = player.getY() + 0.10 + random.nextDouble() * Math.min(1.55, 0.85 + stacks * 0.08);
			double z = player.getZ() + Math.sin(angle) * localRadius;
			double outwardX = Math.cos(angle) * 0.018;
			double outwardZ = Math.sin(angle) * 0.018;
			double upward = 0.035 + random.nextDouble() * 0.035 + stacks * 0.002;

			level.sendParticles(
					ParticleTypes.ELECTRIC_SPARK,
					x,
					y,
					z,
					1,
					outwardX,
					upward,
					outwardZ,
					0.0
			);
		}

		// The earlier interval check still applies, so with 6 to 8 stacks the game time must
		// divide by both 3 and 8, giving accents every 24 ticks; with 9 or more it is every 8
		// ticks.
		if (stacks >= 6 && gameTime % 8L == 0L) {
			int accentCount = HeavensVerdictConfig.scaleParticleCount(stacks >= 9 ? 2 : 1);
			for (int i = 0; i < accentCount; i++) {
				double angle = random.nextDouble() * Math.PI * 2.0;
				double x = player.getX() + Math.cos(angle) * (radius + 0.05);
				double y = player.getY() + 0.85 + random.nextDouble() * 0.60;
				double z = player.getZ() + Math.sin(angle) * (radius + 0.05);
				level.sendParticles(
						ParticleTypes.END_ROD,
						x,
						y,
						z,
						1,
						0.0,
						0.02 + random.nextDouble() * 0.02,
						0.0,
						0.0
				);
			}
		}
	}

	private static int configuredDecaySeconds() {
		// Clamped to at least one second.
		return Math.max(1, HeavensVerdictConfig.get().overchargeStackDecaySeconds);
	}

	private static double configuredAttackSpeedPerStack() {
		// The percent becomes a fraction, 5 becomes 0.05, and negatives become 0.
		return Math.max(0.0, HeavensVerdictConfig.get().overchargeAttackSpeedPercentPerStack) / 100.0;
	}

	private static int configuredMaxStacks() {
		// Negative maxima are treated as 0, which disables stacking.
		return Math.max(0, HeavensVerdictConfig.get().overchargeMaxStacks);
	}

	/**
	 * decayTicks and attackSpeedPerStack hold the config values last applied, which the tick
	 * compares against the current config to spot changes.
	 */
	private static final class State {
		private int stacks;
		private long nextDecayAt;
		private int decayTicks;
		private double attackSpeedPerStack;

		private State(int stacks, long nextDecayAt, int decayTicks, double attackSpeedPerStack) {
			this.stacks = stacks;
			this.nextDecayAt = nextDecayAt;
			this.decayTicks = decayTicks;
			this.attackSpeedPerStack = attackSpeedPerStack;
		}
	}
}
