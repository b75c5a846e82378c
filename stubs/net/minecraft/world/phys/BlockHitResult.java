// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult: a hit on a solid block.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    /**
     * Holds only a location in this stub; Minecraft's also carries the block position, the face
     * hit and a miss type.
     */
    public BlockHitResult(Vec3 location) {
        super(location);
    }
}
