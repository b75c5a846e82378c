// Stand-in for Cloth Config's BooleanToggleBuilder: an on/off toggle.
package me.shedaniel.clothconfig2.api;

import net.minecraft.network.chat.Component;

public final class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    BooleanToggleBuilder(Component fieldName, boolean value) {
        super(fieldName, value);
    }
}
