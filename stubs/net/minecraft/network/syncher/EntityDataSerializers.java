// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = value -> value;
    public static final EntityDataSerializer<Integer> INT = value -> value;
    public static final EntityDataSerializer<Float> FLOAT = value -> value;
    public static final EntityDataSerializer<Byte> BYTE = value -> value;
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = ItemStack::copy;

    private EntityDataSerializers() {
    }
}
