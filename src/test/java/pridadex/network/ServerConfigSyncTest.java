/*
 * Tests the server config moving between server and client: the client copy is filled on join,
 * becomes editable only after a request from a player with gamemaster permission, and a save from
 * that player is applied, written to the file and sent back. An update from a player without that
 * permission is refused and answered with the current config, and disconnecting drops the server
 * copy and restores the local file's values. Tests share the static config, so the after-each hook
 * deletes the file and reloads.
 */
package pridadex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.server.permissions.PermissionLevel;

import pridadex.GameFixture;
import pridadex.client.config.ServerConfigClientState;
import pridadex.config.HeavensVerdictConfig;
import pridadex.config.HeavensVerdictConfigData;

/** Job 14: the server config over the network. */
class ServerConfigSyncTest {
    /**
     * Sets the speed on the live config, snapshots it and then applies data, so the live config
     * ends equal to data and the returned snapshot is the previous live config with the new speed.
     */
    private static HeavensVerdictConfigData withThrowSpeed(HeavensVerdictConfigData data, double speed) {
        HeavensVerdictConfig.get().throwSpeedMultiplier = speed;
        HeavensVerdictConfigData changed = HeavensVerdictConfig.snapshot();
        HeavensVerdictConfig.apply(data);
        return changed;
    }

    @AfterEach
    void restoreDefaults() throws Exception {
        Files.deleteIfExists(HeavensVerdictConfig.getPath());
        HeavensVerdictConfig.load();
    }

    @Test
    void joinSyncsAndAPermittedUpdateIsAppliedSavedAndBroadcast() throws Exception {
        GameFixture fixture = new GameFixture();
        fixture.game.tick();
        // After one tick the join sync has arrived, but editing is not yet allowed.
        assertTrue(ServerConfigClientState.hasServerConfig());
        assertFalse(ServerConfigClientState.isEditable());

        // Raising permission is not enough by itself; the client must request again before it sees
        // that it may edit.
        fixture.player.setPermissionLevel(PermissionLevel.GAMEMASTERS);
        ServerConfigClientState.request();
        fixture.game.tick(2);
        assertTrue(ServerConfigClientState.isEditable());
        ServerConfigClientState.save(withThrowSpeed(ServerConfigClientState.getConfig(), 5.0));
        fixture.game.tick(2);
        // The server's live value, the file and the client copy must all show 5.0, which covers
        // apply, save and broadcast.
        assertEquals(5.0, HeavensVerdictConfig.get().throwSpeedMultiplier);
        assertTrue(Files.readString(HeavensVerdictConfig.getPath()).contains("\"throwSpeedMultiplier\": 5.0"));
        assertEquals(5.0, ServerConfigClientState.getConfig().throwSpeedMultiplier());
    }

    @Test
    void aRefusedUpdateIsAnsweredWithTheCurrentConfig() {
        GameFixture fixture = new GameFixture();
        fixture.game.tick();
        // The fixture player has no raised permission here, so the server keeps the default and
        // the client copy is reset to it.
        ClientPlayNetworking.send(new ServerConfigUpdatePayload(withThrowSpeed(HeavensVerdictConfig.snapshot(), 7.0)));
        fixture.game.tick(2);
        assertEquals(HeavensVerdictConfig.DEFAULT_THROW_SPEED_MULTIPLIER, HeavensVerdictConfig.get().throwSpeedMultiplier);
        assertEquals(HeavensVerdictConfig.DEFAULT_THROW_SPEED_MULTIPLIER, ServerConfigClientState.getConfig().throwSpeedMultiplier());
    }

    @Test
    void disconnectRestoresTheLocalFile() {
        GameFixture fixture = new GameFixture();
        // Only the live config changes, not the file, so after disconnect the reloaded value is
        // the file's default.
        HeavensVerdictConfig.get().chainLightningRadius = 9.0;
        ServerConfigNetworking.broadcastConfig(fixture.game.server());
        fixture.game.tick();
        assertEquals(9.0, ServerConfigClientState.getConfig().chainLightningRadius());
        fixture.game.disconnect(fixture.player);
        assertFalse(ServerConfigClientState.hasServerConfig());
        assertEquals(HeavensVerdictConfig.DEFAULT_CHAIN_LIGHTNING_RADIUS, HeavensVerdictConfig.get().chainLightningRadius);
    }
}
