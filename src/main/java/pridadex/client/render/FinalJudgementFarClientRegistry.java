/*
 * Stores the far-render state of Final Judgement monuments on the client, keyed by entity UUID and
 * filled from monument payloads. Expired monuments that are not permanent are pruned on every
 * payload and every query. Each path that drops a snapshot also removes the matching Distant
 * Horizons group, which keeps the two maps in step.
 */
package pridadex.client.render;

import pridadex.network.FinalJudgementMonumentPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class FinalJudgementFarClientRegistry {
    private static final Map<UUID, Snapshot> SNAPSHOTS = new HashMap<>();

    private FinalJudgementFarClientRegistry() {
    }

    public static void accept(Minecraft client, FinalJudgementMonumentPayload payload) {
        // CLEAR clears all, UPSERT adds or replaces one monument, REMOVE removes one; unknown codes
        // only trigger pruning.
        switch (payload.operation()) {
            case FinalJudgementMonumentPayload.CLEAR -> {
                FinalJudgementDistantHorizonsCompat.clear();
                SNAPSHOTS.clear();
            }
            // Scales below 1 are stored as 1, and negative lifetimes as 0, so the fade in
            // updateFade never divides by a non-positive span.
            case FinalJudgementMonumentPayload.UPSERT -> SNAPSHOTS.put(payload.entityUuid(), new Snapshot(
                    payload.entityUuid(),
                    payload.dimensionId(),
                    payload.x(),
                    payload.y(),
                    payload.z(),
                    Math.max(1.0F, payload.renderScale()),
                    payload.permanent(),
                    payload.expiresAtGameTime(),
                    Math.max(0, payload.totalTicks())
            ));
            case FinalJudgementMonumentPayload.REMOVE -> {
                FinalJudgementDistantHorizonsCompat.remove(payload.entityUuid());
                SNAPSHOTS.remove(payload.entityUuid());
            }
            default -> {
            }
        }
        // Runs after every operation, so a monument that arrives already expired is dropped at
        // once.
        pruneExpired(client);
    }

    public static void clear() {
        FinalJudgementDistantHorizonsCompat.clear();
        SNAPSHOTS.clear();
    }

    /**
     * Returns a new list with the monuments in the given dimension, or an immutable empty list
     * when none are stored.
     */
    public static Collection<Snapshot> snapshotsFor(Minecraft client, Identifier dimensionId) {
        pruneExpired(client);
        if (SNAPSHOTS.isEmpty()) {
            return List.of();
        }
        ArrayList<Snapshot> result = new ArrayList<>();
        for (Snapshot snapshot : SNAPSHOTS.values()) {
            if (snapshot.dimensionId().equals(dimensionId)) {
                result.add(snapshot);
            }
        }
        return result;
    }

    private static void pruneExpired(Minecraft client) {
        // Without a loaded level there is no game time to compare against, so nothing is pruned.
        if (client.level == null) {
            return;
        }
        long gameTime = client.level.getGameTime();
        Iterator<Map.Entry<UUID, Snapshot>> iterator = SNAPSHOTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Snapshot> entry = iterator.next();
            Snapshot snapshot = entry.getValue();
            // The expiry time itself counts as expired; a monument that expires at 1000 is removed
            // at game time 1000.
            if (!snapshot.permanent() && snapshot.expiresAtGameTime() <= gameTime) {
                FinalJudgementDistantHorizonsCompat.remove(entry.getKey());
                iterator.remove();
            }
        }
    }

    public record Snapshot(
            UUID entityUuid,
            Identifier dimensionId,
            double x,
            double y,
            double z,
            float renderScale,
            boolean permanent,
            long expiresAtGameTime,
            int totalTicks
    ) {
        /**
         * Returns 0 for permanent monuments and never a negative value. Spans larger than int are
         * clamped to Integer.MAX_VALUE.
         */
        public int remainingTicks(long clientGameTime) {
            if (permanent) {
                return 0;
            }
            long remaining = Math.max(0L, expiresAtGameTime - clientGameTime);
            return remaining > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remaining;
        }
    }
}
