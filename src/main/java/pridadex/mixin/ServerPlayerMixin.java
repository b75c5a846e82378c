/*
 * Stores a lunge trail tick counter on each server player and calls
 * HeavensVerdictLungeManager.tickTrail after every player tick. The manager reads and writes the
 * counter through the LungeTrailState interface.
 */
package pridadex.mixin;

import pridadex.lunge.HeavensVerdictLungeManager;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin implements HeavensVerdictLungeManager.LungeTrailState {
    /**
     * Starts at 0 for every player.
     */
    @Unique private int heavensVerdict$lungeTrailTicks;

    @Override
    public int heavensVerdict$getLungeTrailTicks() {
        return this.heavensVerdict$lungeTrailTicks;
    }

    @Override
    public void heavensVerdict$setLungeTrailTicks(int ticks) {
        // Negative input is clamped, so -3 is stored as 0 and the counter never goes below zero.
        this.heavensVerdict$lungeTrailTicks = Math.max(0, ticks);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void heavensVerdict$tickLungeTrail(CallbackInfo ci) {
        HeavensVerdictLungeManager.tickTrail((ServerPlayer)(Object)this);
    }
}
