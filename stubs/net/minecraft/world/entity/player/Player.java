// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a named living entity with
// an inventory, food exhaustion and a spear jab.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final String name;
    private final List<ItemStack> inventory = new ArrayList<>();
    private float exhaustionLevel;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        this.uuid = uuid;
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    public String getScoreboardName() {
        return name;
    }

    public List<ItemStack> getInventory() {
        return inventory;
    }

    /** Puts the stack in the inventory; true when it fit (the inventory holds 36 stacks). */
    public boolean addItem(ItemStack stack) {
        // Unlike Minecraft, stacks never merge; each one takes one of the 36 slots.
        if (stack.isEmpty() || inventory.size() >= 36) {
            return false;
        }
        inventory.add(stack);
        return true;
    }

    /** Takes the stack out of the hands and the inventory. */
    public void removeItem(ItemStack stack) {
        inventory.removeIf(held -> held == stack);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (getItemBySlot(slot) == stack) {
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    public void causeFoodExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }

    /**
     * A spear jab: stabs the first entity in reach along the look with the main hand, then runs the
     * post-piercing effects of the weapon's enchantments.
     */
    public void jab() {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 eye = getEyePosition();
        Vec3 end = eye.add(getLookAngle().scale(3.0));
        for (Entity target : serverLevel.getEntities(this, getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0), Entity::isAlive)) {
            if (target.getBoundingBox().inflate(0.3).clip(eye, end).isPresent()) {
                stabAttack(EquipmentSlot.MAINHAND, target, (float) getAttributeValue(Attributes.ATTACK_DAMAGE), true, true, false);
                break;
            }
        }
        EnchantmentHelper.doPostPiercingAttackEffects(serverLevel, this);
    }
}
