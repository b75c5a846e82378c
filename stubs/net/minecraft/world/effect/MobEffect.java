// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: an effect kind. Its category and
// colour are not kept: nothing here reads them.
package net.minecraft.world.effect;

public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {
    }
}
