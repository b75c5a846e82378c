// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's copy of a
// dimension, which ticks entities, sends particles and keeps forced chunks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Set<Long> forcedChunks = new LinkedHashSet<>();
    private final List<ParticleRecord> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == this) {
                players.add(player);
            }
        }
        return players;
    }

    /** Records the particles for the host; returns how many were sent. */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new ParticleRecord(type, x, y, z, count));
        // Nothing reaches any client, and spread and speed are dropped. The count is returned as
        // given, while Minecraft returns how many players the packet was sent to.
        return count;
    }

    public List<ParticleRecord> getSentParticles() {
        return sentParticles;
    }

    public Set<Long> getForceLoadedChunks() {
        return forcedChunks;
    }

    public boolean setChunkForced(int x, int z, boolean forced) {
        long packed = ChunkPos.pack(x, z);
        return forced ? forcedChunks.add(packed) : forcedChunks.remove(packed);
    }

    public void tick() {
        gameTime++;
        tickEntities();
    }
}
