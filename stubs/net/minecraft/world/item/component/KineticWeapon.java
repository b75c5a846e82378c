// Stand-in for Minecraft's net.minecraft.world.item.component.KineticWeapon: the charge of a
// spear. While used, entities in reach ahead of the user are tested against the dismount,
// knockback and damage conditions (in that order) and stabbed.
package net.minecraft.world.item.component;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public record KineticWeapon(double reach, Optional<Condition> dismountConditions, Optional<Condition> knockbackConditions,
                            Optional<Condition> damageConditions, float damageMultiplier) {
    /** The charge sound; the stand-in server plays no sounds. */
    public void makeSound(Entity user) {
    }

    public void damageEntities(ItemStack stack, int remainingTicks, LivingEntity user, EquipmentSlot slot) {
        if (!(user.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        int ticksUsed = stack.getUseDuration(user) - remainingTicks;
        Vec3 look = user.getLookAngle();
        Vec3 userMovement = user.getDeltaMovement();
        double attackerSpeed = userMovement.length();
        double forwardMovement = userMovement.dot(look);
        Vec3 eye = user.getEyePosition();
        Vec3 end = eye.add(look.scale(reach));
        for (Entity target : serverLevel.getEntities(user, user.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0), Entity::isAlive)) {
            if (!(target instanceof LivingEntity) || target.getBoundingBox().inflate(0.3).clip(eye, end).isEmpty()) {
                continue;
            }
            double forwardVelocity = userMovement.subtract(target.getDeltaMovement()).dot(look);
            boolean dismount = dismountConditions.isPresent() && dismountConditions.get().test(ticksUsed, attackerSpeed, forwardMovement, forwardVelocity);
            boolean knockback = knockbackConditions.isPresent() && knockbackConditions.get().test(ticksUsed, attackerSpeed, forwardMovement, forwardVelocity);
            boolean damage = damageConditions.isPresent() && damageConditions.get().test(ticksUsed, attackerSpeed, forwardMovement, forwardVelocity);
            if ((dismount || knockback || damage) && !user.wasStabbedThisUse(target)) {
                float amount = (float) (user.getAttributeBaseValue(Attributes.ATTACK_DAMAGE) * damageMultiplier);
                user.stabAttack(slot, target, amount, damage, knockback, dismount);
            }
        }
    }

    /** Passes while the charge is young enough and both the user's speed and its speed toward the target are high enough. */
    public record Condition(int maxDurationTicks, double minSpeed, double minRelativeSpeed) {
        public boolean test(int ticksUsed, double attackerSpeed, double forwardMovement, double forwardVelocity) {
            return ticksUsed <= maxDurationTicks && attackerSpeed >= minSpeed && forwardVelocity >= minRelativeSpeed;
        }
    }
}
