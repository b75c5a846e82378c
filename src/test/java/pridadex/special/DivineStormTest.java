/*
 * Tests the Divine Storm throw, which leaves a Stormpath column where it hits, and Stormpath
 * activation, which teleports the player to a column and strikes lightning along the way. Key
 * presses and throws go through the fixture's client helpers, while the later tests place columns
 * through StormpathManager directly to control position and stack count. stormpathBolts collects
 * bolts by their stormpath tag into a set of UUIDs, so a bolt alive across several ticks is
 * counted once.
 */
package pridadex.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import pridadex.GameFixture;
import pridadex.entity.HeavensVerdictSpecialProjectile;
import pridadex.item.ModItems;

/** Job 8: Divine Storm and Stormpath. */
class DivineStormTest {
    static final String DIVINE_STORM_KEY = "key.heavens-verdict.divine_storm";

    /** Every Stormpath bolt struck over the next ticks. */
    private static Set<UUID> stormpathBolts(GameFixture fixture, int ticks) {
        Set<UUID> bolts = new HashSet<>();
        for (int i = 0; i < ticks; i++) {
            fixture.game.tick();
            fixture.all(LightningBolt.class).stream().filter(bolt -> bolt.entityTags().contains("heavens-verdict:stormpath"))
                    .forEach(bolt -> bolts.add(bolt.getUUID()));
        }
        return bolts;
    }

    @Test
    void armedThrowPlacesAColumnAndTheActivateKeyRunsThePath() {
        GameFixture fixture = new GameFixture();
        // A mob 5 blocks ahead gives the throw something to hit.
        fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 0, 0, 5);
        // Five stacks, the minimum named in the burst test below.
        OverchargeManager.addStacks(fixture.player, 5);
        fixture.hold(ModItems.PRIDADEX);
        fixture.windUpThrow();
        fixture.press(DIVINE_STORM_KEY);
        HeavensVerdictSpecialProjectile thrown = (HeavensVerdictSpecialProjectile) fixture.release();
        assertTrue(thrown.heavensVerdict$isDivineStormProjectile());

        // Moving away first shows that activation teleports the player to the column.
        fixture.player.teleportTo(0, 0, -10);
        fixture.press("key.heavens-verdict.stormpath_activate");
        // Teleported to the column where the throw hit the mob, 5 blocks ahead.
        assertEquals(4.4, fixture.player.getZ(), 0.3);
        assertFalse(stormpathBolts(fixture, 10).isEmpty());
    }

    @Test
    void armingIsRefusedOutsideThrowModeAndTheTwoModesExcludeEachOther() {
        GameFixture fixture = new GameFixture();
        OverchargeManager.addStacks(fixture.player, 20);
        fixture.hold(ModItems.PRIDADEX);
        fixture.game.useItem(InteractionHand.MAIN_HAND);
        fixture.game.tick();
        fixture.press(DIVINE_STORM_KEY);
        // Outside throw mode, arming is refused with this overlay message.
        assertEquals("message.heavens-verdict.stormpath_requires_throw_mode", ((Component.Translatable) fixture.player.getOverlayMessages().get(0)).key());
        fixture.game.releaseUseItem();
        fixture.game.tick();

        fixture.windUpThrow();
        fixture.press(DIVINE_STORM_KEY);
        // Pressing Colossal Verdict after Divine Storm replaces it, so the thrown spear carries
        // only the later mode.
        fixture.press("key.heavens-verdict.colossal_verdict");
        HeavensVerdictSpecialProjectile thrown = (HeavensVerdictSpecialProjectile) fixture.release();
        assertFalse(thrown.heavensVerdict$isDivineStormProjectile());
        assertTrue(thrown.heavensVerdict$isColossalVerdictProjectile());
    }

    @Test
    void onlyTheOldestColumnIsUsedAndOnlyInRange() {
        GameFixture fixture = new GameFixture();
        ItemStack weapon = new ItemStack(ModItems.PRIDADEX);
        StormpathManager.placeColumn(fixture.player, fixture.level, new Vec3(0, 0, 60), 5, weapon);
        StormpathManager.placeColumn(fixture.player, fixture.level, new Vec3(0, 0, 10), 5, weapon);
        // From the origin the oldest column at z 60 is out of range, so activation fails and does
        // not fall back to the nearer column at z 10; the player stays at z 0.
        assertFalse(StormpathManager.activateOldest(fixture.player));
        assertEquals(0.0, fixture.player.getZ());

        GameFixture near = new GameFixture();
        StormpathManager.placeColumn(near.player, near.level, new Vec3(0, 0, 10), 5, weapon);
        StormpathManager.placeColumn(near.player, near.level, new Vec3(0, 0, 20), 5, weapon);
        // Here the oldest column, at z 10, is in range and is chosen over the one at z 20.
        assertTrue(StormpathManager.activateOldest(near.player));
        assertEquals(10.0, near.player.getZ());
    }

    @Test
    void pathIsThreeBoltsWideAndTheFinalBurstGrowsWithExtraStacks() {
        GameFixture fixture = new GameFixture();
        // 7 stacks, 2 above the minimum of 5: a burst radius of 5 + 2.
        StormpathManager.placeColumn(fixture.player, fixture.level, new Vec3(0, 0, 8), 7, new ItemStack(ModItems.PRIDADEX));
        assertTrue(StormpathManager.activateOldest(fixture.player));
        // Moving away after activation does not stop the path already running.
        fixture.player.teleportTo(0, 0, -100);
        // burst counts the integer points (x, z) within radius 7 of the column, one bolt each,
        // since x * x + z * z <= 49 is the circle of radius 7.
        int burst = 0;
        for (int x = -7; x <= 7; x++) {
            for (int z = -7; z <= 7; z++) {
                burst += x * x + z * z <= 49 ? 1 : 0;
            }
        }
        // The path from the origin to the column takes 8 / 2 = 4 steps of 3 bolts.
        assertEquals(4 * 3 + burst, stormpathBolts(fixture, 8).size());
    }
}
