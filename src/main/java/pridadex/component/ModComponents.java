/*
 * Registers one persistent data component, projectile_owner, which stores a String through
 * Codec.STRING, in the data-component registry. Registration runs in the static initializer, so
 * calling the empty initialize method loads the class and registers the component.
 */
package pridadex.component;

import com.mojang.serialization.Codec;

import pridadex.HeavenSVerdict;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ModComponents {
    public static final DataComponentType<String> PROJECTILE_OWNER =
            Registry.register(
                    BuiltInRegistries.DATA_COMPONENT_TYPE,
                    HeavenSVerdict.id("projectile_owner"),
                    DataComponentType.<String>builder()
                            .persistent(Codec.STRING)
                            .build()
            );

    private ModComponents() {
    }

    public static void initialize() {
    }
}
