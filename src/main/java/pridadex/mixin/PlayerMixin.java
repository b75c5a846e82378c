/*
 * Mixes into Player one per-player boolean behind the HeavensVerdictThrowInputState getter and
 * setter, plus a hook at the start of causeFoodExhaustion that the lunge manager controls.
 */
package pridadex.mixin;

import pridadex.entity.HeavensVerdictThrowInputState;
import pridadex.lunge.HeavensVerdictLungeManager;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds each player's throw-modifier flag, and cancels the food exhaustion of an enhanced lunge
 * when the config disables lunge hunger drain.
 */
@Mixin(Player.class)
public abstract class PlayerMixin implements HeavensVerdictThrowInputState {
    @Unique private boolean heavensVerdict$throwModifierHeld;

    @Override
    public boolean heavensVerdict$isThrowModifierHeld() {
        return this.heavensVerdict$throwModifierHeld;
    }

    @Override
    public void heavensVerdict$setThrowModifierHeld(boolean held) {
        this.heavensVerdict$throwModifierHeld = held;
    }

    /**
     * Cancelling at HEAD drops the whole call whatever its amount; which calls are dropped depends
     * only on the manager's check for this player.
     */
    @Inject(method = "causeFoodExhaustion", at = @At("HEAD"), cancellable = true)
    private void heavensVerdict$suppressLungeExhaustion(float exhaustion, CallbackInfo ci) {
        if (HeavensVerdictLungeManager.shouldSuppressExhaustion((Player) (Object) this)) {
            ci.cancel();
        }
    }
}
