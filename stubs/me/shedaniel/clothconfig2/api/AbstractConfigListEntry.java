// Stand-in for Cloth Config's AbstractConfigListEntry (and the double, int and boolean entries
// built on it): one field of the config screen, holding the value the user has entered.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class AbstractConfigListEntry<T extends Comparable<T>> {
    private final Component fieldName;
    private final T defaultValue;
    private final T min;
    private final T max;
    private final Component tooltip;
    private final Consumer<T> saveConsumer;
    private T value;

    AbstractConfigListEntry(Component fieldName, T value, T defaultValue, T min, T max, Component tooltip, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.value = value;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.tooltip = tooltip;
        this.saveConsumer = saveConsumer;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public Component getTooltip() {
        return tooltip;
    }

    /**
     * Plays the user typing into the field: any number goes into a decimal field, other fields
     * take their own type. Out-of-range values are accepted here and flagged by hasError.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object input) {
        Object converted = value instanceof Double && input instanceof Number number ? number.doubleValue() : input;
        value = (T) value.getClass().cast(converted);
    }

    /** True while the value lies outside the entry's bounds (NaN counts as above any maximum). */
    public boolean hasError() {
        return (min != null && value.compareTo(min) < 0) || (max != null && value.compareTo(max) > 0);
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
