/*
 * Empty payload on the stormpath_activate channel; receiving it is the whole message.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record StormpathActivatePayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<StormpathActivatePayload> TYPE =
            new CustomPacketPayload.Type<>(HeavenSVerdict.id("stormpath_activate"));
    /**
     * unit writes nothing, and decoding always yields this one instance, so every packet body is
     * empty and all decoded packets share the same object.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StormpathActivatePayload> CODEC =
            StreamCodec.unit(new StormpathActivatePayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
