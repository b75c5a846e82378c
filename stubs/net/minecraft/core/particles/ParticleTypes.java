// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the particle kinds the mod
// spawns, each a named ParticleOptions.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions ELECTRIC_SPARK = new ParticleOptions("minecraft:electric_spark");
    public static final ParticleOptions END_ROD = new ParticleOptions("minecraft:end_rod");

    private ParticleTypes() {
    }
}
