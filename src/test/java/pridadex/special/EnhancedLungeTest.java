/*
 * Checks how the storm spear's charge and lunge behave. A charge too slow for the damage condition
 * still hurts the target through the knockback path, using the held weapon's attack damage. A
 * Lunge jab gives Speed and an electric-spark trail with no exhaustion, and exhaustion returns
 * once the config flag is turned off. Each test builds its own GameFixture and changes the shared
 * config directly, so the config is reloaded after every test.
 */
package pridadex.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.item.enchantment.Enchantments;

import pridadex.GameFixture;
import pridadex.config.HeavensVerdictConfig;
import pridadex.item.ModItems;

/** Job 7: enhanced lunge. */
class EnhancedLungeTest {
    @AfterEach
    void restoreConfig() {
        HeavensVerdictConfig.load();
    }

    @Test
    void chargeUsesEffectiveWeaponDamageAndFallsBackToKnockback() {
        GameFixture fixture = new GameFixture();
        fixture.hold(ModItems.STORM_SPEAR);
        // Too slow for the damage condition (0.6) but fast enough for knockback (0.3).
        ZombifiedPiglin target = OverchargeTest.chargeInto(fixture, 0.4);
        // Base attack 1 plus the weapon's 8, not the player's bare base value of 1.
        assertEquals(11.0F, target.getHealth(), 0.001F);
    }

    @Test
    void lungeJabGivesSpeedAndTheSparkTrailWithoutHunger() {
        GameFixture fixture = new GameFixture();
        GameFixture.enchant(fixture.level, fixture.hold(ModItems.STORM_SPEAR), Enchantments.LUNGE, 2);
        // Particles sent while setting up are cleared so that the later check only sees what the
        // jab and the following tick produce.
        fixture.level.getSentParticles().clear();
        fixture.player.jab();
        // The amplifier is one less than the Lunge level, so Lunge 2 gives amplifier 1.
        assertEquals(1, fixture.player.getEffect(MobEffects.SPEED).getAmplifier());
        assertEquals(0.0F, fixture.player.getExhaustionLevel());
        // The spark trail only shows up after a game tick, not during the jab itself.
        fixture.game.tick();
        assertTrue(fixture.level.getSentParticles().stream().anyMatch(particle -> particle.type() == ParticleTypes.ELECTRIC_SPARK));
    }

    @Test
    void hungerDrainStaysWhenNotDisabled() {
        GameFixture fixture = new GameFixture();
        // The previous test expects zero exhaustion without touching this flag, which shows the
        // loaded config disables the drain.
        HeavensVerdictConfig.get().disableLungeHungerDrain = false;
        GameFixture.enchant(fixture.level, fixture.hold(ModItems.STORM_SPEAR), Enchantments.LUNGE, 1);
        fixture.player.jab();
        // With the drain kept, a Lunge 1 jab adds 4.0 exhaustion.
        assertEquals(4.0F, fixture.player.getExhaustionLevel());
    }
}
