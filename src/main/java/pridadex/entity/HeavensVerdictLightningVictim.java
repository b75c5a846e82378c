package pridadex.entity;

import java.util.UUID;

/**
 * Lets an entity struck by lightning remember which shooter owns that lightning and when it struck.
 */
public interface HeavensVerdictLightningVictim {
    /**
     * lightningTick is the world tick when the strike landed, paired with the shooter UUID.
     */
    void heavensVerdict$rememberLightningOwner(UUID shooterUuid, long lightningTick);
}
