// Stand-in for Minecraft's net.minecraft.world.item.component.ItemAttributeModifiers: the
// attribute modifiers an item gives while worn or held in a slot.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The attribute's value from the base with this item's modifiers for the slot applied: sums
     * first, then base multipliers, then total multipliers.
     */
    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        double value = base;
        for (Entry entry : modifiers) {
            if (entry.attribute() == attribute && entry.slot().test(slot) && entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) {
                value += entry.modifier().amount();
            }
        }
        double result = value;
        for (Entry entry : modifiers) {
            if (entry.attribute() == attribute && entry.slot().test(slot) && entry.modifier().operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                result += value * entry.modifier().amount();
            }
        }
        for (Entry entry : modifiers) {
            if (entry.attribute() == attribute && entry.slot().test(slot) && entry.modifier().operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                result *= 1.0 + entry.modifier().amount();
            }
        }
        return result;
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() {
            return new ItemAttributeModifiers(List.copyOf(entries));
        }
    }
}
