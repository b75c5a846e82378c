/*
 * Overcharge stacks come from charged stabs with a lightning-capable weapon. Each stack raises
 * attack speed and the OVERCHARGE effect's amplifier. Stacks are capped at 20, decay one per 15
 * seconds and are all used up by a throw. EnhancedLungeTest shares chargeInto, which spawns a
 * gravity-free mob ahead and drives the player into it during one tick.
 */
package pridadex.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;

import pridadex.GameFixture;
import pridadex.HeavenSVerdict;
import pridadex.effect.ModEffects;
import pridadex.item.ModItems;

/** Job 6: overcharge stacks from charged stabs, their decay, cap and consumption. */
class OverchargeTest {
    /** Charges the held spear into a mob two blocks ahead at the given speed. */
    static ZombifiedPiglin chargeInto(GameFixture fixture, double speed) {
        // The mob stands 2.5 blocks ahead along z; without gravity it stays at that height.
        ZombifiedPiglin target = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 0, 0, 2.5);
        target.setNoGravity(true);
        // Using the item starts the charge before the player is given speed.
        fixture.game.useItem(InteractionHand.MAIN_HAND);
        // Speed goes along z, straight at the mob; EnhancedLungeTest passes 0.4 to miss the damage
        // threshold.
        fixture.player.setDeltaMovement(0, 0, speed);
        fixture.game.tick();
        return target;
    }

    @Test
    void chargedStabsWithALightningWeaponAddStacks() {
        GameFixture fixture = new GameFixture();
        fixture.hold(ModItems.THUNDER_SPEAR);
        chargeInto(fixture, 1.0);
        assertEquals(1, OverchargeManager.getStacks(fixture.player));
        // One stack gives an attack-speed modifier of exactly 0.1.
        assertEquals(0.1, fixture.player.getAttribute(Attributes.ATTACK_SPEED).getModifier(HeavenSVerdict.id("overcharge_attack_speed")).amount(), 1.0E-9);
        // The effect amplifier is the stack count minus one, so one stack gives amplifier 0.
        assertEquals(0, fixture.player.getEffect(ModEffects.OVERCHARGE).getAmplifier());
        // The spark particles are checked after six more ticks.
        fixture.game.tick(6);
        assertTrue(fixture.level.getSentParticles().stream().anyMatch(particle -> particle.type() == ParticleTypes.ELECTRIC_SPARK));
    }

    @Test
    void stabsWithoutLightningSupportAddNothing() {
        GameFixture fixture = new GameFixture();
        fixture.hold(ModItems.STORM_SPEAR);
        ZombifiedPiglin target = chargeInto(fixture, 1.0);
        // The storm spear's stab still does damage; it just adds no stacks.
        assertTrue(target.getHealth() < target.getMaxHealth());
        assertEquals(0, OverchargeManager.getStacks(fixture.player));
    }

    @Test
    void stacksAreCappedDecayAndAreConsumedByThrows() {
        GameFixture fixture = new GameFixture();
        OverchargeManager.addStacks(fixture.player, 50);
        // Adding 50 clamps at the cap of 20.
        assertEquals(20, OverchargeManager.getStacks(fixture.player));
        fixture.game.tick(15 * 20);
        // After 300 ticks (15 seconds), one stack has decayed: 20 → 19, and the amplifier follows
        // at 18.
        assertEquals(19, OverchargeManager.getStacks(fixture.player));
        assertEquals(18, fixture.player.getEffect(ModEffects.OVERCHARGE).getAmplifier());

        fixture.hold(ModItems.THUNDER_SPEAR);
        fixture.throwHeld();
        // A throw with the thunder spear spends every stack and removes the effect.
        assertEquals(0, OverchargeManager.getStacks(fixture.player));
        assertFalse(fixture.player.hasEffect(ModEffects.OVERCHARGE));
    }
}
