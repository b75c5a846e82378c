/*
 * Checks that starting StandInGame with the mod present leaves each expected piece in place:
 * registry entries under the mod's namespace, network receivers on both sides, the throw key
 * mapping, mixin interfaces on Player and ThrownTrident, the renderer used for vanilla tridents,
 * and a config file in the Fabric config directory.
 */
package pridadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.StandInGame;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;

import pridadex.client.render.HeavensVerdictThrownTridentRenderer;
import pridadex.config.HeavensVerdictConfig;
import pridadex.entity.HeavensVerdictProjectileData;
import pridadex.entity.HeavensVerdictThrowInputState;
import pridadex.entity.ModEntityTypes;
import pridadex.item.ModItems;
import pridadex.network.ServerConfigSyncPayload;
import pridadex.network.ThrowModeKeyPayload;

/** Job 1: the host loads the mod through fabric.mod.json and the agent. */
class StartTest {
    @Test
    void startRegistersEverythingAppliesMixinsAndWritesTheConfig() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = game.join("Starter");
        // One tick after the join so it is processed before anything is asserted.
        game.tick();

        // assertEquals on the registry value compares the item instances, so this fails if a
        // different Item ends up under the id.
        assertEquals(ModItems.STORM_SPEAR, BuiltInRegistries.ITEM.getValue(HeavenSVerdict.id("storm_spear")));
        assertEquals(ModItems.THUNDER_SPEAR, BuiltInRegistries.ITEM.getValue(HeavenSVerdict.id("thunder_spear")));
        assertEquals(ModItems.PRIDADEX, BuiltInRegistries.ITEM.getValue(HeavenSVerdict.id("pridadex")));
        assertEquals(ModEntityTypes.COLOSSAL_VERDICT, BuiltInRegistries.ENTITY_TYPE.getValue(HeavenSVerdict.id("colossal_verdict")));
        // For the effect and the component type only the presence of the key is checked.
        assertTrue(BuiltInRegistries.MOB_EFFECT.containsKey(HeavenSVerdict.id("overcharge")));
        assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(HeavenSVerdict.id("projectile_owner")));
        // The key payload's receiver is checked on the server side and the config sync receiver on
        // the client side.
        assertTrue(ServerPlayNetworking.hasReceiver(ThrowModeKeyPayload.TYPE.id()));
        assertTrue(ClientPlayNetworking.hasReceiver(ServerConfigSyncPayload.TYPE.id()));
        assertNotNull(KeyMapping.get("key.heavens-verdict.throw_mode"));

        // Mixins: the player carries the throw flag, the trident the synced weapon.
        assertInstanceOf(HeavensVerdictThrowInputState.class, player);
        // isAssignableFrom checks the class itself, showing the mixins were applied to the type
        // and not just visible on the joined player.
        assertTrue(HeavensVerdictProjectileData.class.isAssignableFrom(ThrownTrident.class));
        assertTrue(HeavensVerdictThrowInputState.class.isAssignableFrom(Player.class));
        // A fresh trident is created on the client level only to ask the dispatcher which renderer
        // it gets.
        assertInstanceOf(HeavensVerdictThrownTridentRenderer.class,
                game.client().levelRenderer().entityRenderDispatcher().getRenderer(EntityTypes.TRIDENT.create(game.client().level, null)));

        Path config = HeavensVerdictConfig.getPath();
        // System.getProperty returns null if fabric.configDir is unset, and Path.of then throws,
        // so the test run must set it.
        assertEquals(Path.of(System.getProperty("fabric.configDir")).toAbsolutePath(), config.getParent());
        // The file exists after start and join with no explicit save.
        assertTrue(Files.exists(config));
    }
}
