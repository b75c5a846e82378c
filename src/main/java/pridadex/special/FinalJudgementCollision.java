/*
 * Stops living entities and finds projectile hits against embedded spears, treating each spear as
 * a one-pixel-thick slab of solid model pixels tilted 45 degrees in the world Y/Z plane. Spears
 * are kept per level in ACTIVE through register and unregister, and a spear that is removed or no
 * longer embedded is pruned whenever a query walks its level's set. clipMovement runs
 * sweepAndSlide for each spear in turn, so each spear clips the movement left by the one before
 * it. findProjectileHit keeps the earliest contact over all spears. Both queries run a cheap
 * bounds check in couldReachSpear before the per-pixel sweep in findEarliestHit and
 * sweepAgainstPixel.
 */
package pridadex.special;

import pridadex.entity.ColossalVerdictEntity;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class FinalJudgementCollision {
	public static final String DISMISS_PROJECTILE_TAG = "heavens-verdict:final_judgement_dismiss";

	private static final double INV_SQRT_2 = 1.0D / Math.sqrt(2.0D);
	/**
	 * Tolerance for near-zero lengths, velocities and separations; movement whose squared length
	 * is at most its square counts as no movement.
	 */
	private static final double EPSILON = 0.0000001D;
	/**
	 * Fraction of the movement given up before a contact, so a clipped box stops just short of the
	 * surface instead of touching it.
	 */
	private static final double CONTACT_TIME_EPSILON = 0.000001D;
	/**
	 * A box counts as already stuck in a pixel only if it overlaps by more than this on every
	 * sweep axis.
	 */
	private static final double START_PENETRATION_EPSILON = 0.0001D;
	/**
	 * Caps the slide steps per spear; movement still left after the last step is dropped.
	 */
	private static final int MAX_SLIDE_ITERATIONS = 4;
	private static final int MODEL_MIN_X = -14;
	private static final int MODEL_MIN_Y = -14;
	// One bitmask per model row starting at MODEL_MIN_Y; bit n marks a solid pixel at MODEL_MIN_X + n.
	private static final long[] SOLID_ROWS = {
		3L, 15L, 30L, 54L, 60L, 120L, 224L, 448L, 896L, 1792L, 3584L, 7168L,
		14336L, 28672L, 57344L, 114688L, 229376L, 458752L, 917504L, 1835008L, 3670016L, 7340032L, 14680064L,
		29360128L, 58720256L, 117440512L, 234881024L, 469762048L, 2013265920L, 4026531840L, 8321499136L,
		68182605824L, 273804165120L, 539018395648L, 770946629632L, 1526860873728L, 3191160700928L, 6455335845888L,
		4097398800384L, 8194797600768L, 7593502179328L, 15187004358656L, 30374008717312L, 59373627899904L,
		48378511622144L, 26388279066624L
	};
	private static final Vec3 AXIS_X = new Vec3(1.0D, 0.0D, 0.0D);
	private static final Vec3 AXIS_Y = new Vec3(0.0D, 1.0D, 0.0D);
	private static final Vec3 AXIS_Z = new Vec3(0.0D, 0.0D, 1.0D);
	/**
	 * The model's local X and Y directions after the 45 degree turn, matching how findEarliestHit
	 * places pixel centres.
	 */
	private static final Vec3 AXIS_LOCAL_X = new Vec3(0.0D, -INV_SQRT_2, INV_SQRT_2);
	private static final Vec3 AXIS_LOCAL_Y = new Vec3(0.0D, -INV_SQRT_2, -INV_SQRT_2);
	/**
	 * Three face normals of the entity box and the two tilted face normals of a pixel; world X is
	 * shared by both.
	 */
	private static final Vec3[] SWEEP_AXES = {AXIS_X, AXIS_Y, AXIS_Z, AXIS_LOCAL_X, AXIS_LOCAL_Y};
	/**
	 * Weak keys and weakly held spears let an unloaded level and its spear sets be collected
	 * without an explicit unregister; a strongly held spear would keep its level's key alive.
	 */
	private static final Map<Level, Set<ColossalVerdictEntity>> ACTIVE = Collections.synchronizedMap(new WeakHashMap<>());

	private FinalJudgementCollision() {
	}

	/**
	 * Does nothing unless the spear is embedded and not removed, so only spears that can block are
	 * stored.
	 */
	public static void register(ColossalVerdictEntity spear) {
		if (!spear.isFinalJudgementEmbedded() || spear.isRemoved()) {
			return;
		}

		synchronized (ACTIVE) {
			// Each level's set is created on first use and holds its spears weakly.
			ACTIVE.computeIfAbsent(spear.level(), ignored -> Collections.newSetFromMap(new WeakHashMap<>())).add(spear);
		}
	}

	public static void unregister(ColossalVerdictEntity spear) {
		synchronized (ACTIVE) {
			Set<ColossalVerdictEntity> spears = ACTIVE.get(spear.level());
			if (spears == null) {
				return;
			}

			spears.remove(spear);
			if (spears.isEmpty()) {
				// An emptied set is dropped so later queries take the early exit.
				ACTIVE.remove(spear.level());
			}
		}
	}

	/**
	 * Returns the movement unchanged for non-living entities, spectators and movement of at most
	 * EPSILON length.
	 */
	public static Vec3 clipMovement(Entity entity, Vec3 movement) {
		if (!(entity instanceof LivingEntity) || entity.isSpectator() || movement.lengthSqr() <= EPSILON * EPSILON) {
			return movement;
		}

		Set<ColossalVerdictEntity> spears = ACTIVE.get(entity.level());
		if (spears == null || spears.isEmpty()) {
			return movement;
		}

		Vec3 clipped = movement;
		synchronized (ACTIVE) {
			// The weak set is read and pruned only while holding ACTIVE's lock, because register
			// and unregister change it under that same lock.
			for (Iterator<ColossalVerdictEntity> iterator = spears.iterator(); iterator.hasNext(); ) {
				ColossalVerdictEntity spear = iterator.next();
				if (spear.isRemoved() || !spear.isFinalJudgementEmbedded()) {
					iterator.remove();
					continue;
				}

				// The start box stays the entity's current box while the movement shrinks, so the
				// second spear sweeps what the first one allowed.
				clipped = sweepAndSlide(entity.getBoundingBox(), clipped, spear);
			}
		}

		return clipped;
	}

	/**
	 * The time in the returned hit is a fraction of movement, not a distance; null means no spear
	 * is met along the whole move.
	 */
	public static SpearHit findProjectileHit(Entity projectile, Vec3 movement) {
		if (movement.lengthSqr() <= EPSILON * EPSILON) {
			return null;
		}

		Set<ColossalVerdictEntity> spears = ACTIVE.get(projectile.level());
		if (spears == null || spears.isEmpty()) {
			return null;
		}

		SpearHit best = null;
		AABB box = projectile.getBoundingBox();
		synchronized (ACTIVE) {
			for (Iterator<ColossalVerdictEntity> iterator = spears.iterator(); iterator.hasNext(); ) {
				ColossalVerdictEntity spear = iterator.next();
				if (spear.isRemoved() || !spear.isFinalJudgementEmbedded()) {
					iterator.remove();
					continue;
				}

				if (!couldReachSpear(box, movement, spear)) {
					continue;
				}

				SweepHit hit = findEarliestHit(box, movement, spear);
				// Only a strictly earlier hit replaces the best, so on a tie the spear seen first
				// wins.
				if (hit != null && (best == null || hit.time < best.time())) {
					best = new SpearHit(spear, hit.time);
				}
			}
		}

		return best;
	}

	/**
	 * Moves to just short of the earliest contact, removes the part of the rest that points into
	 * the surface and sweeps again. Example: remaining (1,-1,0) hits at time 0.5 with normal
	 * (0,1,0); travel is about (0.5,-0.5,0), leftover (0.5,-0.5,0) loses its -0.5 Y part and
	 * becomes (0.5,0,0), which is shorter, so the next step sweeps that.
	 */
	private static Vec3 sweepAndSlide(AABB originalBox, Vec3 requestedMovement, ColossalVerdictEntity spear) {
		if (!couldReachSpear(originalBox, requestedMovement, spear)) {
			return requestedMovement;
		}

		Vec3 accumulated = Vec3.ZERO;
		Vec3 remaining = requestedMovement;
		AABB currentBox = originalBox;

		for (int iteration = 0; iteration < MAX_SLIDE_ITERATIONS && remaining.lengthSqr() > EPSILON * EPSILON; iteration++) {
			SweepHit hit = findEarliestHit(currentBox, remaining, spear);
			if (hit == null) {
				accumulated = accumulated.add(remaining);
				break;
			}

			double travelFraction = Math.max(0.0D, hit.time - CONTACT_TIME_EPSILON);
			Vec3 travel = remaining.scale(travelFraction);
			accumulated = accumulated.add(travel);
			// The box is rebuilt from the original plus the total so far rather than shifted step
			// by step, so rounding does not build up.
			currentBox = moveBox(originalBox, accumulated);

			// Drop the component of the leftover movement that points into the hit surface.
			Vec3 leftover = remaining.scale(1.0D - travelFraction);
			double intoSurface = leftover.dot(hit.normal);
			if (intoSurface < 0.0D) {
				leftover = leftover.subtract(hit.normal.scale(intoSurface));
			}

			// Stops when sliding did not shorten the movement, so the same contact cannot repeat;
			// the leftover is then not applied.
			if (leftover.lengthSqr() >= remaining.lengthSqr() - EPSILON) {
				break;
			}

			remaining = leftover;
		}

		return accumulated;
	}

	/**
	 * Bounds test only: X must reach the slab of one scaled pixel starting at the spear's X, and Y
	 * and Z must reach a square of half-size 2.25 times scale around the visual origin. With scale
	 * 2 the slab is 0.125 wide and the half-size is 4.5.
	 */
	private static boolean couldReachSpear(AABB box, Vec3 movement, ColossalVerdictEntity spear) {
		// Scales below 1 are raised to 1 here and in findEarliestHit, so both use the same
		// geometry.
		double scale = Math.max(1.0D, spear.getRenderScale());
		double slabMinX = spear.getX();
		double slabMaxX = slabMinX + scale / 16.0D;
		double sweptMinX = Math.min(box.minX, box.minX + movement.x);
		double sweptMaxX = Math.max(box.maxX, box.maxX + movement.x);
		if (sweptMaxX < slabMinX - EPSILON || sweptMinX > slabMaxX + EPSILON) {
			return false;
		}

		double visualOriginY = spear.getY() + ColossalVerdictEntity.FINAL_JUDGEMENT_EMBED_OFFSET_PER_SCALE * scale;
		double visualOriginZ = spear.getZ();
		double broadRadius = 2.25D * scale;
		double sweptMinY = Math.min(box.minY, box.minY + movement.y);
		double sweptMaxY = Math.max(box.maxY, box.maxY + movement.y);
		double sweptMinZ = Math.min(box.minZ, box.minZ + movement.z);
		double sweptMaxZ = Math.max(box.maxZ, box.maxZ + movement.z);

		return sweptMaxY >= visualOriginY - broadRadius && sweptMinY <= visualOriginY + broadRadius
			&& sweptMaxZ >= visualOriginZ - broadRadius && sweptMinZ <= visualOriginZ + broadRadius;
	}

	/**
	 * Sweeps the box against every set bit of SOLID_ROWS as a cube of side scale/16 and keeps the
	 * earliest hit.
	 */
	private static SweepHit findEarliestHit(AABB box, Vec3 movement, ColossalVerdictEntity spear) {
		double scale = Math.max(1.0D, spear.getRenderScale());
		double visualOriginY = spear.getY() + ColossalVerdictEntity.FINAL_JUDGEMENT_EMBED_OFFSET_PER_SCALE * scale;
		double visualOriginZ = spear.getZ();
		double pixelHalf = scale / 32.0D;
		double pixelCenterX = spear.getX() + pixelHalf;
		SweepHit best = null;

		for (int row = 0; row < SOLID_ROWS.length; row++) {
			int modelY = MODEL_MIN_Y + row;
			long rowMask = SOLID_ROWS[row];
			while (rowMask != 0L) {
				int bit = Long.numberOfTrailingZeros(rowMask);
				// Clears the lowest set bit; row 0 has mask 3, so it yields bits 0 and 1, which
				// are model X -14 and -13.
				rowMask &= rowMask - 1L;
				int modelX = MODEL_MIN_X + bit;

				// Model pixels are rotated 45 degrees into the world Y/Z plane.
				double localCenterX = (modelX + 0.5D) / 16.0D - 0.5D;
				double localCenterY = (modelY + 0.5D) / 16.0D - 0.5D;
				double pixelCenterY = visualOriginY - (localCenterX + localCenterY) * INV_SQRT_2 * scale;
				double pixelCenterZ = visualOriginZ + (localCenterX - localCenterY) * INV_SQRT_2 * scale;

				SweepHit hit = sweepAgainstPixel(box, movement, pixelCenterX, pixelCenterY, pixelCenterZ, pixelHalf);
				if (hit != null && (best == null || hit.time < best.time)) {
					best = hit;
					// No hit can come before time zero, so the scan stops early.
					if (best.time <= 0.0D) {
						return best;
					}
				}
			}
		}

		return best;
	}

	/**
	 * Swept separating-axis test over SWEEP_AXES: on each axis the touch interval is found from
	 * the centre gap and the summed projected radii, and the box meets the pixel where all
	 * intervals overlap. The contact normal is the axis whose interval starts last.
	 */
	private static SweepHit sweepAgainstPixel(AABB box, Vec3 movement, double pixelCenterX, double pixelCenterY, double pixelCenterZ, double pixelHalf) {
		double boxCenterX = (box.minX + box.maxX) * 0.5D;
		double boxCenterY = (box.minY + box.maxY) * 0.5D;
		double boxCenterZ = (box.minZ + box.maxZ) * 0.5D;
		double boxHalfX = (box.maxX - box.minX) * 0.5D;
		double boxHalfY = (box.maxY - box.minY) * 0.5D;
		double boxHalfZ = (box.maxZ - box.minZ) * 0.5D;
		Vec3 boxCenter = new Vec3(boxCenterX, boxCenterY, boxCenterZ);
		Vec3 pixelCenter = new Vec3(pixelCenterX, pixelCenterY, pixelCenterZ);

		// A box already deep inside a pixel is let through so it can move out again.
		boolean deeplyOverlappingAtStart = true;
		for (Vec3 axis : SWEEP_AXES) {
			double delta = boxCenter.subtract(pixelCenter).dot(axis);
			double totalRadius = aabbRadiusOnAxis(boxHalfX, boxHalfY, boxHalfZ, axis) + pixelRadiusOnAxis(pixelHalf, axis);
			// One axis with overlap at or below the threshold is enough to treat the start as a
			// normal, sweepable case.
			if (totalRadius - Math.abs(delta) <= START_PENETRATION_EPSILON) {
				deeplyOverlappingAtStart = false;
				break;
			}
		}

		if (deeplyOverlappingAtStart) {
			return null;
		}

		double globalEnter = Double.NEGATIVE_INFINITY;
		double globalExit = Double.POSITIVE_INFINITY;
		Vec3 enterAxis = null;
		double enterVelocity = 0.0D;

		for (Vec3 axis : SWEEP_AXES) {
			double delta = boxCenter.subtract(pixelCenter).dot(axis);
			double totalRadius = aabbRadiusOnAxis(boxHalfX, boxHalfY, boxHalfZ, axis) + pixelRadiusOnAxis(pixelHalf, axis);
			double velocity = movement.dot(axis);

			// Movement with no part along this axis cannot close a gap on it, so any gap means no
			// contact at all.
			if (Math.abs(velocity) <= EPSILON) {
				if (Math.abs(delta) > totalRadius + EPSILON) {
					return null;
				}
				continue;
			}

			// Times at which the gap along this axis reaches minus and plus the summed radius, as
			// fractions of movement.
			double t1 = (-totalRadius - delta) / velocity;
			double t2 = (totalRadius - delta) / velocity;
			double enter = Math.min(t1, t2);
			double exit = Math.max(t1, t2);

			if (enter > globalEnter) {
				globalEnter = enter;
				enterAxis = axis;
				enterVelocity = velocity;
			}

			globalExit = Math.min(globalExit, exit);
			// The touch intervals no longer overlap, so the box passes by.
			if (globalEnter - globalExit > EPSILON) {
				return null;
			}
		}

		// Rejects contact that ended before the move started or starts after its end; with no
		// moving axis enterAxis stays null.
		if (enterAxis == null || globalExit < -EPSILON || globalEnter > 1.0000001D) {
			return null;
		}

		double hitTime = Math.max(0.0D, globalEnter);
		// The normal points against the movement along the entering axis.
		Vec3 normal = enterVelocity > 0.0D ? enterAxis.scale(-1.0D) : enterAxis;
		// Movement along or away from the surface is not blocked, so a touching box can still
		// leave or slide.
		if (movement.dot(normal) >= -EPSILON) {
			return null;
		}

		return new SweepHit(hitTime, normal);
	}

	/**
	 * Half-width of the box's shadow on a unit axis.
	 */
	private static double aabbRadiusOnAxis(double halfX, double halfY, double halfZ, Vec3 axis) {
		return halfX * Math.abs(axis.x) + halfY * Math.abs(axis.y) + halfZ * Math.abs(axis.z);
	}

	/**
	 * A pixel is a cube with edges along X and the two tilted axes; on AXIS_Y its radius is
	 * pixelHalf times 2 times INV_SQRT_2, about 1.414 times pixelHalf.
	 */
	private static double pixelRadiusOnAxis(double pixelHalf, Vec3 axis) {
		return pixelHalf * Math.abs(axis.dot(AXIS_X)) + pixelHalf * Math.abs(axis.dot(AXIS_LOCAL_X)) + pixelHalf * Math.abs(axis.dot(AXIS_LOCAL_Y));
	}

	private static AABB moveBox(AABB box, Vec3 movement) {
		return new AABB(
			box.minX + movement.x, box.minY + movement.y, box.minZ + movement.z,
			box.maxX + movement.x, box.maxY + movement.y, box.maxZ + movement.z
		);
	}

	/**
	 * The time in this record is a fraction of the projectile's movement, clamped to no less than
	 * zero.
	 */
	public record SpearHit(ColossalVerdictEntity spear, double time) {
	}

	/**
	 * The normal is always one of SWEEP_AXES, possibly negated, and points against the swept
	 * movement.
	 */
	private static final class SweepHit {
		private final double time;
		private final Vec3 normal;

		private SweepHit(double time, Vec3 normal) {
			this.time = time;
			this.normal = normal;
		}
	}
}
