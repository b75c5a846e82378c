// Stand-in for Minecraft's net.minecraft.util.RandomSource, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create() {
        return new RandomSource(new Random().nextLong());
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public double triangle(double mean, double spread) {
        return mean + spread * (random.nextDouble() - random.nextDouble());
    }
}
