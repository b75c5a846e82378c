// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: strikes the entities near it
// on its first tick, unless it is visual only, then fades.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public void setCause(ServerPlayer cause) {
        this.cause = cause;
    }

    @Override
    public void tick() {
        super.tick();
        // This stub strikes the nearby entities on the first tick only; Minecraft strikes them on
        // every tick while life is not negative.
        if (life == 2 && !visualOnly && level() instanceof ServerLevel serverLevel) {
            AABB reach = new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 9.0, getZ() + 3.0);
            for (Entity entity : serverLevel.getEntities(this, reach, Entity::isAlive)) {
                entity.thunderHit(serverLevel, this);
            }
        }
        if (--life < 0) {
            discard();
        }
    }
}
