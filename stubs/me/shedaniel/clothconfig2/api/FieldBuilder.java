// Stand-in for Cloth Config's FieldBuilder: the settings shared by every field builder (default,
// tooltip, save consumer) and the entry it builds.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public abstract class FieldBuilder<T extends Comparable<T>, SELF extends FieldBuilder<T, SELF>> {
    private final Component fieldName;
    private final T value;
    private T defaultValue;
    private Component tooltip;
    private Consumer<T> saveConsumer;
    T min;
    T max;

    FieldBuilder(Component fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public SELF setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return self();
    }

    public SELF setTooltip(Component tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    public AbstractConfigListEntry<T> build() {
        // Every field builds this one generic entry here, whereas Cloth Config builds a typed
        // entry such as a double or integer list entry.
        return new AbstractConfigListEntry<>(fieldName, value, defaultValue, min, max, tooltip, saveConsumer);
    }

    @SuppressWarnings("unchecked")
    private SELF self() {
        return (SELF) this;
    }
}
