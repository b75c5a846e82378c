package pridadex.entity;

/**
 * Per-player flag recording whether the throw modifier is held.
 */
public interface HeavensVerdictThrowInputState {
    /**
     * Per-player flag for whether the throw modifier key is held.
     */
    boolean heavensVerdict$isThrowModifierHeld();
    void heavensVerdict$setThrowModifierHeld(boolean held);
}
