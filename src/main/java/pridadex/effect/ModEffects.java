/*
 * Registers the overcharge mob effect in the built-in effect registry during class initialization;
 * calling the empty initialize() is enough to trigger that registration.
 */
package pridadex.effect;

import pridadex.HeavenSVerdict;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;

public final class ModEffects {
    public static final Holder<MobEffect> OVERCHARGE = Registry.registerForHolder(
        BuiltInRegistries.MOB_EFFECT,
        HeavenSVerdict.id("overcharge"),
        new OverchargeEffect()
    );

    private ModEffects() {
    }

    public static void initialize() {
    }
}
