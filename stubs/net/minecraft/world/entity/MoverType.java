// Stand-in for Minecraft's net.minecraft.world.entity.MoverType: why an entity moves.
package net.minecraft.world.entity;

/**
 * Minecraft also has piston and shulker movers.
 */
public enum MoverType {
    SELF,
    PLAYER
}
