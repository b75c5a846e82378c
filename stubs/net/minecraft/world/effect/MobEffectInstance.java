// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect with a
// duration in ticks and an amplifier (its visibility flags are not kept).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getAmplifier() {
        return amplifier;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        return --duration > 0;
    }

    /** A stronger or longer instance of the same effect replaces this one. */
    public boolean update(MobEffectInstance other) {
        // This only reports; unlike Minecraft, it does not take over the other instance's
        // amplifier or duration.
        if (other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration) {
            return true;
        }
        return false;
    }
}
