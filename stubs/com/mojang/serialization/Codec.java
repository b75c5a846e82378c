// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec: turns a value into stored
// data and back. Stored data here is a detached copy of the value.
package com.mojang.serialization;

import java.util.function.UnaryOperator;

public interface Codec<T> {
    Codec<String> STRING = of(value -> value);
    Codec<Integer> INT = of(value -> value);

    /**
     * Mojang's Codec encodes through DynamicOps into a DataResult that may carry an error. Here
     * encode returns the copy directly and never fails.
     */
    Object encode(T value);

    T decode(Object data);

    /** A codec for immutable values or values with a copy operation. */
    @SuppressWarnings("unchecked")
    static <T> Codec<T> of(UnaryOperator<T> copy) {
        return new Codec<>() {
            @Override
            public Object encode(T value) {
                return copy.apply(value);
            }

            @Override
            public T decode(Object data) {
                return copy.apply((T) data);
            }
        };
    }
}
