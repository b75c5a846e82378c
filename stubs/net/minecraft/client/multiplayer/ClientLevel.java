// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of the
// player's dimension, which records the particles it shows.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's client level, which spawns particles, this one records each call as a single
 * particle and ignores the speeds.
 */
public class ClientLevel extends Level {
    private final List<ParticleRecord> particles = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public void addParticle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new ParticleRecord(type, x, y, z, 1));
    }

    public List<ParticleRecord> getParticles() {
        return particles;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void tick() {
        tickEntities();
    }
}
