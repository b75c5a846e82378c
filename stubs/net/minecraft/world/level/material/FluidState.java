// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState.
package net.minecraft.world.level.material;

public record FluidState(boolean source) {
    public static final FluidState EMPTY = new FluidState(false);

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
