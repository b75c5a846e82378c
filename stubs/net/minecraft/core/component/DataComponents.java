// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: the vanilla item stack
// components that the mod and its items use.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.KineticWeapon;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.INT);
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", Codec.of(value -> value));
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data", Codec.of(value -> value));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", Codec.of(value -> value));
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", Codec.of(value -> value));
    public static final DataComponentType<KineticWeapon> KINETIC_WEAPON = register("kinetic_weapon", Codec.of(value -> value));

    private DataComponents() {
    }

    /**
     * The builder's persistent method ignores the codec, so no component here can be saved or
     * loaded, unlike Minecraft.
     */
    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("minecraft", name),
                DataComponentType.<T>builder().persistent(codec).build());
    }
}
