/*
 * Tracks one lunge per thread and drives the spark trail that follows it. beginLungeScope records
 * the player and its velocity in thread-locals. Within the scope, didApplyLunge compares the
 * current horizontal velocity with that snapshot, and shouldSuppressExhaustion reports whether
 * hunger drain is skipped. endLungeScope clears both values only for the same player, so begin and
 * end must be paired around the attack. activateTrail stores a tick countdown on the player
 * through LungeTrailState, and tickTrail lowers it by one per call while sending electric-spark
 * particles behind the player.
 */
package pridadex.lunge;

import pridadex.config.HeavensVerdictConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class HeavensVerdictLungeManager {
    /**
     * Holds the player of the open lunge scope on this thread; every check compares by reference.
     */
    private static final ThreadLocal<Player> EXHAUSTION_SUPPRESSION = new ThreadLocal<>();
    /**
     * Velocity at scope start; didApplyLunge measures the change from this value.
     */
    private static final ThreadLocal<Vec3> LUNGE_START_VELOCITY = new ThreadLocal<>();
    private static final double MIN_HORIZONTAL_DIRECTION_SQR = 0.0001D;

    private HeavensVerdictLungeManager() {
    }

    public static void beginLungeScope(Player player) {
        EXHAUSTION_SUPPRESSION.set(player);
        LUNGE_START_VELOCITY.set(player.getDeltaMovement());
    }

    public static void endLungeScope(Player player) {
        // Only the player who opened the scope closes it; a call for another player leaves both
        // values in place.
        if (EXHAUSTION_SUPPRESSION.get() == player) {
            EXHAUSTION_SUPPRESSION.remove();
            LUNGE_START_VELOCITY.remove();
        }
    }

    public static boolean didApplyLunge(Player player) {
        if (EXHAUSTION_SUPPRESSION.get() != player) {
            return false;
        }

        Vec3 before = LUNGE_START_VELOCITY.get();
        if (before == null) {
            return false;
        }

        Vec3 after = player.getDeltaMovement();
        double deltaX = after.x - before.x;
        double deltaZ = after.z - before.z;
        // Vertical change is ignored. Example: before (0,0,0) and after (0.002,0.5,0) gives
        // 0.000004, which is above 1.0E-6, so the lunge counts.
        return deltaX * deltaX + deltaZ * deltaZ > 1.0E-6D;
    }

    public static boolean shouldSuppressExhaustion(Player player) {
        // Needs both the config switch and an open scope for this exact player.
        return HeavensVerdictConfig.get().disableLungeHungerDrain
                && EXHAUSTION_SUPPRESSION.get() == player;
    }

    public static void activateTrail(ServerPlayer player) {
        // The trail lasts as long as the configured speed bonus, in ticks.
        if (HeavensVerdictConfig.get().enableLungeSparkTrail) {
            ((LungeTrailState) player).heavensVerdict$setLungeTrailTicks(getConfiguredDurationTicks());
        }
    }

    public static void tickTrail(ServerPlayer player) {
        LungeTrailState state = (LungeTrailState) player;
        if (!HeavensVerdictConfig.get().enableLungeSparkTrail) {
            // Zeroing the countdown while disabled means re-enabling does not resume an old trail.
            state.heavensVerdict$setLungeTrailTicks(0);
            return;
        }

        int ticksLeft = state.heavensVerdict$getLungeTrailTicks();
        if (ticksLeft <= 0) {
            return;
        }

        // The countdown drops before drawing, but ticksLeft keeps the old value for the phase and
        // progress below.
        state.heavensVerdict$setLungeTrailTicks(ticksLeft - 1);
        ServerLevel level = player.level();
        Vec3 horizontal = new Vec3(
                player.getDeltaMovement().x,
                0.0D,
                player.getDeltaMovement().z
        );
        // Nearly still horizontally (speed under 0.01) falls back to the horizontal look
        // direction.
        if (horizontal.lengthSqr() < MIN_HORIZONTAL_DIRECTION_SQR) {
            Vec3 look = player.getLookAngle();
            horizontal = new Vec3(look.x, 0.0D, look.z);
        }
        if (horizontal.lengthSqr() < MIN_HORIZONTAL_DIRECTION_SQR) {
            // Looking straight up or down leaves no direction, so no particles are drawn this
            // tick, though the countdown has already dropped.
            return;
        }

        Vec3 forward = horizontal.normalize();
        // forward rotated 90 degrees in the horizontal plane, used for the side-to-side offset.
        Vec3 sideways = new Vec3(-forward.z, 0.0D, forward.x);
        RandomSource random = player.getRandom();
        double height = player.getBbHeight();
        int configuredDurationTicks = getConfiguredDurationTicks();
        // progress goes from 0 toward 1 as the trail runs; with 60 ticks configured, ticksLeft 60
        // gives 0 and 15 gives 0.75. Math.min clamps a countdown longer than the current setting.
        double progress = 1.0D - (double) Math.min(ticksLeft, configuredDurationTicks) / configuredDurationTicks;

        // A trailing ribbon spread over the height of the player, with a little randomness.
        double[] heightFractions = new double[] {0.08D, 0.29D, 0.50D, 0.72D, 0.94D};
        int ribbonParticleCount = HeavensVerdictConfig.scaleParticleCount(heightFractions.length);
        for (int index = 0; index < ribbonParticleCount; index++) {
            // Spreads the scaled count evenly over the five heights: a count of 3 gives indices 0,
            // 2 and 4, and a count of 1 uses the middle height.
            int heightIndex = ribbonParticleCount <= 1
                    ? 2
                    : (int) Math.round(index * (heightFractions.length - 1.0D) / (ribbonParticleCount - 1));
            // The phase moves with the countdown, so the ribbon sways sideways from tick to tick,
            // with wider swings for higher indices.
            double phase = ticksLeft * 0.85D + index * 1.65D;
            double lateral = Math.sin(phase) * (0.14D + index * 0.015D)
                    + (random.nextDouble() - 0.5D) * 0.10D;
            // Higher rows and later ticks sit farther behind the player.
            double behind = 0.30D + heightIndex * 0.09D + random.nextDouble() * 0.45D + progress * 0.35D;
            double x = player.getX() - forward.x * behind + sideways.x * lateral;
            double y = player.getY() + height * heightFractions[heightIndex] + (random.nextDouble() - 0.5D) * 0.12D;
            double z = player.getZ() - forward.z * behind + sideways.z * lateral;
            level.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    x,
                    y,
                    z,
                    1,
                    0.035D,
                    0.035D,
                    0.035D,
                    0.015D
            );
        }

        // Two extra sparks, scaled by config, are scattered at random behind the player.
        int extraSparkCount = HeavensVerdictConfig.scaleParticleCount(2);
        for (int index = 0; index < extraSparkCount; index++) {
            double behind = 0.25D + random.nextDouble() * 0.95D;
            double lateral = (random.nextDouble() - 0.5D) * 0.55D;
            double x = player.getX() - forward.x * behind + sideways.x * lateral;
            double y = player.getY() + height * (0.05D + random.nextDouble() * 0.9D);
            double z = player.getZ() - forward.z * behind + sideways.z * lateral;
            level.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    x,
                    y,
                    z,
                    1,
                    0.025D,
                    0.025D,
                    0.025D,
                    0.01D
            );
        }
    }

    public static int getConfiguredDurationTicks() {
        // Seconds times 20 ticks per second.
        return HeavensVerdictConfig.get().lungeSpeedDurationSeconds * 20;
    }

    /**
     * Implemented by the player to hold the trail countdown; the casts above need every
     * ServerPlayer to implement it.
     */
    public interface LungeTrailState {
        int heavensVerdict$getLungeTrailTicks();

        void heavensVerdict$setLungeTrailTicks(int ticks);
    }
}
