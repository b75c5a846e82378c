// Stand-in host (not a Minecraft class): starts the single-player game the way the launcher does,
// with the mods' entrypoints read from fabric.mod.json (the mixins are applied by the Java agent),
// and gives the example and the tests the player's controls.
package net.minecraft.client.main;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import java.util.UUID;

public final class StandInGame {
    private static boolean modsInitialized;
    private final MinecraftServer server = new MinecraftServer();
    private final Minecraft client = Minecraft.getInstance();

    private StandInGame() {
        client.disconnect();
    }

    /** Starts a new single-player world; the mods are initialized on the first start only, as in one game session. */
    public static synchronized StandInGame start() {
        if (!modsInitialized) {
            Bootstrap.bootStrap();
            FabricLoaderImpl.INSTANCE.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
            FabricLoaderImpl.INSTANCE.invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
            Minecraft.getInstance().initRenderers();
            modsInitialized = true;
        }
        return new StandInGame();
    }

    public MinecraftServer server() {
        return server;
    }

    public Minecraft client() {
        return client;
    }

    public ServerLevel overworld() {
        return server.overworld();
    }

    /** The local player joins the world at the origin; the client connects as that player. */
    public ServerPlayer join(String name) {
        ServerPlayer player = addPlayer(name);
        client.joinSingleplayer(server, player);
        return player;
    }

    /** Another player, without a client of its own. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name, UUID.nameUUIDFromBytes(name.getBytes()));
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public <T extends Mob> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setPos(x, y, z);
        mob.setOldPosAndRot();
        level.addFreshEntity(mob);
        return mob;
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        server.tick();
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Presses (true) or releases (false) the key mapping with this translation key. */
    public void setKey(String name, boolean down) {
        KeyMapping.get(name).setDown(down);
    }

    /**
     * The use button: the client uses the item at once, and the server does so when it handles the
     * client's packets on its next tick, as vanilla's use-item packet does.
     */
    public void useItem(InteractionHand hand) {
        client.player.getItemInHand(hand).getItem().use(client.level, client.player, hand);
        client.getConnection().getConnection().sendToServer(player -> player.getItemInHand(hand).getItem().use(player.level(), player, hand));
    }

    /** Letting go of the use button, on the client at once and on the server on its next tick. */
    public void releaseUseItem() {
        client.player.releaseUsingItem();
        client.getConnection().getConnection().sendToServer(ServerPlayer::releaseUsingItem);
    }

    /** The local player leaves: the client disconnects and the server drops the player. */
    public void disconnect(ServerPlayer player) {
        client.disconnect();
        server.getPlayerList().remove(player);
    }
}
