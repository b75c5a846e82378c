/*
 * Client entrypoint that sets up renderers, key bindings, packet receivers and per-connection
 * state for the mod. Config sync packets are stored in ServerConfigClientState and applied to the
 * local HeavensVerdictConfig, and the local file is reloaded on disconnect. At each tick start,
 * the throw-modifier key is mirrored onto the local player and sent to the server only when it
 * changes. At each tick end, the sound controller is ticked and queued presses of the other three
 * keys become serverbound payloads. Join and disconnect both reset the last-sent key state and
 * clear the monument registry.
 */
package pridadex.client;

import com.mojang.blaze3d.platform.InputConstants;

import pridadex.HeavenSVerdict;
import pridadex.client.config.ServerConfigClientState;
import pridadex.client.render.FinalJudgementFarClientRegistry;
import pridadex.client.render.HeavensVerdictThrownTridentRenderer;
import pridadex.client.sound.DivineStormSoundController;
import pridadex.config.HeavensVerdictConfig;
import pridadex.entity.HeavensVerdictThrowInputState;
import pridadex.entity.ModEntityTypes;
import pridadex.item.ModItems;
import pridadex.network.ColossalVerdictModePayload;
import pridadex.network.DivineStormModePayload;
import pridadex.network.DivineStormStatePayload;
import pridadex.network.FinalJudgementMonumentPayload;
import pridadex.network.ServerConfigSyncPayload;
import pridadex.network.StormpathActivatePayload;
import pridadex.network.ThrowModeKeyPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public class HeavenSVerdictClient implements ClientModInitializer {
    /**
     * Category in the mod's namespace that groups the four key bindings in the controls screen.
     */
    private static final KeyMapping.Category PRIDADEX_CATEGORY = KeyMapping.Category.register(HeavenSVerdict.id("controls"));
    private static final KeyMapping THROW_MODE_KEY = KeyMappingHelper.registerKeyMapping(
            new KeyMapping(
                    "key.heavens-verdict.throw_mode",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_K,
                    PRIDADEX_CATEGORY
            )
    );
    /**
     * Last throw-key state sent to the server, compared every tick so a packet goes out only on a
     * change. It is reset to false on join, on disconnect and while there is no player. A key
     * already held after a reset is therefore sent on the next tick.
     */
    private static boolean lastSentThrowModeKeyState;
    private static final KeyMapping DIVINE_STORM_KEY = KeyMappingHelper.registerKeyMapping(
            new KeyMapping(
                    "key.heavens-verdict.divine_storm",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_G,
                    PRIDADEX_CATEGORY
            )
    );
    private static final KeyMapping COLOSSAL_VERDICT_KEY = KeyMappingHelper.registerKeyMapping(
            new KeyMapping(
                    "key.heavens-verdict.colossal_verdict",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_X,
                    PRIDADEX_CATEGORY
            )
    );
    private static final KeyMapping STORMPATH_ACTIVATE_KEY = KeyMappingHelper.registerKeyMapping(
            new KeyMapping(
                    "key.heavens-verdict.stormpath_activate",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_H,
                    PRIDADEX_CATEGORY
            )
    );

    @Override
    public void onInitializeClient() {
        // The vanilla trident type and COLOSSAL_VERDICT share one renderer.
        EntityRenderers.register(EntityTypes.TRIDENT, HeavensVerdictThrownTridentRenderer::new);
        EntityRenderers.register(ModEntityTypes.COLOSSAL_VERDICT, HeavensVerdictThrownTridentRenderer::new);

        // Applying the server's config locally means local reads use server values for the rest of
        // the session, until the disconnect handler reloads the file.
        ClientPlayNetworking.registerGlobalReceiver(ServerConfigSyncPayload.TYPE, (payload, context) -> {
            ServerConfigClientState.accept(payload);
            HeavensVerdictConfig.apply(payload.config());
        });
        ClientPlayNetworking.registerGlobalReceiver(DivineStormStatePayload.TYPE, (payload, context) ->
                DivineStormSoundController.setArmed(context.client(), payload.armed())
        );
        ClientPlayNetworking.registerGlobalReceiver(FinalJudgementMonumentPayload.TYPE, (payload, context) ->
                FinalJudgementFarClientRegistry.accept(context.client(), payload)
        );
        // Clears leftovers from any earlier session before asking for this server's config.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            lastSentThrowModeKeyState = false;
            FinalJudgementFarClientRegistry.clear();
            ServerConfigClientState.request();
        });
        // HeavensVerdictConfig.load() discards the server values applied during the session and
        // restores the local file.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            lastSentThrowModeKeyState = false;
            ServerConfigClientState.clear();
            FinalJudgementFarClientRegistry.clear();
            DivineStormSoundController.clear(client);
            HeavensVerdictConfig.load();
        });

        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // With no player there is nothing to mirror onto, so only the sent state is reset.
            if (client.player == null) {
                lastSentThrowModeKeyState = false;
                return;
            }

            boolean throwKeyHeld = THROW_MODE_KEY.isDown();
            ((HeavensVerdictThrowInputState) client.player).heavensVerdict$setThrowModifierHeld(throwKeyHeld);
            // Example: a key pressed on tick 10 and released on tick 15 sends two packets, true
            // then false, rather than one per tick.
            if (throwKeyHeld != lastSentThrowModeKeyState) {
                ClientPlayNetworking.send(new ThrowModeKeyPayload(throwKeyHeld));
                lastSentThrowModeKeyState = throwKeyHeld;
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Ticked before key handling on every tick end, even when no player exists.
            DivineStormSoundController.tick(client);

            // The loop drains every queued click, so two presses in one tick send two payloads.
            // Clicks made while not using an item of generation 3 or higher are consumed and
            // dropped.
            while (DIVINE_STORM_KEY.consumeClick()) {
                if (client.player != null && client.player.isUsingItem()) {
                    ItemStack useItem = client.player.getUseItem();
                    if (ModItems.generation(useItem) >= 3) {
                        ClientPlayNetworking.send(new DivineStormModePayload(true));
                    }
                }
            }

            // Same draining pattern, but the item in use must be PRIDADEX itself rather than meet
            // a generation threshold.
            while (COLOSSAL_VERDICT_KEY.consumeClick()) {
                if (client.player != null && client.player.isUsingItem()) {
                    ItemStack useItem = client.player.getUseItem();
                    if (useItem.is(ModItems.PRIDADEX)) {
                        ClientPlayNetworking.send(new ColossalVerdictModePayload(true));
                    }
                }
            }

            // Needs only a player; any checks on the stormpath happen server-side in
            // activateOldest.
            while (STORMPATH_ACTIVATE_KEY.consumeClick()) {
                if (client.player != null) {
                    ClientPlayNetworking.send(new StormpathActivatePayload());
                }
            }
        });
    }
}
