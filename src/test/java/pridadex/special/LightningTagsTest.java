/*
 * Spawns lightning bolts whose tags start with "heavens-verdict:" and carry key=value settings,
 * then checks how each setting changes the damage. Bonus damage and a multiplier apply, and bolts
 * of one event hit a target only once. Bad values give vanilla damage, and a targeted bolt spares
 * bystanders unless it is a divine_storm bolt. Further tests cover arena and weapon protection, a
 * limited kill-credit window and the stack refund for each event kind. The bolt helper is
 * package-visible, and arenas added through LegendaryOnslaughtApi are cleared after every test so
 * they cannot protect mobs in the next one.
 */
package pridadex.special;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import legendaryonslaughtcore.api.LegendaryOnslaughtApi;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import pridadex.GameFixture;
import pridadex.config.HeavensVerdictConfig;
import pridadex.item.ModItems;

/** Job 5: lightning bolts carrying the mod's tags. */
class LightningTagsTest {
    /**
     * Every tag passed to bolt gets this prefix, so callers write only the key=value part.
     */
    private static final String PREFIX = "heavens-verdict:";

    static void bolt(ServerLevel level, Vec3 position, String... tags) {
        // The TRIGGERED spawn reason is used for every bolt made here.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        bolt.setPos(position);
        for (String tag : tags) {
            bolt.addTag(PREFIX + tag);
        }
        // Adding the bolt only queues it; its damage shows after the next game tick.
        level.addFreshEntity(bolt);
    }

    @AfterEach
    void clearArenas() {
        LegendaryOnslaughtApi.clearArenas();
    }

