// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlotGroup: which slots a modifier
// applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY,
    MAINHAND,
    OFFHAND;

    public boolean test(EquipmentSlot slot) {
        return this == ANY || (this == MAINHAND ? slot == EquipmentSlot.MAINHAND : slot == EquipmentSlot.OFFHAND);
    }
}
