/*
 * Carries one armed flag on the divine_storm_mode channel. It has the same shape as
 * DivineStormStatePayload and differs only in its channel id, so TYPE alone tells the two apart.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record DivineStormModePayload(boolean armed) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<DivineStormModePayload> TYPE =
            new CustomPacketPayload.Type<>(HeavenSVerdict.id("divine_storm_mode"));
    /**
     * composite reads armed through the accessor when writing and passes the decoded boolean to
     * the constructor, so the body is one byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DivineStormModePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,
                    DivineStormModePayload::armed,
                    DivineStormModePayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
