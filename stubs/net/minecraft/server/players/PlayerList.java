// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the online players, joining,
// leaving and respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * getPlayers returns a copy here, unlike Minecraft, which returns its live list; respawn here
 * ignores beds and spawn points, which Minecraft uses.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.level().removeEntity(player);
        if (player.connection != null) {
            player.connection.disconnect();
        }
    }

    /** A dead player comes back as a new player object at the overworld's origin. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerLevel overworld = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, overworld, old.getScoreboardName(), old.getUUID());
        fresh.connection = old.connection;
        players.set(players.indexOf(old), fresh);
        old.level().removeEntity(old);
        old.discard();
        overworld.addFreshEntity(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, false);
        return fresh;
    }
}
