/*
 * Empty request payload on the server_config_request channel; its meaning comes from its channel
 * alone.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ServerConfigRequestPayload() implements CustomPacketPayload {
    public static final ServerConfigRequestPayload INSTANCE = new ServerConfigRequestPayload();
    public static final CustomPacketPayload.Type<ServerConfigRequestPayload> TYPE =
            new CustomPacketPayload.Type<>(HeavenSVerdict.id("server_config_request"));
    /**
     * unit writes no bytes, and decoding always yields the shared INSTANCE, so the packet body is
     * empty. Adding a field would need a real codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerConfigRequestPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
