// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's values
// that the server sends to clients.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Item<?>> items;

    private SynchedEntityData(Map<Integer, Item<?>> items) {
        this.items = items;
    }

    /** Ids are unique across all entity classes here, so one map holds a whole hierarchy. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        // Unlike Minecraft, there is no cap of 254 ids per entity class here.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        Item<?> item = items.get(accessor.id());
        if (item == null) {
            throw new IllegalStateException("Entity data " + accessor.id() + " was never defined");
        }
        return (T) item.value;
    }

    @SuppressWarnings("unchecked")
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        Item<T> item = (Item<T>) items.get(accessor.id());
        if (item == null) {
            throw new IllegalStateException("Entity data " + accessor.id() + " was never defined");
        }
        // Only stores the value, unlike Minecraft: nothing is marked dirty and the entity is not
        // told of the change, whether or not the value differs.
        item.value = value;
    }

    /** Copies every value of the server's entity into this (client) copy. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignValues(SynchedEntityData source) {
        for (Map.Entry<Integer, Item<?>> entry : source.items.entrySet()) {
            Item target = items.get(entry.getKey());
            if (target != null) {
                target.value = ((EntityDataSerializer) entry.getValue().serializer).copy(entry.getValue().value);
            }
        }
    }

    private static final class Item<T> {
        private final EntityDataSerializer<T> serializer;
        private T value;

        private Item(EntityDataSerializer<T> serializer, T value) {
            this.serializer = serializer;
            this.value = value;
        }
    }

    public static final class Builder {
        private final Map<Integer, Item<?>> items = new LinkedHashMap<>();

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.put(accessor.id(), new Item<>(accessor.serializer(), value)) != null) {
                throw new IllegalArgumentException("Duplicate entity data id " + accessor.id());
            }
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(items);
        }
    }
}
