/*
 * Carries one armed flag on the colossal_verdict_mode channel as a custom packet payload, written
 * as a single boolean byte.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ColossalVerdictModePayload(boolean armed) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ColossalVerdictModePayload> TYPE =
            new CustomPacketPayload.Type<>(HeavenSVerdict.id("colossal_verdict_mode"));
    /**
     * The write and read lambdas must stay paired: each handles exactly one boolean, which is the
     * same one-byte form that ByteBufCodecs.BOOL gives the other flag payloads.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ColossalVerdictModePayload> CODEC =
            StreamCodec.of(
                    (buf, value) -> buf.writeBoolean(value.armed()),
                    buf -> new ColossalVerdictModePayload(buf.readBoolean())
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
