/*
 * Checks how each generation of thrown lineage trident reacts to fire and lightning. throwAndStop
 * throws the held item, clears the client's particles, holds the trident still in midair and
 * strikes it with a bolt; the tests then read fire immunity, burning, invulnerability and the
 * client particles. Generation two is fire immune but not invulnerable, generation one burns and
 * leaves no particles, and a thrown Heaven's Verdict is invulnerable.
 */
package pridadex.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

import pridadex.GameFixture;
import pridadex.item.ModItems;

/** Job 13: elemental protection of thrown lineage tridents, and their spark trail on the client. */
class ElementalProtectionTest {
    private static ThrownTrident throwAndStop(GameFixture fixture, Item item) {
        fixture.hold(item);
        ThrownTrident thrown = fixture.throwHeld();
        // Clearing here means only particles produced after the throw are seen by the checks.
        fixture.game.client().level.getParticles().clear();
        fixture.game.tick();
        // Holding the trident still keeps it where the bolt is struck.
        thrown.setNoGravity(true);
        thrown.setDeltaMovement(Vec3.ZERO);
        LightningTagsTest.bolt(fixture.level, thrown.position());
        fixture.game.tick();
        return thrown;
    }

    @Test
    void generationTwoIgnoresFireAndLightningAndTrailsSparks() {
        GameFixture fixture = new GameFixture();
        ThrownTrident thrown = throwAndStop(fixture, ModItems.THUNDER_SPEAR);
        assertTrue(thrown.fireImmune());
        assertFalse(thrown.isOnFire());
        assertFalse(thrown.isInvulnerable());
        // The first particle after the strike must be an electric spark from the trail.
        assertEquals(ParticleTypes.ELECTRIC_SPARK, fixture.game.client().level.getParticles().get(0).type());
    }

    @Test
    void generationOneBurnsAndLeavesNoTrail() {
        GameFixture fixture = new GameFixture();
        ThrownTrident thrown = throwAndStop(fixture, ModItems.STORM_SPEAR);
        assertFalse(thrown.fireImmune());
        assertTrue(thrown.isOnFire());
        assertTrue(fixture.game.client().level.getParticles().isEmpty());
    }

    @Test
    void thrownHeavensVerdictIsInvulnerable() {
        GameFixture fixture = new GameFixture();
        assertTrue(throwAndStop(fixture, ModItems.PRIDADEX).isInvulnerable());
    }
}
