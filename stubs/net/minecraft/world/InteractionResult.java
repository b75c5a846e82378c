// Stand-in for Minecraft's net.minecraft.world.InteractionResult: how an item use ended.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS;

}
