// Stand-in for Minecraft's net.minecraft.world.entity.Mob: a living entity with an experience
// reward.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public int getExperienceReward(ServerLevel level, Entity killer) {
        return xpReward;
    }

    /** Replaces this mob by a new one of another kind at the same place (lightning conversions). */
    protected <T extends Mob> T convertTo(EntityType<T> type, ServerLevel level) {
        // Copies only position and yaw, unlike Minecraft's conversion.
        T converted = type.create(level, EntitySpawnReason.CONVERSION);
        converted.setPos(getX(), getY(), getZ());
        converted.setYRot(getYRot());
        level.addFreshEntity(converted);
        discard();
        return converted;
    }
}
