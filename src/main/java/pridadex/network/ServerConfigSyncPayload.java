/*
 * Carries a full HeavensVerdictConfigData snapshot plus an editable flag.
 * ServerConfigNetworking.sendConfig builds it with the result of canEdit for the receiving player.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;
import pridadex.config.HeavensVerdictConfigData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ServerConfigSyncPayload(HeavensVerdictConfigData config, boolean editable) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ServerConfigSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(HeavenSVerdict.id("server_config_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerConfigSyncPayload> CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        HeavensVerdictConfigData.CODEC.encode(buf, payload.config());
                        buf.writeBoolean(payload.editable());
                    },
                    buf -> new ServerConfigSyncPayload(HeavensVerdictConfigData.CODEC.decode(buf), buf.readBoolean())
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
