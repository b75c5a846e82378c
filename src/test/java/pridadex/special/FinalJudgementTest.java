/*
 * Checks the Colossal Verdict strike and the Final Judgement spear it leaves behind. An armed
 * throw with full overcharge spawns a spear high in the sky. The spear falls for 41 ticks, embeds,
 * damages and debuffs mobs, calls tagged lightning and then expires. Later tests cover an embedded
 * spear as a solid obstacle, saving and loading it, releasing its level, the permanent and
 * keep-loaded config options, and dismissal by a sneaking throw. Most tests skip the throw and
 * call the strike directly through embeddedSpear.
 */
package pridadex.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import pridadex.GameFixture;
import pridadex.client.render.FinalJudgementFarClientRegistry;
import pridadex.config.HeavensVerdictConfig;
import pridadex.entity.ColossalVerdictEntity;
import pridadex.item.ModItems;

/** Job 9: Colossal Verdict and Final Judgement. */
class FinalJudgementTest {
    @AfterEach
    void restoreConfig() {
        HeavensVerdictConfig.load();
    }

    /** A colossal spear called down at the point, embedded after its fall. */
    private static ColossalVerdictEntity embeddedSpear(GameFixture fixture, Vec3 impact) {
        // The strike is started directly, without a throw, overcharge stacks or a key press.
        ColossalVerdictManager.spawnStrike(fixture.level, impact, fixture.player, ModItems.PRIDADEX.getDefaultInstance());
        // 41 ticks is the same fall time the throw test waits before it finds the spear embedded.
        fixture.game.tick(41);
        // This returns the first ColossalVerdictEntity the fixture lists.
        return fixture.all(ColossalVerdictEntity.class).get(0);
    }

    @Test
    void armedThrowCallsDownTheColossalSpearWhichDamagesDebuffsStrikesAndExpires() {
        GameFixture fixture = new GameFixture();
        // Fixing the impact damage at 10 makes the bystander's loss checkable exactly.
        HeavensVerdictConfig.get().colossalImpactDamage = 10.0;
        ZombifiedPiglin target = fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 0, 0, 5);
        Witch bystander = fixture.game.spawn(EntityTypes.WITCH, fixture.level, 20, 0, 5);
        // 20 stacks is the cap shown in OverchargeTest; the armed throw starts from a full charge.
        OverchargeManager.addStacks(fixture.player, 20);
        fixture.hold(ModItems.PRIDADEX);
        fixture.windUpThrow();
        // Pressing this key during the wind-up turns the release into a colossal strike rather
        // than an ordinary throw.
        fixture.press("key.heavens-verdict.colossal_verdict");
        fixture.release();
        fixture.player.teleportTo(0, 0, -100);
        ColossalVerdictEntity spear = fixture.all(ColossalVerdictEntity.class).get(0);
        // The spear starts more than 900 blocks up and needs the 41 ticks below to come down.
        assertTrue(spear.getY() > 900);

