/*
 * Lets a player queue column markers and later teleport to the oldest one, after which lightning
 * sweeps in a band from the departure point to the column and ends in a disc of strikes around it.
 * placeColumn appends to a per-owner queue. activateOldest checks the weapon, level and range,
 * teleports while keeping rotation and velocity, opens an event with LightningEventManager and
 * queues a PathEvent. The server tick expires and draws columns and advances each path one step
 * per tick. It completes the path's event when the path finishes or its owner leaves, dies or
 * changes level.
 */
package pridadex.special;

import pridadex.config.HeavensVerdictConfig;
import pridadex.item.ModItems;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class StormpathManager {
	/**
	 * spawnLightning joins these prefixes with the owner UUID, event id and multiplier, and adds
	 * the plain stormpath tag to every bolt.
	 */
	private static final String OWNER_TAG_PREFIX = "heavens-verdict:lightning_owner=";
	private static final String EVENT_TAG_PREFIX = "heavens-verdict:overcharge_event=";
	private static final String MULTIPLIER_TAG_PREFIX = "heavens-verdict:lightning_damage_multiplier=";
	private static final String STORMPATH_TAG = "heavens-verdict:stormpath";
	/**
	 * PathEvent derives its step count from this, so a path covers two blocks per tick.
	 */
	private static final double BLOCKS_PER_TICK = 2.0;

	/**
	 * Each owner's columns sit in placement order, with the oldest at the head.
	 */
	private static final Map<UUID, Deque<Column>> COLUMNS = new ConcurrentHashMap<>();
	private static final List<PathEvent> ACTIVE_PATHS = new ArrayList<>();

	private StormpathManager() {
	}

	public static void initialize() {
		ServerTickEvents.END_SERVER_TICK.register(StormpathManager::tick);
	}

	public static void placeColumn(
			ServerPlayer owner,
			ServerLevel level,
			Vec3 position,
			int investedStacks,
			ItemStack sourceWeapon
	) {
		// A non-positive duration or zero invested stacks disables placement. Expiry is duration
		// times 20 ticks, computed as a long, and the weapon is copied so later changes to the
		// held stack do not reach the column.
		int duration = HeavensVerdictConfig.get().stormpathColumnDurationSeconds;
		if (duration <= 0 || investedStacks <= 0) {
			return;
		}

		long now = level.getGameTime();
		COLUMNS
				.computeIfAbsent(owner.getUUID(), ignored -> new ArrayDeque<>())
				.addLast(new Column(level, position, investedStacks, sourceWeapon.copy(), now, now + duration * 20L));
	}

	/**
	 * Only the head column is considered: if it fails the weapon, level or range check, false is
	 * returned without trying newer columns, and it stays queued. The range is compared squared,
	 * so a range of 16 allows 256.
	 */
	public static boolean activateOldest(ServerPlayer player) {
		Deque<Column> queue = COLUMNS.get(player.getUUID());
		if (queue == null || queue.isEmpty()) {
			return false;
		}

		Column column = queue.peekFirst();
		HeavensVerdictConfig config = HeavensVerdictConfig.get();
		if (column == null
				|| !ModItems.supportsStormpath(column.sourceWeapon)
				|| player.level() != column.level
				|| player.position().distanceToSqr(column.position)
				> config.stormpathTeleportRange * config.stormpathTeleportRange) {
			return false;
		}

		// The column is taken off the queue only after every check has passed.
		queue.removeFirst();
		if (queue.isEmpty()) {
			COLUMNS.remove(player.getUUID());
		}

		// The pre-teleport position becomes the start of the lightning path.
		Vec3 origin = player.position();
		Vec3 velocity = player.getDeltaMovement();
		float yaw = player.getYRot();
		float pitch = player.getXRot();
		// Rotation and velocity are saved before the teleport and restored after it, so the player
		// keeps their facing and momentum.
		player.teleportTo(column.position.x, column.position.y, column.position.z);
		player.setYRot(yaw);
		player.setXRot(pitch);
		player.setDeltaMovement(velocity);

		UUID eventId = LightningEventManager.begin(
				player,
				column.sourceWeapon,
				column.investedStacks,
				LightningEventManager.Kind.STORMPATH
		);
		ACTIVE_PATHS.add(new PathEvent(
				player.getUUID(),
				column.level,
				origin,
				column.position,
				column.investedStacks,
				eventId
		));
		return true;
	}

	public static void clear(ServerPlayer player) {
		COLUMNS.remove(player.getUUID());
		ACTIVE_PATHS.removeIf(path -> path.ownerId.equals(player.getUUID()));
	}

	private static void tick(MinecraftServer server) {
		HeavensVerdictConfig config = HeavensVerdictConfig.get();
		for (Map.Entry<UUID, Deque<Column>> entry : COLUMNS.entrySet()) {
			ServerPlayer owner = server.getPlayerList().getPlayer(entry.getKey());
			// An offline or dead owner loses every queued column.
			if (owner == null || !owner.isAlive()) {
				COLUMNS.remove(entry.getKey());
				continue;
			}

			Deque<Column> queue = entry.getValue();
			Column first = queue.peekFirst();
			// Only the head column's level is checked; an owner in another level loses the whole
			// queue.
			if (first != null && owner.level() != first.level) {
				COLUMNS.remove(entry.getKey());
				continue;
			}

			Iterator<Column> iterator = queue.iterator();
			while (iterator.hasNext()) {
				Column column = iterator.next();
				// Expiry uses the column's own level time, the same clock placeColumn stamped.
				if (column.level.getGameTime() >= column.expiresAt) {
					iterator.remove();
					continue;
				}

				spawnColumnParticles(column, config);
			}
			// Dropping empty queues makes activateOldest see no entry.
			if (queue.isEmpty()) {
				COLUMNS.remove(entry.getKey());
			}
		}

		Iterator<PathEvent> iterator = ACTIVE_PATHS.iterator();
		while (iterator.hasNext()) {
			PathEvent path = iterator.next();
			ServerPlayer owner = server.getPlayerList().getPlayer(path.ownerId);
			// Aborted paths still complete their lightning event, so no event stays open.
			if (owner == null || !owner.isAlive() || owner.level() != path.level) {
				LightningEventManager.complete(path.eventId);
				iterator.remove();
				continue;
			}

			path.advance(owner, config);
			if (path.finished) {
				LightningEventManager.complete(path.eventId);
				iterator.remove();
			}
		}
	}

	private static void spawnColumnParticles(Column column, HeavensVerdictConfig config) {
		// Draws only on even ages. Growth rises from 0.05 at age 0 to full height at age 19; a
		// height of 8 gives ceil(10) = 10 points before scaling, and never fewer than 2.
		long age = column.level.getGameTime() - column.createdAt;
		if ((age & 1L) != 0L) {
			return;
		}

		double growth = Math.min(1.0, (age + 1.0) / 20.0);
		double height = config.stormpathColumnHeight * growth;
		int points = HeavensVerdictConfig.scaleStormpathParticleCount(
				Math.max(2, (int) Math.ceil(height * 1.25))
		);
		for (int i = 0; i < points; i++) {
			// Points sit at the midpoints of equal slices of the height, and the 1.9 radian offset
			// per point twists them into a spiral.
			double y = column.position.y + height * (i + 0.5) / points;
			double phase = age * 0.18 + i * 1.9;
			double radius = 0.10 + 0.035 * Math.sin(phase * 0.7);
			double x = column.position.x + Math.cos(phase) * radius;
			double z = column.position.z + Math.sin(phase) * radius;
			column.level.sendParticles(
					i % 4 == 0 ? ParticleTypes.END_ROD : ParticleTypes.ELECTRIC_SPARK,
					x,
					y,
					z,
					1,
					0.01,
					0.025,
					0.01,
					0.005
			);
		}
	}

	// Searches up and down for an air block resting on solid ground or fluid;
	// otherwise falls back to a fluid block resting on solid ground, then to the original height.
	private static double resolveStrikeY(ServerLevel level, Vec3 position, int maxAdjustment) {
		// Offset 0 is checked first, then +1 and -1, +2 and -2, so the higher of two equally near
		// candidates wins. The fluid fallback keeps the first match in that order, and a found y
		// is the block's bottom edge.
		BlockPos origin = BlockPos.containing(position);
		BlockPos.MutableBlockPos cursor = origin.mutable();
		Integer fluidFallback = null;

		for (int offset = 0; offset <= maxAdjustment; offset++) {
			int[] ys = offset == 0
					? new int[]{origin.getY()}
					: new int[]{origin.getY() + offset, origin.getY() - offset};
			for (int y : ys) {
				cursor.set(origin.getX(), y, origin.getZ());
				BlockState state = level.getBlockState(cursor);
				BlockState below = level.getBlockState(cursor.below());
				if (state.isAir() && (below.blocksMotion() || !below.getFluidState().isEmpty())) {
					return y;
				}
				if (fluidFallback == null && !state.getFluidState().isEmpty() && below.blocksMotion()) {
					fluidFallback = y;
				}
			}
		}
		return fluidFallback != null ? fluidFallback : position.y;
	}

	private static void spawnLightning(
			ServerLevel level,
			Vec3 position,
			ServerPlayer owner,
			UUID eventId,
			double multiplier
	) {
		// If the bolt cannot be created, nothing is spawned.
		LightningBolt lightning = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
		if (lightning == null) {
			return;
		}
		lightning.setPos(position);
		lightning.setCause(owner);
		// A zero or negative multiplier makes the bolt visual only; the multiplier is still
		// written into its tag.
		if (multiplier <= 0.0) {
			lightning.setVisualOnly(true);
		}
		lightning.addTag(OWNER_TAG_PREFIX + owner.getUUID());
		lightning.addTag(EVENT_TAG_PREFIX + eventId);
		lightning.addTag(MULTIPLIER_TAG_PREFIX + multiplier);
		lightning.addTag(STORMPATH_TAG);
		level.addFreshEntity(lightning);
	}

	private record Column(
			ServerLevel level,
			Vec3 position,
			int investedStacks,
			ItemStack sourceWeapon,
			long createdAt,
			long expiresAt
	) {
	}

	private static final class PathEvent {
		private final UUID ownerId;
		private final ServerLevel level;
		private final Vec3 start;
		private final Vec3 end;
		private final int investedStacks;
		private final UUID eventId;
		private final int totalSteps;
		private int step;
		private boolean finished;

		private PathEvent(
				UUID ownerId,
				ServerLevel level,
				Vec3 start,
				Vec3 end,
				int investedStacks,
				UUID eventId
		) {
			this.ownerId = ownerId;
			this.level = level;
			this.start = start;
			this.end = end;
			this.investedStacks = investedStacks;
			this.eventId = eventId;
			// The step count is the distance divided by two blocks, rounded up and at least 1: 9
			// blocks give 5 steps, and a zero-length path gives 1.
			this.totalSteps = Math.max(1, (int) Math.ceil(start.distanceTo(end) / BLOCKS_PER_TICK));
		}

		private void advance(ServerPlayer owner, HeavensVerdictConfig config) {
			// The step is advanced before interpolating, so the first strikes already land two
			// blocks along and the last step lands at the end with t = 1.
			step++;
			double t = Math.min(1.0, step / (double) totalSteps);
			Vec3 center = start.lerp(end, t);
			Vec3 delta = end.subtract(start);
			double horizontalLength = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
			// A horizontal unit vector across the path; a purely vertical or zero-length path
			// falls back to the x axis.
			Vec3 perpendicular = horizontalLength < 0.000001
					? new Vec3(1.0, 0.0, 0.0)
					: new Vec3(-delta.z / horizontalLength, 0.0, delta.x / horizontalLength);
			// Integer halving makes widths 2 and 3 both give lines -1 to 1, so an even width
			// yields one extra line.
			int halfWidth = config.stormpathPathWidth / 2;
			for (int line = -halfWidth; line <= halfWidth; line++) {
				Vec3 raw = center.add(perpendicular.scale(line));
				double y = resolveStrikeY(level, raw, config.stormpathMaxVerticalAdjustment);
				spawnLightning(
						level,
						new Vec3(Math.floor(raw.x) + 0.5, y, Math.floor(raw.z) + 0.5),
						owner,
						eventId,
						config.stormpathDamageMultiplier
				);
			}

			// The disc around the column fires only on the final step.
			if (step < totalSteps) {
				return;
			}

			// The radius grows by one block per stack above the minimum. Base 2, minimum 3 and 6
			// stacks give 5; with spacing 2 the edge is floor(2.5) * 2 = 4, so the grid runs from
			// -4 to 4 in steps of 2, keeping only points inside the circle.
			double radius = config.stormpathBaseLightningRadius
					+ Math.max(0, investedStacks - config.stormpathMinimumStacks);
			int spacing = Math.max(1, config.stormpathLightningSpacing);
			int edge = (int) Math.floor(radius / spacing) * spacing;
			for (int x = -edge; x <= edge; x += spacing) {
				for (int z = -edge; z <= edge; z += spacing) {
					if (x * x + z * z > radius * radius) {
						continue;
					}
					Vec3 raw = end.add(x, 0.0, z);
					double y = resolveStrikeY(level, raw, config.stormpathMaxVerticalAdjustment);
					spawnLightning(
							level,
							new Vec3(Math.floor(raw.x) + 0.5, y, Math.floor(raw.z) + 0.5),
							owner,
							eventId,
							config.stormpathDamageMultiplier
					);
				}
			}
			// The tick reads this flag to complete the event and drop the path.
			finished = true;
		}
	}
}
