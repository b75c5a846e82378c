/*
 * Drives the Cloth Config screen that Mod Menu opens, in two modes: local after the player
 * disconnects, server while connected. A local save writes HeavensVerdictConfig and its JSON file;
 * a server-mode save sends a packet only after the player has permission and the config has been
 * synced again. restoreDefaults deletes the file and reloads after each test so saved values do
 * not leak into later tests.
 */
package pridadex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.terraformersmc.modmenu.ModMenu;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionLevel;

import pridadex.GameFixture;
import pridadex.config.HeavensVerdictConfig;

/** Job 20: the config screen opened from Mod Menu. */
class ConfigScreenTest {
    private static final String THROW_SPEED = "config.heavens-verdict.throw_speed_multiplier";
    /**
     * Empty anonymous subclass gives a concrete Screen used only as the parent that onClose must
     * return to.
     */
    private final Screen parent = new Screen(Component.literal("Mods")) {
    };

    @AfterEach
    void restoreDefaults() throws Exception {
        Files.deleteIfExists(HeavensVerdictConfig.getPath());
        // Reloading with the file deleted means the next test does not see values an earlier save
        // wrote.
        HeavensVerdictConfig.load();
    }

    @Test
    void localModeSavesTheFileRefusesOutOfRangeInputAndReturnsToTheParent() throws Exception {
        GameFixture fixture = new GameFixture();
        // Disconnecting first is what makes the screen open in local mode.
        fixture.game.disconnect(fixture.player);
        ClothConfigScreen screen = (ClothConfigScreen) ModMenu.openConfigScreen(parent);
        assertEquals("config.heavens-verdict.title.local", ((Component.Translatable) screen.getTitle()).key());
        // 11.0 is refused, so save returns false and the in-memory value stays at its default; 4.0
        // is accepted.
        screen.setValue(THROW_SPEED, 11.0);
        assertFalse(screen.save());
        assertEquals(HeavensVerdictConfig.DEFAULT_THROW_SPEED_MULTIPLIER, HeavensVerdictConfig.get().throwSpeedMultiplier);
        screen.setValue(THROW_SPEED, 4.0);
        assertTrue(screen.save());
        assertEquals(4.0, HeavensVerdictConfig.get().throwSpeedMultiplier);
        // Matches the saved JSON text exactly, including the space after the colon.
        assertTrue(Files.readString(HeavensVerdictConfig.getPath()).contains("\"throwSpeedMultiplier\": 4.0"));
        screen.onClose();
        assertSame(parent, fixture.game.client().screen);
    }

    @Test
    void serverModeShowsServerValuesAndSendsEditsOnlyWhenEditable() {
        GameFixture fixture = new GameFixture();
        // An extra tick so the server's config sync has arrived before the screen opens.
        fixture.game.tick();
        Connection connection = fixture.game.client().getConnection().getConnection();
        ClothConfigScreen screen = (ClothConfigScreen) ModMenu.openConfigScreen(parent);
        assertEquals("config.heavens-verdict.title.server", ((Component.Translatable) screen.getTitle()).key());
        var entry = screen.getEntry(THROW_SPEED);
        assertEquals(HeavensVerdictConfig.get().throwSpeedMultiplier, entry.getValue());
        // The shown default is 3.0 whatever the current value is.
        assertEquals(3.0, entry.getDefaultValue());
        assertEquals("Throw Speed Multiplier", entry.getFieldName().getString());
        assertEquals(THROW_SPEED + ".tooltip", ((Component.Translatable) entry.getTooltip()).key());
        int before = connection.sentToServer();
        screen.setValue(THROW_SPEED, 6.0);
        assertTrue(screen.save());
        // Without permission save still returns true but sends nothing.
        assertEquals(before, connection.sentToServer());

        fixture.player.setPermissionLevel(PermissionLevel.GAMEMASTERS);
        fixture.game.server().getPlayerList().getPlayers().forEach(pridadex.network.ServerConfigNetworking::sendConfig);
        fixture.game.tick();
        // Reopened after the permission change and resync, so the new screen is built from that
        // sync.
        screen = (ClothConfigScreen) ModMenu.openConfigScreen(parent);
        screen.setValue(THROW_SPEED, 6.0);
        assertTrue(screen.save());
        fixture.game.tick(2);
        // After two ticks the edited 6.0 appears in HeavensVerdictConfig.get().
        assertEquals(6.0, HeavensVerdictConfig.get().throwSpeedMultiplier);
    }
}
