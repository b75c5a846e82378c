// Stand-in for Minecraft's net.minecraft.world.item.component.ItemAttributeModifiers: the
// attribute modifiers an item gives while worn or held in a slot.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public static Builder builder() {
        return new Builder();
    }

    /** The attribute's value from the base with this item's modifiers for the slot applied. */
    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        AttributeInstance instance = new AttributeInstance(base);
        for (Entry entry : modifiers) {
            if (entry.attribute() == attribute && entry.slot().test(slot)) {
                instance.addTransientModifier(entry.modifier());
            }
        }
        return instance.getValue();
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
