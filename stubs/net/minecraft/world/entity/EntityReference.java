// Stand-in for Minecraft's net.minecraft.world.entity.EntityReference: an entity known by UUID,
// resolved against a level when needed.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;
    private T entity;

    public EntityReference(T entity) {
        this.uuid = entity.getUUID();
        this.entity = entity;
    }

    public EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The live entity: the cached one while it is not removed, else looked up by UUID. */
    public T getEntity(Level level, Class<? extends T> type) {
        if (entity != null && !entity.isRemoved()) {
            return entity;
        }
        Entity found = level.getEntity(uuid);
        if (found == null && level instanceof ServerLevel serverLevel) {
            found = serverLevel.getServer().getPlayerList().getPlayer(uuid);
        }
        entity = type.isInstance(found) ? type.cast(found) : null;
        return entity;
    }
}
