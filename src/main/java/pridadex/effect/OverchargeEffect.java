/*
 * Defines overcharge as a beneficial mob effect with a fixed RGB color and no behavior of its own.
 */
package pridadex.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class OverchargeEffect extends MobEffect {
    public OverchargeEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x8FE9FF);
    }
}