    @Test
    void taggedBoltsAddBonusScaleAndHitOncePerEvent() {
        GameFixture fixture = new GameFixture();
        // The target stands at x = 20, away from the player at the origin.
        ZombifiedPiglin target = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 20, 0, 0);
        // The event invests 0 stacks; only its id is needed to tie the two bolts together.
        UUID event = LightningEventManager.begin(fixture.player, new ItemStack(ModItems.THUNDER_SPEAR), 0, LightningEventManager.Kind.FINAL_JUDGEMENT);
        // Both bolts share one event, so health goes 20 - 12 = 8, not 20 - 24.
        for (int i = 0; i < 2; i++) {
            bolt(fixture.level, target.position(), "bonus_lightning_damage=3.0", "lightning_damage_multiplier=1.5",
                    "lightning_owner=" + fixture.player.getUUID(), "overcharge_event=" + event);
        }
        fixture.game.tick();
        // (5 + 3) * 1.5, once although two bolts of the event struck.
        assertEquals(8.0F, target.getHealth(), 0.001F);
    }

    @Test
    void malformedOrOutOfRangeTagsFallBackToVanillaDamage() {
        GameFixture fixture = new GameFixture();
        // In the first case neither value parses, so both target vanilla 5 damage (20 → 15). In
        // the second, negative values and an owner that is not a UUID are all refused (20 → 15). A
        // multiplier of 0.0 is accepted, so 5 × 0 leaves the third target at 20.
        String[][] cases = {{"bonus_lightning_damage=abc", "lightning_damage_multiplier=NaN"},
                {"bonus_lightning_damage=-4", "lightning_damage_multiplier=-1", "lightning_owner=nope"},
                {"lightning_damage_multiplier=0.0"}};
        float[] expected = {15.0F, 15.0F, 20.0F};
        for (int i = 0; i < cases.length; i++) {
            // Targets stand at x = 20, 40 and 60, so one case's bolt cannot reach another case's
            // mob.
            ZombifiedPiglin target = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 20 * (i + 1), 0, 0);
            bolt(fixture.level, target.position(), cases[i]);
            fixture.game.tick();
            assertEquals(expected[i], target.getHealth(), 0.001F);
        }
    }

    @Test
    void targetedBoltsSpareBystandersUnlessTheyAreDivineStorm() {
        GameFixture fixture = new GameFixture();
        for (boolean divineStorm : new boolean[] {false, true}) {
            // Each round uses its own spot, so the first round's mobs do not take the second bolt.
            double x = divineStorm ? 40 : 20;
            ZombifiedPiglin target = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, x, 0, 0);
            ZombifiedPiglin bystander = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, x + 1, 0, 0);
            // The bolt names its target by UUID; only the last tag changes between the rounds.
            bolt(fixture.level, target.position(), "lightning_target=" + target.getUUID(), divineStorm ? "divine_storm" : "stormpath");
            fixture.game.tick();
            assertEquals(15.0F, target.getHealth(), 0.001F);
            // The bystander one block away is hit (20 → 15) only by the divine_storm bolt.
            assertEquals(divineStorm ? 15.0F : 20.0F, bystander.getHealth(), 0.001F);
        }
    }

    @Test
    void ownersProtectionRulesAndTheirOwnLightningWeaponSpareTargets() {
        GameFixture fixture = new GameFixture();
        // The owner holds a thunder spear, their own lightning weapon.
        fixture.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.THUNDER_SPEAR));
        ZombifiedPiglin outside = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 30, 0, 0);
        // The arena box around the origin contains the owner but not the mob at x = 30.
        LegendaryOnslaughtApi.addArena(fixture.level, new AABB(-10, -5, -10, 10, 10, 10));
        UUID event = LightningEventManager.begin(fixture.player, new ItemStack(ModItems.THUNDER_SPEAR), 0, LightningEventManager.Kind.FINAL_JUDGEMENT);
        String[] tags = {"lightning_owner=" + fixture.player.getUUID(), "overcharge_event=" + event};
        bolt(fixture.level, fixture.player.position(), tags);
        bolt(fixture.level, outside.position(), tags);
        fixture.game.tick();
        // Neither the owner inside the arena nor the mob outside it loses health, though both were
        // struck by the owner's tagged bolts.
        assertEquals(fixture.player.getMaxHealth(), fixture.player.getHealth());
        assertEquals(outside.getMaxHealth(), outside.getHealth());
    }

    @Test
    void lightningKillCreditExpiresAfterTwelveSeconds() {
        GameFixture fixture = new GameFixture();
        // The two waits fall either side of 240 ticks, twelve seconds at 20 ticks per second.
        for (int wait : new int[] {100, 250}) {
            // Each target's z equals its wait, so its experience orb can be told apart by
            // position.
            ZombifiedPiglin target = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 20, 0, wait);
            bolt(fixture.level, target.position(), "lightning_owner=" + fixture.player.getUUID());
            fixture.game.tick(wait);
            target.hurtServer(fixture.level, fixture.level.damageSources().generic(), 100.0F);
            // A credited orb is found by its z position and by being invulnerable, which
            // ThrownTridentHitTest shows for orbs credited to the thrower.
            boolean credited = fixture.all(ExperienceOrb.class).stream().anyMatch(orb -> orb.position().z == wait && orb.isInvulnerable());
            assertEquals(wait < 240, credited);
        }
    }

    @Test
    void refundsDependOnTheEventKind() {
        GameFixture fixture = new GameFixture();
        // A 300-second decay keeps stacks from decaying during the 1209 ticks this test runs.
        HeavensVerdictConfig.get().overchargeStackDecaySeconds = 300;
        ZombifiedPiglin victim = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 20, 0, 0);
        ItemStack weapon = new ItemStack(ModItems.PRIDADEX);
        UUID ordinary = LightningEventManager.begin(fixture.player, weapon, 3, LightningEventManager.Kind.ORDINARY_CHAIN);
        UUID stormpath = LightningEventManager.begin(fixture.player, weapon, 3, LightningEventManager.Kind.STORMPATH);
        UUID abandoned = LightningEventManager.begin(fixture.player, weapon, 3, LightningEventManager.Kind.STORMPATH);
        // Each event invests 3 stacks; the abandoned event gets a hit but is never completed.
        UUID finalJudgement = LightningEventManager.begin(fixture.player, weapon, 3, LightningEventManager.Kind.FINAL_JUDGEMENT);
        for (UUID event : new UUID[] {stormpath, abandoned, finalJudgement}) {
            LightningEventManager.recordSuccessfulHit(event, victim);
        }
        // The final total of 5 comes only from the ordinary and Stormpath events, so a completed
        // Final Judgement event and an abandoned one refund nothing.
        for (UUID event : new UUID[] {ordinary, stormpath, finalJudgement}) {
            LightningEventManager.complete(event);
        }
        // Nine ticks are enough for the completed events' refunds to arrive.
        fixture.game.tick(9);
        // Ordinary chain without victims: 3 - 1; completed Stormpath with one victim: 3 + 1 - 1.
        assertEquals(5, OverchargeManager.getStacks(fixture.player));
        // A further minute changes nothing, so the abandoned event never pays out late.
        fixture.game.tick(1200);
        assertEquals(5, OverchargeManager.getStacks(fixture.player));
        HeavensVerdictConfig.load();
    }
}
