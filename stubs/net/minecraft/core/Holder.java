// Stand-in for Minecraft's net.minecraft.core.Holder: a registered value with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/**
 * A concrete class here, while Minecraft's Holder is an interface.
 */
public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T value() {
        return value;
    }

    public ResourceKey<T> key() {
        return key;
    }

    @Override
    public String toString() {
        return key == null ? String.valueOf(value) : key.identifier().toString();
    }
}
