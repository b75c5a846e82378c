// Stand-in for Minecraft's net.minecraft.server.Bootstrap: fills the built-in registries before
// any mod runs.
package net.minecraft.server;

import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;

public final class Bootstrap {
    private Bootstrap() {
    }

    /**
     * Only reads a field of each of four classes, which loads them.
     */
    public static void bootStrap() {
        Objects.requireNonNull(DataComponents.DAMAGE);
        Objects.requireNonNull(Items.AIR);
        Objects.requireNonNull(EntityTypes.TRIDENT);
        Objects.requireNonNull(MobEffects.SPEED);
    }
}
