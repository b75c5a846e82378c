// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: here air or a solid
// block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    public static final BlockState AIR = new BlockState("air", false, FluidState.EMPTY);
    public static final BlockState STONE = new BlockState("stone", true, FluidState.EMPTY);

    private final String name;
    private final boolean solid;
    private final FluidState fluid;

    private BlockState(String name, boolean solid, FluidState fluid) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
    }

    public boolean isAir() {
        // Only AIR counts here; in Minecraft, cave air and void air are air too.
        return this == AIR;
    }

    public boolean blocksMotion() {
        return solid;
    }

    public FluidState getFluidState() {
        return fluid;
    }

    @Override
    public String toString() {
        return name;
    }
}
