// Stand-in for Cloth Config's IntFieldBuilder: a whole-number field with optional bounds.
package me.shedaniel.clothconfig2.api;

import net.minecraft.network.chat.Component;

public final class IntFieldBuilder extends FieldBuilder<Integer, IntFieldBuilder> {
    IntFieldBuilder(Component fieldName, int value) {
        super(fieldName, value);
    }

    public IntFieldBuilder setMin(int min) {
        this.min = min;
        return this;
    }

    public IntFieldBuilder setMax(int max) {
        this.max = max;
        return this;
    }
}
