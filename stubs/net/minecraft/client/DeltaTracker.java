// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: the fraction of a tick since the
// last tick, for interpolation.
package net.minecraft.client;

public record DeltaTracker(float partialTick) {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        // The argument is ignored here; Minecraft's result depends on it.
        return partialTick;
    }
}
