// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: what dealt damage, and
// the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity directEntity, Entity causingEntity, boolean isFire) {
    public Entity getEntity() {
        return causingEntity;
    }

}
