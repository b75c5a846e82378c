// Stand-in for Cloth Config's DoubleFieldBuilder: a decimal field with optional bounds.
package me.shedaniel.clothconfig2.api;

import net.minecraft.network.chat.Component;

public final class DoubleFieldBuilder extends FieldBuilder<Double, DoubleFieldBuilder> {
    DoubleFieldBuilder(Component fieldName, double value) {
        super(fieldName, value);
    }

    public DoubleFieldBuilder setMin(double min) {
        this.min = min;
        return this;
    }

    public DoubleFieldBuilder setMax(double max) {
        this.max = max;
        return this;
    }
}
