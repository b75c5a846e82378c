/*
 * Applies the configured slowness and weakness effects to a target at most once per event id. A
 * synchronized map remembers which targets each of the newest 64 events has hit, and the config is
 * fetched on every application.
 */
package pridadex.special;

import pridadex.config.HeavensVerdictConfig;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class DivineStormDebuffManager {
    private static final int MAX_RECENT_EVENTS = 64;
    /**
     * Keys keep insertion order, so the first key is the oldest event; all access holds this map's
     * lock.
     */
    private static final Map<UUID, Set<UUID>> RECENT_EVENT_TARGETS = new LinkedHashMap<>();

    private DivineStormDebuffManager() {
    }

    public static void tryApply(LivingEntity target, UUID eventId) {
        if (target == null || eventId == null) {
            return;
        }

        synchronized (RECENT_EVENT_TARGETS) {
            Set<UUID> affectedTargets = RECENT_EVENT_TARGETS.computeIfAbsent(eventId, ignored -> new HashSet<>());
            // A duplicate target for the same event returns here, before any effect is applied.
            if (!affectedTargets.add(target.getUUID())) {
                return;
            }
            // Drop the oldest events (insertion order) once the cap is exceeded.
            while (RECENT_EVENT_TARGETS.size() > MAX_RECENT_EVENTS) {
                UUID oldestEvent = RECENT_EVENT_TARGETS.keySet().iterator().next();
                RECENT_EVENT_TARGETS.remove(oldestEvent);
            }
        }

        HeavensVerdictConfig config = HeavensVerdictConfig.get();
        // Seconds below 1 clamp to 1, so 0 gives 20 ticks and 5 gives 100.
        int durationTicks = Math.max(1, config.divineStormDebuffDurationSeconds) * 20;

        if (config.enableDivineStormSlowness) {
            target.addEffect(new MobEffectInstance(
                    MobEffects.SLOWNESS,
                    durationTicks,
                    Math.max(0, config.divineStormSlownessLevel - 1),
                    false,
                    false,
                    true));
        }

        if (config.enableDivineStormWeakness) {
            target.addEffect(new MobEffectInstance(
                    MobEffects.WEAKNESS,
                    durationTicks,
                    Math.max(0, config.divineStormWeaknessLevel - 1),
                    false,
                    false,
                    true));
        }
    }
}
