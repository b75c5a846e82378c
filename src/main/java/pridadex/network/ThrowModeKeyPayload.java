/*
 * Carries a single held flag on the throw_mode_key channel.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ThrowModeKeyPayload(boolean held) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ThrowModeKeyPayload> TYPE =
            new CustomPacketPayload.Type<>(HeavenSVerdict.id("throw_mode_key"));
    /**
     * composite writes held through its accessor with ByteBufCodecs.BOOL and rebuilds the record
     * from the decoded boolean, so the body is one byte. A new field would need its own codec and
     * accessor pair here.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ThrowModeKeyPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,
                    ThrowModeKeyPayload::held,
                    ThrowModeKeyPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
