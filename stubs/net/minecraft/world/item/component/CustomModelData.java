// Stand-in for Minecraft's net.minecraft.world.item.component.CustomModelData: lists of values
// that item models can select on.
package net.minecraft.world.item.component;

import java.util.List;

public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {
    public static final CustomModelData EMPTY = new CustomModelData(List.of(), List.of(), List.of(), List.of());

    /** The flag at the index, or null when the list is shorter. */
    public Boolean getBoolean(int index) {
        return index >= 0 && index < flags.size() ? flags.get(index) : null;
    }
}
