package pridadex.mixin;

import pridadex.config.HeavensVerdictConfig;
import pridadex.item.ModItems;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.TridentItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A thrown lineage item leaves at the vanilla trident speed times the configured throw speed
 * multiplier; other tridents keep the vanilla speed.
 */
@Mixin(TridentItem.class)
public abstract class TridentItemMixin {
    @Redirect(method = "releaseUsing", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/projectile/arrow/ThrownTrident;shootFromRotation(Lnet/minecraft/world/entity/Entity;FFFFF)V"))
    private void heavensVerdict$applyThrowSpeedMultiplier(ThrownTrident trident, Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float multiplier = ModItems.isLineage(trident.getWeaponItem()) ? (float) HeavensVerdictConfig.get().throwSpeedMultiplier : 1.0F;
        trident.shootFromRotation(shooter, xRot, yRot, roll, velocity * multiplier, inaccuracy);
    }
}
