/*
 * Round-trips every network payload through its stream codec: encode into a fresh buffer, decode,
 * compare with equals, and require that no bytes remain. The config sync payloads are built from a
 * snapshot with two settings changed from their defaults so non-default values are carried, and
 * the config is reloaded afterwards.
 */
package pridadex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

import pridadex.config.HeavensVerdictConfig;

/** Every payload's codec writes it to a byte buffer and reads the same payload back, leaving nothing. */
class PayloadCodecTest {
    private static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        assertEquals(payload, codec.decode(buffer));
        // Leftover bytes mean the decoder read less than the encoder wrote.
        assertFalse(buffer.isReadable());
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        roundTrip(ThrowModeKeyPayload.CODEC, new ThrowModeKeyPayload(true));
        roundTrip(DivineStormModePayload.CODEC, new DivineStormModePayload(true));
        roundTrip(DivineStormStatePayload.CODEC, new DivineStormStatePayload(false));
        roundTrip(ColossalVerdictModePayload.CODEC, new ColossalVerdictModePayload(true));
        roundTrip(StormpathActivatePayload.CODEC, new StormpathActivatePayload());
        roundTrip(ServerConfigRequestPayload.CODEC, ServerConfigRequestPayload.INSTANCE);
        HeavensVerdictConfig.get().stormpathPathWidth = 7;
        HeavensVerdictConfig.get().permanentFinalJudgementSpears = true;
        roundTrip(ServerConfigSyncPayload.CODEC, new ServerConfigSyncPayload(HeavensVerdictConfig.snapshot(), true));
        roundTrip(ServerConfigUpdatePayload.CODEC, new ServerConfigUpdatePayload(HeavensVerdictConfig.snapshot()));
        // Reload so the changed settings do not leak into other tests.
        HeavensVerdictConfig.load();
        // Clear, remove and a full upsert; the upsert uses a fractional, a negative and a large
        // coordinate and Long.MAX_VALUE so each field carries a value away from zero.
        for (FinalJudgementMonumentPayload payload : List.of(FinalJudgementMonumentPayload.clear(), FinalJudgementMonumentPayload.remove(UUID.randomUUID()),
                new FinalJudgementMonumentPayload(FinalJudgementMonumentPayload.UPSERT, UUID.randomUUID(), Identifier.parse("minecraft:the_nether"),
                        1.5, -2.0, 300.25, 12.0F, false, Long.MAX_VALUE, 600))) {
            roundTrip(FinalJudgementMonumentPayload.CODEC, payload);
        }
    }
}
