// Stand-in for Fabric API's ServerPlayNetworking: server receivers by payload type, and sending
// encoded payloads over a player's loopback connection.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.serverboundPlay().has(type.id())) {
            throw new IllegalArgumentException("Cannot register a receiver for " + type.id() + ": no serverbound codec");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(Identifier id) {
        return RECEIVERS.containsKey(id);
    }

    /** True when the player's client is connected and registered a receiver for the type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // Asks the client's receivers directly; Fabric checks the channels the client announced.
        return player.connection != null && player.connection.isConnected() && ClientPlayNetworking.hasReceiver(type.id());
    }

    /** Encodes the payload now; the client decodes it and runs its receiver on its next tick. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        RegistryFriendlyByteBuf buffer = PayloadTypeRegistry.clientboundPlay().encode(payload, new RegistryFriendlyByteBuf());
        if (player.connection != null) {
            player.connection.sendToClient(client -> ClientPlayNetworking.receive(client, id, buffer));
        }
    }

    /** Host side: decodes a packet the player's client sent and runs its receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(ServerPlayer player, Identifier id, RegistryFriendlyByteBuf buffer) {
        CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().decode(id, buffer);
        PlayPayloadHandler handler = RECEIVERS.get(id);
        if (handler != null) {
            handler.receive(payload, new Context(player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Only the player and server, unlike Fabric's Context, which also gives a response sender.
     */
    public record Context(ServerPlayer player) {
        public MinecraftServer server() {
            return player.getServer();
        }
    }
}
