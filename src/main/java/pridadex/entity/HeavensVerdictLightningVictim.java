package pridadex.entity;

import java.util.UUID;

/**
 * Lets an entity struck by lightning remember which player owns that lightning and until when the
 * kill credit lasts.
 */
public interface HeavensVerdictLightningVictim {
    /**
     * expiresAtGameTime is the last game tick at which the owner still gets the credit.
     */
    void heavensVerdict$rememberLightningOwner(UUID owner, long expiresAtGameTime);
}
