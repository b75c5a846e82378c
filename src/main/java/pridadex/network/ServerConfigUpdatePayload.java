/*
 * Carries a full HeavensVerdictConfigData on the server_config_update channel. It uses the same
 * config codec as ServerConfigSyncPayload but has no editable flag after it.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;
import pridadex.config.HeavensVerdictConfigData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ServerConfigUpdatePayload(HeavensVerdictConfigData config) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ServerConfigUpdatePayload> TYPE =
            new CustomPacketPayload.Type<>(HeavenSVerdict.id("server_config_update"));
    /**
     * The body is exactly what HeavensVerdictConfigData.CODEC writes, so any change to that codec
     * also changes this packet's wire format.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerConfigUpdatePayload> CODEC =
            StreamCodec.of(
                    (buf, payload) -> HeavensVerdictConfigData.CODEC.encode(buf, payload.config()),
                    buf -> new ServerConfigUpdatePayload(HeavensVerdictConfigData.CODEC.decode(buf))
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
