// Stand-in for Minecraft's net.minecraft.world.level.storage.ValueInput: reads saved values back,
// with a fallback for missing or mistyped keys.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.Optional;

public class ValueInput {
    private final Map<String, Object> values;

    ValueInput(Map<String, Object> values) {
        this.values = values;
    }

    private <T> T typed(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        // Only an exact boxed type matches: an Integer read with getLongOr gives the fallback,
        // where Minecraft's tags convert between numeric types.
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return typed(key, Boolean.class, fallback);
    }

    public int getIntOr(String key, int fallback) {
        return typed(key, Integer.class, fallback);
    }

    public long getLongOr(String key, long fallback) {
        return typed(key, Long.class, fallback);
    }

    public float getFloatOr(String key, float fallback) {
        return typed(key, Float.class, fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return typed(key, Double.class, fallback);
    }

    public String getStringOr(String key, String fallback) {
        return typed(key, String.class, fallback);
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object data = values.get(key);
        return data == null ? Optional.empty() : Optional.ofNullable(codec.decode(data));
    }
}
