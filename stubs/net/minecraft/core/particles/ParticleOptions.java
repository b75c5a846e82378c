// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: a particle kind by id.
package net.minecraft.core.particles;

public record ParticleOptions(String id) {
}
