/*
 * A thrown lineage trident hitting a mob. The thunder spear, called generation 2 in the comments,
 * deals 10 instead of the vanilla 8 and applies Fire Aspect. It calls a bolt on its target and,
 * when overcharge is invested, chains a second bolt to a nearby mob. It spends the stacks at the
 * throw and refunds them once the chain ends. Kills go to the thrower with an invulnerable
 * experience orb. The storm spear and the vanilla trident do 8 and call no lightning.
 */
package pridadex.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import pridadex.GameFixture;
import pridadex.item.ModItems;

/** Job 4: a thrown lineage trident hitting an entity. */
class ThrownTridentHitTest {
    @Test
    void hitDealsLineageDamageStrikesChainsAndRefundsOvercharge() {
        GameFixture fixture = new GameFixture();
        // The target stands in the throw's path at z = 5, with a second mob 3 blocks to its side
        // for the chain.
        ZombifiedPiglin target = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 0, 0, 5);
        ZombifiedPiglin nearby = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 3, 0, 5);
        GameFixture.enchant(fixture.level, fixture.hold(ModItems.THUNDER_SPEAR), Enchantments.FIRE_ASPECT, 1);
        // Three invested stacks enable chaining; the next-to-last test shows that with none, no
        // chain bolt appears.
        OverchargeManager.addStacks(fixture.player, 3);

        fixture.throwHeld();
        // Generation 2: the vanilla 8 moved by 10 - 8; bolts on the target and the chained mob.
        assertEquals(10.0F, target.getHealth(), 0.001F);
        assertTrue(target.isOnFire());
        // Both bolts already exist right after the throw, before any tick.
        assertEquals(2, fixture.all(LightningBolt.class).size());
        // The throw spends all three stacks at once.
        assertEquals(0, OverchargeManager.getStacks(fixture.player));

        fixture.game.tick();
        // One second of Fire Aspect burning (1), then the bolt's 5; the chained bolt adds the direct damage to its 5.
        assertEquals(4.0F, target.getHealth(), 0.001F);
        // The chained mob takes 10 + 5 = 15, leaving 20 - 15 = 5.
        assertEquals(5.0F, nearby.getHealth(), 0.001F);
        fixture.game.tick(10);
        // Ordinary chain: 3 invested plus 2 victims minus 1.
        assertEquals(4, OverchargeManager.getStacks(fixture.player));
    }

    @Test
    void killAndExperienceAreCreditedToTheThrower() {
        GameFixture fixture = new GameFixture();
        ZombifiedPiglin target = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 0, 0, 5);
        // At 12 health the target survives the 10 from the hit but dies from the bolt during the
        // tick.
        target.setHealth(12.0F);
        fixture.hold(ModItems.THUNDER_SPEAR);
        fixture.throwHeld();
        fixture.game.tick();
        assertTrue(target.isRemoved());
        // The kill is credited to the thrower, not just to the projectile or the bolt.
        assertSame(fixture.player, target.getLastHurtByPlayer());
        ExperienceOrb orb = fixture.all(ExperienceOrb.class).get(0);
        assertEquals(5, orb.getValue());
        // The credited orb is invulnerable, which LightningTagsTest also uses to recognise credit.
        assertTrue(orb.isInvulnerable());
    }

    @Test
    void chainingNeedsInvestedOvercharge() {
        GameFixture fixture = new GameFixture();
        fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 0, 0, 5);
        ZombifiedPiglin nearby = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 3, 0, 5);
        fixture.hold(ModItems.THUNDER_SPEAR);
        fixture.throwHeld();
        fixture.game.tick();
        // Without invested stacks, only the target's own bolt appears and the nearby mob stays at
        // full health.
        assertEquals(1, fixture.all(LightningBolt.class).size());
        assertEquals(nearby.getMaxHealth(), nearby.getHealth());
    }

    @Test
    void generationOneAndVanillaTridentsDealTheirBaseDamageWithoutLightning() {
        // Each item gets a fresh fixture, so the first run's mobs and bolts do not affect the
        // second.
        for (var item : new net.minecraft.world.item.Item[] {ModItems.STORM_SPEAR, Items.TRIDENT}) {
            GameFixture fixture = new GameFixture();
            ZombifiedPiglin target = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 0, 0, 5);
            fixture.hold(item);
            fixture.throwHeld();
            fixture.game.tick();
            // Base damage 8 leaves 20 - 8 = 12.
            assertEquals(12.0F, target.getHealth(), 0.001F);
            assertTrue(fixture.all(LightningBolt.class).isEmpty());
        }
    }
}
