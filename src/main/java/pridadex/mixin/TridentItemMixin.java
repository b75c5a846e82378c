/*
 * Rewrites one argument of the spawnProjectileFromRotation call inside TridentItem.releaseUsing,
 * leaving the call itself and every other argument as vanilla passes them.
 */
package pridadex.mixin;

import pridadex.config.HeavensVerdictConfig;
import pridadex.item.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * A thrown lineage item leaves at the vanilla trident speed times the configured throw speed
 * multiplier; other tridents keep the vanilla speed.
 */
@Mixin(TridentItem.class)
public abstract class TridentItemMixin {
    /**
     * Index 5 counts from zero over the target's parameters: factory, level, stack, owner, then
     * roll at 4, velocity at 5 and inaccuracy at 6.
     */
    @ModifyArg(method = "releaseUsing", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/projectile/Projectile;spawnProjectileFromRotation(Lnet/minecraft/world/entity/projectile/Projectile$ProjectileFactory;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/LivingEntity;FFF)Lnet/minecraft/world/entity/projectile/Projectile;"), index = 5)
    private float heavensVerdict$applyThrowSpeedMultiplier(Projectile.ProjectileFactory<?> factory, ServerLevel level, ItemStack stack, LivingEntity owner, float roll, float velocity, float inaccuracy) {
        // The multiplier is read from HeavensVerdictConfig on every release, so an edit applies to
        // the next throw; for example a velocity of 2.5 with a multiplier of 3.0 becomes 7.5.
        return ModItems.isLineage(stack) ? velocity * (float) HeavensVerdictConfig.get().throwSpeedMultiplier : velocity;
    }
}
