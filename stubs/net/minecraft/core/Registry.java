// Stand-in for Minecraft's net.minecraft.core.Registry: ids mapped to values and their holders.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder<T>> byValue = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <T> Holder<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.add(id, value);
    }

    public Holder<T> add(Identifier id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.identifier());
        }
        Holder<T> holder = new Holder<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        // A value already registered under another id is accepted here, where Minecraft refuses
        // it, and getKey then gives the later id. The registry is also never frozen, so adding
        // works at any time.
        byValue.put(value, holder);
        return holder;
    }

    public T getValue(Identifier id) {
        Holder<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Holder<T> getOrThrow(ResourceKey<T> resourceKey) {
        Holder<T> holder = byId.get(resourceKey.identifier());
        if (holder == null) {
            throw new IllegalStateException("Missing key " + resourceKey.identifier() + " in " + key.identifier());
        }
        return holder;
    }

    public Identifier getKey(T value) {
        Holder<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Iterable<Identifier> keySet() {
        return byId.keySet();
    }
}
