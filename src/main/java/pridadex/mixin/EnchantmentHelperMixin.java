/*
 * Wraps EnchantmentHelper.doPostPiercingAttackEffects so that a lunge with a supported weapon can
 * grant Speed and start the spark trail. The HEAD hook opens a lunge scope when a player's
 * main-hand weapon supports the enhanced lunge and has the vanilla lunge enchantment. The TAIL
 * hook checks whether the player actually moved horizontally, applies the bonus for levels 1 to 3,
 * and closes the scope in a finally block. Between the hooks, the open scope lets
 * HeavensVerdictLungeManager suppress exhaustion for that player.
 */
package pridadex.mixin;

import pridadex.config.HeavensVerdictConfig;
import pridadex.item.ModItems;
import pridadex.lunge.HeavensVerdictLungeManager;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantmentHelper.class)
public abstract class EnchantmentHelperMixin {
    /**
     * Key for the vanilla minecraft:lunge enchantment, resolved through the level's registry on
     * each call.
     */
    @Unique
    private static final ResourceKey<Enchantment> PRIDADEX$LUNGE = ResourceKey.create(
            Registries.ENCHANTMENT,
            Identifier.fromNamespaceAndPath("minecraft", "lunge")
    );

    @Inject(method = "doPostPiercingAttackEffects", at = @At("HEAD"))
    private static void heavensVerdict$beginLungeEffects(ServerLevel level, LivingEntity user, CallbackInfo callbackInfo) {
        if (user instanceof Player player) {
            ItemStack weapon = user.getMainHandItem();
            if (!ModItems.supportsEnhancedLunge(weapon)) {
                return;
            }

            int lungeLevel = heavensVerdict$getLungeLevel(level, weapon);
            if (lungeLevel >= 1) {
                // With no scope open, didApplyLunge at TAIL returns false, so no bonus is given.
                HeavensVerdictLungeManager.beginLungeScope(player);
            }
        }
    }

    @Inject(method = "doPostPiercingAttackEffects", at = @At("TAIL"))
    private static void heavensVerdict$finishLungeEffects(ServerLevel level, LivingEntity user, CallbackInfo callbackInfo) {
        ItemStack weapon = user.getMainHandItem();
        try {
            if (!ModItems.supportsEnhancedLunge(weapon)) {
                return;
            }

            int lungeLevel = heavensVerdict$getLungeLevel(level, weapon);
            // A lunge that did not change the player's horizontal velocity gives no bonus.
            boolean actualLunge = user instanceof Player player
                    && HeavensVerdictLungeManager.didApplyLunge(player);
            if (actualLunge && lungeLevel >= 1 && lungeLevel <= 3) {
                if (HeavensVerdictConfig.get().enableLungeSpeedBonus) {
                    // Not ambient and without particles, but with the effect icon shown.
                    user.addEffect(new MobEffectInstance(
                            MobEffects.SPEED,
                            HeavensVerdictLungeManager.getConfiguredDurationTicks(),
                            lungeLevel - 1,
                            false,
                            false,
                            true
                    ));
                }
                if (user instanceof ServerPlayer serverPlayer) {
                    HeavensVerdictLungeManager.activateTrail(serverPlayer);
                }
            }
        } finally {
            // Runs on the early return and on exceptions too, so a scope opened at HEAD does not
            // stay on the thread for later calls.
            if (user instanceof Player player) {
                HeavensVerdictLungeManager.endLungeScope(player);
            }
        }
    }

    @Unique
    private static int heavensVerdict$getLungeLevel(ServerLevel level, ItemStack weapon) {
        // Throws if the lunge enchantment is absent from the level's registry.
        Holder<Enchantment> lunge = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(PRIDADEX$LUNGE);
        return EnchantmentHelper.getItemEnchantmentLevel(lunge, weapon);
    }
}
