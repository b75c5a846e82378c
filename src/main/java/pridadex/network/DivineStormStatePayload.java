/*
 * Carries one armed flag on the divine_storm_state channel, encoded as a single boolean byte.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record DivineStormStatePayload(boolean armed) implements CustomPacketPayload {
    /**
     * This id must differ from divine_storm_mode: the two payloads have identical fields and
     * codecs, so the id is the only thing that routes a packet to the right handler.
     */
    public static final CustomPacketPayload.Type<DivineStormStatePayload> TYPE =
            new CustomPacketPayload.Type<>(HeavenSVerdict.id("divine_storm_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DivineStormStatePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,
                    DivineStormStatePayload::armed,
                    DivineStormStatePayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
