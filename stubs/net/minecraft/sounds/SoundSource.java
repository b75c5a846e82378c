// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: sound volume categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS,
    PLAYERS
}
