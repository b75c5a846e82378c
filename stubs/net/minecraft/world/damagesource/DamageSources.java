// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: makes damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Sources hold only a name and fire flag here; Minecraft builds them from its damage-type
 * registry.
 */
public final class DamageSources {
    public DamageSource lightningBolt() {
        return new DamageSource("lightning_bolt", null, null, false);
    }

    public DamageSource onFire() {
        return new DamageSource("on_fire", null, null, true);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null, null, false);
    }

    public DamageSource trident(Entity trident, Entity owner) {
        return new DamageSource("trident", trident, owner, false);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player, false);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob, false);
    }
}
