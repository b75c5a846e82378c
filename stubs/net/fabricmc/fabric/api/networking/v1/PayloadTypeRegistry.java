// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /**
     * Returns nothing here, while Fabric API's register returns the TypeAndCodec it registered.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
        }
    }

    public boolean has(Identifier id) {
        return codecs.containsKey(id);
    }

    /** Encodes the payload with its registered codec into a new buffer. */
    @SuppressWarnings("unchecked")
    public RegistryFriendlyByteBuf encode(CustomPacketPayload payload, RegistryFriendlyByteBuf buffer) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) {
            throw new IllegalArgumentException("Packet type " + payload.type().id() + " has no registered codec");
        }
        codec.encode(buffer, payload);
        return buffer;
    }

    public CustomPacketPayload decode(Identifier id, RegistryFriendlyByteBuf buffer) {
        CustomPacketPayload payload = codecs.get(id).decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException("Packet " + id + " was larger than expected, " + buffer.readableBytes() + " bytes left");
        }
        return payload;
    }
}
