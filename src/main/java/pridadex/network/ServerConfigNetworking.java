/*
 * Sends the server config snapshot to players. Each packet is tagged with whether that player
 * passes the edit_server_config permission check at PermissionLevel.GAMEMASTERS.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;
import pridadex.config.HeavensVerdictConfig;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;

public final class ServerConfigNetworking {
    private ServerConfigNetworking() {
    }

    public static boolean canEdit(ServerPlayer player) {
        return player.checkPermission(
                HeavenSVerdict.id("edit_server_config"),
                PermissionLevel.GAMEMASTERS
        );
    }

    public static void sendConfig(ServerPlayer player) {
        // canSend is false when the client has not registered the sync channel, so such players
        // are skipped rather than sent a packet they can't receive.
        if (!ServerPlayNetworking.canSend(player, ServerConfigSyncPayload.TYPE)) {
            return;
        }

        ServerPlayNetworking.send(
                player,
                new ServerConfigSyncPayload(HeavensVerdictConfig.snapshot(), canEdit(player))
        );
    }

    public static void broadcastConfig(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendConfig(player);
        }
    }
}
