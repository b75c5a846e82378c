// Stand-in for Minecraft's client, net.minecraft.client.Minecraft, in a single-player game: the
// local player and level, key mappings, sounds, screens, the connection to the integrated server,
// the client tick (entities copied from the server every tick) and the rendering of one frame.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /**
     * A plain field in chunks, where Minecraft reads the render distance from its options;
     * renderFrame turns the default of 12 into a 192-block frustum.
     */
    public int renderDistance = 12;
    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;
    private LevelRenderer levelRenderer;
    private LevelExtractor levelExtractor;

    /**
     * Creates the instance on first call, unlike Minecraft, whose constructor sets it at start-up.
     */
    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Builds the entity renderers from what was registered, after the client entrypoints ran. */
    public void initRenderers() {
        EntityRenderDispatcher dispatcher = new EntityRenderDispatcher(
                EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(new ItemModelResolver())));
        levelRenderer = new LevelRenderer(this, dispatcher);
        levelExtractor = new LevelExtractor(this, levelRenderer);
    }

    /**
     * Only stores the screen; Minecraft's setScreen also calls removed on the old screen and
     * initialises the new one.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public LevelRenderer levelRenderer() {
        return levelRenderer;
    }

    /** Connects to the integrated server as the given player and runs the join event. */
    public void joinSingleplayer(MinecraftServer server, ServerPlayer serverPlayer) {
        Connection link = new Connection();
        serverPlayer.connection = link;
        singleplayerServer = server;
        connection = new ClientPacketListener(link);
        enterLevel(serverPlayer.level());
        player = new LocalPlayer(level, serverPlayer.getScoreboardName(), serverPlayer.getUUID());
        level.addFreshEntity(player);
        copyState(serverPlayer, player);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientPlayNetworking::send, this);
    }

    private void enterLevel(ServerLevel serverLevel) {
        level = new ClientLevel(serverLevel.dimension());
        level.setGameTime(serverLevel.getGameTime());
        levelExtractor.setLevel(level);
        if (player != null) {
            player.setLevel(level);
            level.addFreshEntity(player);
        }
    }

    /** Leaves the server: runs the disconnect event and drops the level and player. */
    public void disconnect() {
        if (connection == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        connection.getConnection().disconnect();
        connection = null;
        singleplayerServer = null;
        player = null;
        level = null;
        levelExtractor.setLevel(null);
        soundManager.stopAll();
    }

    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (connection != null) {
            connection.getConnection().handleClientbound(this);
        }
        if (level != null) {
            copyFromServer();
            level.tick();
        }
        soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The client's copies follow the server's entities: created, updated and removed. */
    private void copyFromServer() {
        // Reads the server's objects directly every tick, where Minecraft's client learns of
        // entity spawns, changes and removals from packets.
        ServerPlayer serverPlayer = singleplayerServer.getPlayerList().getPlayer(player.getUUID());
        if (serverPlayer == null) {
            return;
        }
        ServerLevel source = serverPlayer.level();
        if (level.dimension() != source.dimension()) {
            enterLevel(source);
        }
        level.setGameTime(source.getGameTime());
        copyState(serverPlayer, player);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack held = serverPlayer.getItemBySlot(slot);
            if (held.getItem() != player.getItemBySlot(slot).getItem() || held.getCount() != player.getItemBySlot(slot).getCount()) {
                player.setItemSlot(slot, held.copy());
            }
        }
        for (Entity entity : source.getAllEntities()) {
            if (entity instanceof Player) {
                continue;
            }
            Entity copy = level.getEntity(entity.getUUID());
            if (copy == null) {
                copy = entity.getType().create(level, EntitySpawnReason.LOAD);
                copy.setUUID(entity.getUUID());
                copy.setId(entity.getId());
                copy.setPos(entity.position());
                copy.setOldPosAndRot();
                level.addFreshEntity(copy);
            }
            copyState(entity, copy);
        }
        for (Entity copy : level.getAllEntities()) {
            if (copy != player && source.getEntity(copy.getUUID()) == null) {
                copy.discard();
            }
        }
    }

    private static void copyState(Entity from, Entity to) {
        to.setPos(from.position());
        to.setDeltaMovement(from.getDeltaMovement());
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.setShiftKeyDown(from.isShiftKeyDown());
        to.getEntityData().assignValues(from.getEntityData());
    }

    /** Renders one frame from the player's eyes; returns what was extracted and submitted. */
    public Frame renderFrame(float partialTick) {
        Vec3 eye = player.getEyePosition();
        LevelRenderState state = new LevelRenderState();
        levelExtractor.extractVisibleEntities(new Camera(eye), new Frustum(eye, renderDistance * 16.0), new DeltaTracker(partialTick), state);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        CameraRenderState camera = new CameraRenderState(eye.x, eye.y, eye.z);
        for (EntityRenderState entityState : state.entityRenderStates) {
            levelRenderer.entityRenderDispatcher().submit(entityState, new PoseStack(), collector, camera);
        }
        return new Frame(state, collector);
    }

    public record Frame(LevelRenderState state, SubmitNodeCollector collector) {
    }
}
