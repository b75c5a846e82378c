// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: an effect kind with its category
// (the colour is not kept: nothing here draws effects).
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory getCategory() {
        return category;
    }
}
