// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload type, and sending
// encoded payloads to the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.clientboundPlay().has(type.id())) {
            throw new IllegalArgumentException("Cannot register a receiver for " + type.id() + ": no clientbound codec");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(Identifier id) {
        return RECEIVERS.containsKey(id);
    }

    /** True while connected to a server that registered a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener listener = Minecraft.getInstance().getConnection();
        return listener != null && listener.getConnection().isConnected() && ServerPlayNetworking.hasReceiver(type.id());
    }

    /** Encodes the payload now; the server decodes it and runs its receiver on its next tick. */
    public static void send(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() == null) {
            throw new IllegalStateException("Cannot send packets when not in game");
        }
        Identifier id = payload.type().id();
        // Unlike a real singleplayer connection, which hands the payload object across without
        // encoding, this always runs the codec, so codec faults show up.
        RegistryFriendlyByteBuf buffer = PayloadTypeRegistry.serverboundPlay().encode(payload, new RegistryFriendlyByteBuf());
        client.getConnection().getConnection().sendToServer(player -> ServerPlayNetworking.receive(player, id, buffer));
    }

    /** Host side: decodes a packet the server sent and runs its receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(Minecraft client, Identifier id, RegistryFriendlyByteBuf buffer) {
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(id, buffer);
        PlayPayloadHandler handler = RECEIVERS.get(id);
        if (handler != null) {
            handler.receive(payload, new Context(client));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