        fixture.game.tick(41);
        assertTrue(spear.isFinalJudgementEmbedded());
        // The spear lands within 0.3 of z = 4.4, close to the target standing at z = 5.
        assertEquals(4.4, spear.getZ(), 0.3);
        // The target at the impact is killed outright, while the witch 20 blocks away is still in
        // range and loses exactly the configured 10.
        assertTrue(target.isRemoved());
        assertEquals(bystander.getMaxHealth() - 10.0F, bystander.getHealth(), 0.001F);
        // Amplifiers count from zero, so these are Weakness II and Slowness III.
        assertEquals(1, bystander.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertEquals(2, bystander.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertTrue(bystander.hasEffect(MobEffects.BLINDNESS));
        // At least one bolt carries the final_judgement tag that LightningTagsTest's helper builds
        // the same way.
        assertTrue(fixture.all(LightningBolt.class).stream().anyMatch(bolt -> bolt.entityTags().contains("heavens-verdict:final_judgement")));

        // With the default config, the spear is gone 30 seconds (600 ticks) after it embedded.
        fixture.game.tick(30 * 20);
        assertTrue(spear.isRemoved());
    }

    @Test
    void anEmbeddedSpearBlocksWalkingAndSurvivesSaveAndLoad() {
        GameFixture fixture = new GameFixture();
        ColossalVerdictEntity spear = embeddedSpear(fixture, new Vec3(0, 0, 8));
        // The spear's lowest model pixel sits about 29 blocks above the impact, where a mob walking along x meets it.
        Witch walker = fixture.game.spawn(EntityTypes.WITCH, fixture.level, -2, 28.3, 8);
        // Without gravity the witch stays at y = 28.3, level with the spear's lowest model part.
        walker.setNoGravity(true);
        // Ten pushes of 0.4 would carry the witch from x = -2 to about x = 2, past the spear near
        // x = 0, if nothing stopped it.
        for (int i = 0; i < 10; i++) {
            walker.setDeltaMovement(0.4, 0, 0);
            fixture.game.tick();
        }
        assertTrue(walker.getX() < spear.getX());

        // The spear is written out and rebuilt through EntityType.create with the LOAD reason, as
        // a chunk load would do.
        ValueOutput saved = new ValueOutput();
        spear.save(saved);
        ColossalVerdictEntity loaded = (ColossalVerdictEntity) EntityType.create(saved.toInput(), fixture.level, EntitySpawnReason.LOAD).orElseThrow();
        assertTrue(loaded.isFinalJudgementEmbedded());
        assertEquals(spear.position(), loaded.position());
        // The countdown to expiry is stored too, so a reload neither restarts nor drops it.
        assertEquals(spear.getFinalJudgementRemainingTicks(), loaded.getFinalJudgementRemainingTicks());
    }

    /** A world left with a spear still embedded, once its strike has settled: only a weak reference to its level is kept. */
    private static WeakReference<ServerLevel> abandonedLevelWithAnEmbeddedSpear() {
        GameFixture fixture = new GameFixture();
        embeddedSpear(fixture, new Vec3(0, 0, 8));
        // Twenty more ticks let the strike settle before the fixture is dropped.
        fixture.game.tick(20);
        // Only a weak reference leaves this method, so nothing but the game itself can keep the
        // level alive.
        return new WeakReference<>(fixture.level);
    }

    @Test
    void aLevelLeftWithAnEmbeddedSpearIsReleased() {
        WeakReference<ServerLevel> level = abandonedLevelWithAnEmbeddedSpear();
        new GameFixture();
        // System.gc is only a request, so it is repeated up to 20 times and stops as soon as the
        // level has been collected.
        for (int i = 0; i < 20 && level.get() != null; i++) {
            System.gc();
        }
        assertNull(level.get());
    }

    @Test
    void permanentSpearsStay() {
        GameFixture fixture = new GameFixture();
        HeavensVerdictConfig.get().permanentFinalJudgementSpears = true;
        ColossalVerdictEntity spear = embeddedSpear(fixture, new Vec3(0, 0, 8));
        // 35 seconds is past the 30-second lifetime seen in the first test.
        fixture.game.tick(35 * 20);
        assertFalse(spear.isRemoved());
        // A permanent spear also stays fully opaque instead of fading.
        assertEquals(1.0F, spear.getFinalJudgementRenderAlpha(0.0F));
    }

    @Test
    void keptLoadedSpearsForceTheirChunkAndReachFarClientsUntilDismissed() {
        GameFixture fixture = new GameFixture();
        Minecraft client = fixture.game.client();
        Identifier overworld = Identifier.parse("minecraft:overworld");
        ColossalVerdictEntity unforced = embeddedSpear(fixture, new Vec3(0, 0, 8));
        // By default an embedded spear forces no chunk and sends no snapshot to far clients.
        assertTrue(fixture.level.getForceLoadedChunks().isEmpty());
        assertTrue(FinalJudgementFarClientRegistry.snapshotsFor(client, overworld).isEmpty());
        // The first spear is dismissed so that it does not count in the checks on the second one.
        unforced.dismissFinalJudgement();

        HeavensVerdictConfig.get().keepFinalJudgementChunksLoaded = true;
        // At x = 40 the second spear lands in a different 16-block chunk column from the first at
        // x = 0.
        ColossalVerdictEntity spear = embeddedSpear(fixture, new Vec3(40, 0, 8));
        // The forced chunk and the far-client snapshot only appear after a tick.
        fixture.game.tick();
        // Forced chunks are listed by their packed long chunk position.
        assertTrue(fixture.level.getForceLoadedChunks().contains(spear.chunkPosition().pack()));
        assertEquals(1, FinalJudgementFarClientRegistry.snapshotsFor(client, overworld).size());

        spear.dismissFinalJudgement();
        // One tick after dismissal, both the forced chunk and the snapshot are gone.
        fixture.game.tick();
        assertTrue(fixture.level.getForceLoadedChunks().isEmpty());
        assertTrue(FinalJudgementFarClientRegistry.snapshotsFor(client, overworld).isEmpty());
    }

    @Test
    void heavensVerdictThrownIntoItWhileSneakingDismissesIt() {
        GameFixture fixture = new GameFixture();
        ColossalVerdictEntity spear = embeddedSpear(fixture, new Vec3(0, 0, 8));
        fixture.hold(ModItems.PRIDADEX);
        fixture.player.setNoGravity(true);
        // Sneaking is what makes the throw dismiss the spear rather than hit it as usual.
        fixture.player.setShiftKeyDown(true);
        // The player is placed just beside the spear, 27.77 blocks up, next to the spear's lower
        // end described in the walking test.
        fixture.player.teleportTo(spear.getX() + 0.3, 29.2 - 1.43, 2);
        fixture.throwHeld();
        // Two ticks give the thrown Pridadex time to reach the spear.
        fixture.game.tick(2);
        assertTrue(spear.isRemoved());
    }
}
