/*
 * Tests how a Final Judgement spear embedded far beyond the client's render distance still reaches
 * the client and is drawn. farMonument builds the shared scene: chunk keep-loading on, a render
 * distance of 4, and a strike 300 blocks away ticked until embedded. Each test then renders
 * frames, reconnects as a new client, or drives the client registry directly with monument
 * payloads. Config and render distance are changed on shared static state, so the after-each hook
 * reloads the config and resets the render distance.
 */
package pridadex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import pridadex.GameFixture;
import pridadex.client.render.FinalJudgementFarClientRegistry;
import pridadex.client.render.HeavensVerdictThrownTridentRenderState;
import pridadex.config.HeavensVerdictConfig;
import pridadex.item.ModItems;
import pridadex.network.FinalJudgementMonumentPayload;
import pridadex.special.ColossalVerdictManager;

/** Job 18: far Final Judgement rendering. */
class FarMonumentTest {
    /**
     * Dimension key under which every snapshot here is filed and looked up.
     */
    private static final Identifier OVERWORLD = Identifier.parse("minecraft:overworld");

    @AfterEach
    void restoreConfig() {
        HeavensVerdictConfig.load();
        Minecraft.getInstance().renderDistance = 12;
    }

    /** A Final Judgement embedded 300 blocks away, with the chunks kept loaded so it is far-synced. */
    static GameFixture farMonument() {
        GameFixture fixture = new GameFixture();
        HeavensVerdictConfig.get().keepFinalJudgementChunksLoaded = true;
        // A render distance of 4 chunks, about 64 blocks, puts the spear at 300 blocks well
        // outside the normal draw range.
        fixture.game.client().renderDistance = 4;
        ColossalVerdictManager.spawnStrike(fixture.level, new Vec3(300, 0, 0), fixture.player, ModItems.PRIDADEX.getDefaultInstance());
        // 45 ticks let the strike land and embed before any test looks at it.
        fixture.game.tick(45);
        return fixture;
    }

    @Test
    void farMonumentIsExtractedWhereVanillaDoesNotDrawIt() {
        GameFixture fixture = farMonument();
        LevelRenderState state = fixture.game.client().renderFrame(0.0F).state();
        // Exactly one entity state is extracted, the far copy, since the normal path skips an
        // entity this far away.
        assertEquals(1, state.entityRenderStates.size());
        HeavensVerdictThrownTridentRenderState far = (HeavensVerdictThrownTridentRenderState) state.entityRenderStates.get(0);
        assertTrue(far.isColossalVerdict);
        // The far copy carries light 15728880; the near draw below must carry a different value,
        // which is how the two paths are told apart.
        assertEquals(15728880, far.lightCoords);
        assertEquals(1, state.lastEntityRenderStateCount);

        // At 32 chunks, about 512 blocks, the spear is in normal range, and still only one state
        // appears, so the far copy is not added on top of the normal draw.
        fixture.game.client().renderDistance = 32;
        LevelRenderState near = fixture.game.client().renderFrame(0.0F).state();
        assertEquals(1, near.entityRenderStates.size());
        assertTrue(near.entityRenderStates.get(0).lightCoords != 15728880);
    }

    @Test
    void aJoiningClientGetsTheMonumentSnapshot() {
        GameFixture fixture = farMonument();
        fixture.game.disconnect(fixture.player);
        // Leaving restored the local file's settings; the server keeps the monument synced.
        HeavensVerdictConfig.get().keepFinalJudgementChunksLoaded = true;
        fixture.game.join("Latecomer");
        // Right after joining, the new client has no snapshot; two ticks let the server's snapshot
        // arrive.
        assertTrue(FinalJudgementFarClientRegistry.snapshotsFor(fixture.game.client(), OVERWORLD).isEmpty());
        fixture.game.tick(2);
        assertEquals(1, FinalJudgementFarClientRegistry.snapshotsFor(fixture.game.client(), OVERWORLD).size());
    }

    @Test
    void registryClearsReplacesRemovesAndExpiresSnapshots() {
        GameFixture fixture = new GameFixture();
        Minecraft client = fixture.game.client();
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        long now = client.level.getGameTime();
        // A second upsert for the same id replaces the first (x goes from 1.0 to 2.0), while a
        // different id adds a second entry.
        FinalJudgementFarClientRegistry.accept(client, upsert(first, 1.0, now + 100));
        FinalJudgementFarClientRegistry.accept(client, upsert(first, 2.0, now + 100));
        FinalJudgementFarClientRegistry.accept(client, upsert(second, 3.0, now + 2));
        assertEquals(2, FinalJudgementFarClientRegistry.snapshotsFor(client, OVERWORLD).size());
        assertTrue(FinalJudgementFarClientRegistry.snapshotsFor(client, OVERWORLD).stream().anyMatch(s -> s.x() == 2.0));
        // Snapshots are kept per dimension, so a nether lookup finds none of the overworld
        // entries.
        assertTrue(FinalJudgementFarClientRegistry.snapshotsFor(client, Identifier.parse("minecraft:the_nether")).isEmpty());

        // Three ticks pass the second snapshot's expiry at now + 2, so only the first, expiring at
        // now + 100, remains.
        fixture.game.tick(3);
        assertEquals(1, FinalJudgementFarClientRegistry.snapshotsFor(client, OVERWORLD).size());
        FinalJudgementFarClientRegistry.accept(client, FinalJudgementMonumentPayload.remove(first));
        assertTrue(FinalJudgementFarClientRegistry.snapshotsFor(client, OVERWORLD).isEmpty());

        // An expiry of Long.MAX_VALUE cannot run out, so the empty result afterwards can only come
        // from clear.
        FinalJudgementFarClientRegistry.accept(client, upsert(first, 1.0, Long.MAX_VALUE));
        FinalJudgementFarClientRegistry.accept(client, FinalJudgementMonumentPayload.clear());
        assertTrue(FinalJudgementFarClientRegistry.snapshotsFor(client, OVERWORLD).isEmpty());
    }

    /**
     * Builds an overworld upsert at (x, 0, 0) with the other fields fixed, so that only id, x and
     * expiry vary between calls.
     */
    private static FinalJudgementMonumentPayload upsert(UUID id, double x, long expiresAt) {
        return new FinalJudgementMonumentPayload(FinalJudgementMonumentPayload.UPSERT, id, OVERWORLD, x, 0, 0, 10.0F, false, expiresAt, 100);
    }
}
