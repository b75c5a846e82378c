// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the data-driven registries of a
// world (here the enchantments), looked up by registry key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryAccess {
    private final Map<Identifier, Registry<?>> registries = new HashMap<>();

    public RegistryAccess() {
        // Only the enchantment registry exists here, so looking up any other key throws.
        registries.put(Registries.ENCHANTMENT.identifier(), Enchantment.bootstrap());
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key.identifier());
        if (registry == null) {
            throw new IllegalStateException("Missing registry " + key.identifier());
        }
        return registry;
    }
}
