/*
 * Common entrypoint that sets up the mod on both sides and routes client packets to the
 * server-side managers. The config is loaded first, then each subsystem's initialize runs, and
 * PRIDADEX is handed to the LegendaryOnslaught API. After that every payload type is registered
 * and a receiver is bound for each serverbound one. Mode and activation packets go straight to
 * their managers. Config requests and edits are answered through ServerConfigNetworking and
 * FinalJudgementFarSync. An edit takes effect only if the sender passes the permission check.
 */
package pridadex;

import pridadex.component.ModComponents;
import pridadex.config.HeavensVerdictConfig;
import pridadex.effect.ModEffects;
import pridadex.entity.HeavensVerdictThrowInputState;
import pridadex.entity.ModEntityTypes;
import pridadex.item.ModItems;
import pridadex.network.ColossalVerdictModePayload;
import pridadex.network.DivineStormModePayload;
import pridadex.network.DivineStormStatePayload;
import pridadex.network.FinalJudgementFarSync;
import pridadex.network.FinalJudgementMonumentPayload;
import pridadex.network.ServerConfigNetworking;
import pridadex.network.ServerConfigRequestPayload;
import pridadex.network.ServerConfigSyncPayload;
import pridadex.network.ServerConfigUpdatePayload;
import pridadex.network.StormpathActivatePayload;
import pridadex.network.ThrowModeKeyPayload;
import pridadex.special.ColossalVerdictManager;
import pridadex.special.DivineStormManager;
import pridadex.special.HeavensVerdictRecoveryManager;
import pridadex.special.LightningEventManager;
import pridadex.special.LightningTransformationFollowThroughManager;
import pridadex.special.OverchargeManager;
import pridadex.special.StormpathManager;

import legendaryonslaughtcore.api.LegendaryOnslaughtApi;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HeavenSVerdict implements ModInitializer {
    /**
     * Serves both as the namespace for id() and as the logger name.
     */
    public static final String MOD_ID = "heavens-verdict";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Loaded before any other initializer, so the config values are in place for all the setup
        // that follows.
        HeavensVerdictConfig.load();
        ModComponents.initialize();
        ModItems.initialize();
        LegendaryOnslaughtApi.registerLegendaryWeapon(ModItems.PRIDADEX);
        ModEntityTypes.initialize();
        ModEffects.initialize();
        DivineStormManager.initialize();
        ColossalVerdictManager.initialize();
        OverchargeManager.initialize();
        LightningEventManager.initialize();
        StormpathManager.initialize();
        HeavensVerdictRecoveryManager.initialize();
        LightningTransformationFollowThroughManager.initialize();

        // Fabric requires a payload type to be registered before a receiver is bound to it, so
        // this block must stay above the registerGlobalReceiver calls. Serverbound types are the
        // ones clients send; clientbound types are the ones the server sends.
        PayloadTypeRegistry.serverboundPlay().register(ThrowModeKeyPayload.TYPE, ThrowModeKeyPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(DivineStormModePayload.TYPE, DivineStormModePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ColossalVerdictModePayload.TYPE, ColossalVerdictModePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(StormpathActivatePayload.TYPE, StormpathActivatePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ServerConfigRequestPayload.TYPE, ServerConfigRequestPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ServerConfigUpdatePayload.TYPE, ServerConfigUpdatePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ServerConfigSyncPayload.TYPE, ServerConfigSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(DivineStormStatePayload.TYPE, DivineStormStatePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(FinalJudgementMonumentPayload.TYPE, FinalJudgementMonumentPayload.CODEC);

        // The cast assumes the server player implements HeavensVerdictThrowInputState. The flag
        // mirrors the client's key, which the client sends only when its held state changes.
        ServerPlayNetworking.registerGlobalReceiver(ThrowModeKeyPayload.TYPE, (payload, context) -> ((HeavensVerdictThrowInputState) context.player())
                .heavensVerdict$setThrowModifierHeld(payload.held()));

        // One payload covers both directions: armed true arms the player and false disarms them.
        // The client shown here only ever sends true.
        ServerPlayNetworking.registerGlobalReceiver(DivineStormModePayload.TYPE, (payload, context) -> {
            if (payload.armed()) {
                DivineStormManager.arm(context.player());
            } else {
                DivineStormManager.disarm(context.player());
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(ColossalVerdictModePayload.TYPE, (payload, context) -> {
            if (payload.armed()) {
                ColossalVerdictManager.arm(context.player());
            } else {
                ColossalVerdictManager.disarm(context.player());
            }
        });

        // The payload carries no fields, so its arrival alone triggers activation.
        ServerPlayNetworking.registerGlobalReceiver(StormpathActivatePayload.TYPE, (payload, context) -> {
            StormpathManager.activateOldest(context.player());
        });

        // Answers only the requesting player, with the current config followed by a full Final
        // Judgement snapshot.
        ServerPlayNetworking.registerGlobalReceiver(ServerConfigRequestPayload.TYPE, (payload, context) -> {
            ServerConfigNetworking.sendConfig(context.player());
            FinalJudgementFarSync.sendFullSnapshot(context.player());
        });

        ServerPlayNetworking.registerGlobalReceiver(ServerConfigUpdatePayload.TYPE, (payload, context) -> {
            // On a rejected edit the attempt is logged and the sender is sent the server's current
            // config. The payload's values are never applied.
            if (!ServerConfigNetworking.canEdit(context.player())) {
                LOGGER.warn("Player {} tried to edit Heaven's Verdict server config without permission.",
                        context.player().getScoreboardName());
                ServerConfigNetworking.sendConfig(context.player());
                return;
            }

            // Apply comes before save so the saved file holds the new values. The broadcast then
            // goes to every connected player, not only the editor, followed by a full snapshot.
            HeavensVerdictConfig.apply(payload.config());
            HeavensVerdictConfig.save();
            ServerConfigNetworking.broadcastConfig(context.server());
            FinalJudgementFarSync.broadcastFullSnapshot(context.server());
        });

        LOGGER.info("Heaven's Verdict initialized.");
    }

    /**
     * Builds an identifier in the mod's namespace, e.g. id("controls") gives
     * heavens-verdict:controls.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
