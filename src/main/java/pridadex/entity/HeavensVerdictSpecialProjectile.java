package pridadex.entity;

import net.minecraft.world.phys.Vec3;

/**
 * Small behavioral bridge for the special modes of Heaven's Verdict projectiles.
 */
public interface HeavensVerdictSpecialProjectile {
    /**
     * Pairs of query and trigger for each special mode, called with the impact position.
     */
    boolean heavensVerdict$isDivineStormProjectile();
    void heavensVerdict$triggerDivineStorm(Vec3 impactPosition);
    boolean heavensVerdict$isColossalVerdictProjectile();
    void heavensVerdict$triggerColossalVerdict(Vec3 impactPosition);
    /**
     * Ends the current chain event.
     */
    void heavensVerdict$finishChainEvent();
    void heavensVerdict$cancelSpecialModes();
}
