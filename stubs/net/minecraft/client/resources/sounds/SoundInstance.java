// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: a sound being
// played.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    SoundEvent getSound();

    boolean isLooping();
}
