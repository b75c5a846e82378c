/*
 * Sends FinalJudgementMonumentPayload packets about embedded Final Judgement colossi to every
 * online player, whatever dimension they are in. A full snapshot is a CLEAR followed by one UPSERT
 * per embedded entity across every server level. Single changes go out as one UPSERT or REMOVE.
 * UPSERTs are sent only while keepFinalJudgementChunksLoaded is on, and payloadFor turns each
 * entity's countdown into an absolute game-time deadline.
 */
package pridadex.network;

import pridadex.config.HeavensVerdictConfig;
import pridadex.entity.ColossalVerdictEntity;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class FinalJudgementFarSync {
    private FinalJudgementFarSync() {
    }

    public static void sendFullSnapshot(ServerPlayer player) {
        // CLEAR is sent before the config check, so each call still sends it even with the feature
        // off, and any UPSERTs always come after it.
        ServerPlayNetworking.send(player, FinalJudgementMonumentPayload.clear());

        if (!HeavensVerdictConfig.get().keepFinalJudgementChunksLoaded) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        for (ServerLevel level : server.getAllLevels()) {
            // Scans every entity in every level, so the cost grows with the total entity count on
            // the server.
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof ColossalVerdictEntity colossal && colossal.isFinalJudgementEmbedded()) {
                    ServerPlayNetworking.send(player, payloadFor(colossal));
                }
            }
        }
    }

    public static void broadcastFullSnapshot(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendFullSnapshot(player);
        }
    }

    public static void broadcastUpsert(ColossalVerdictEntity colossal) {
        if (!HeavensVerdictConfig.get().keepFinalJudgementChunksLoaded
                || !(colossal.level() instanceof ServerLevel level)
                || !colossal.isFinalJudgementEmbedded()) {
            return;
        }

        FinalJudgementMonumentPayload payload = payloadFor(colossal);
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Unlike broadcastUpsert, this ignores both the config flag and the embedded state, so a
     * REMOVE is sent for any colossal in a server level.
     */
    public static void broadcastRemove(ColossalVerdictEntity colossal) {
        if (!(colossal.level() instanceof ServerLevel level)) {
            return;
        }

        FinalJudgementMonumentPayload payload = FinalJudgementMonumentPayload.remove(colossal.getUUID());
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    private static FinalJudgementMonumentPayload payloadFor(ColossalVerdictEntity colossal) {
        ServerLevel level = (ServerLevel) colossal.level();
        boolean permanent = colossal.isPermanentFinalJudgement();
        int remainingTicks = colossal.getFinalJudgementRemainingTicks();
        // Example: at game time 1000 with 200 ticks left, this gives 1200. A negative remainder is
        // clamped to 0 and gives 1000. Permanent entries get Long.MAX_VALUE. The game time is
        // taken from the entity's own level.
        long expiresAtGameTime = permanent ? Long.MAX_VALUE : level.getGameTime() + Math.max(0, remainingTicks);
        return new FinalJudgementMonumentPayload(
                FinalJudgementMonumentPayload.UPSERT,
                colossal.getUUID(),
                level.dimension().identifier(),
                colossal.getX(),
                colossal.getY(),
                colossal.getZ(),
                colossal.getRenderScale(),
                permanent,
                expiresAtGameTime,
                colossal.getFinalJudgementTotalTicks()
        );
    }
}
