package pridadex.entity;

/**
 * Bridge for identifying Heaven's Verdict projectiles and forcing their return from the void.
 */
public interface HeavensVerdictVoidReturn {
    boolean heavensVerdict$isHeavensVerdictProjectile();
    /**
     * Returns whether the forced return from the void actually happened.
     */
    boolean heavensVerdict$tryForceVoidReturn();
}
