/*
 * Describes one change to a set of monuments keyed by entity UUID: CLEAR, UPSERT with position,
 * dimension, scale and expiry, or REMOVE. The codec writes all ten fields in a fixed order for
 * every operation. For that reason the clear and remove factories still supply every field,
 * including a non-null UUID and dimension.
 */
package pridadex.network;

import pridadex.HeavenSVerdict;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record FinalJudgementMonumentPayload(byte operation, UUID entityUuid, Identifier dimensionId,
                                            double x, double y, double z, float renderScale, boolean permanent,
                                            long expiresAtGameTime, int totalTicks) implements CustomPacketPayload {
    /**
     * No other field marks the kind of packet, so this first byte alone tells CLEAR, UPSERT and
     * REMOVE apart.
     */
    public static final byte CLEAR = 0;
    public static final byte UPSERT = 1;
    public static final byte REMOVE = 2;
    private static final UUID EMPTY_UUID = new UUID(0L, 0L);
    private static final Identifier EMPTY_DIMENSION = Identifier.fromNamespaceAndPath("minecraft", "overworld");

    public static final CustomPacketPayload.Type<FinalJudgementMonumentPayload> TYPE =
            new CustomPacketPayload.Type<>(HeavenSVerdict.id("final_judgement_monument"));

    /**
     * Each read must follow the same order and width as the writes. Java evaluates constructor
     * arguments left to right, which keeps the reads in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FinalJudgementMonumentPayload> CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeByte(payload.operation());
                        buf.writeUUID(payload.entityUuid());
                        buf.writeIdentifier(payload.dimensionId());
                        buf.writeDouble(payload.x());
                        buf.writeDouble(payload.y());
                        buf.writeDouble(payload.z());
                        buf.writeFloat(payload.renderScale());
                        buf.writeBoolean(payload.permanent());
                        buf.writeLong(payload.expiresAtGameTime());
                        // VarInt stores 7 bits per byte: 100 ticks takes 1 byte, 200 takes 2, and
                        // any negative value takes 5.
                        buf.writeVarInt(payload.totalTicks());
                    },
                    buf -> new FinalJudgementMonumentPayload(
                            buf.readByte(),
                            buf.readUUID(),
                            buf.readIdentifier(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readFloat(),
                            buf.readBoolean(),
                            buf.readLong(),
                            buf.readVarInt()
                    )
            );

    public static FinalJudgementMonumentPayload clear() {
        return new FinalJudgementMonumentPayload(CLEAR, EMPTY_UUID, EMPTY_DIMENSION, 0.0D, 0.0D, 0.0D, 1.0F, true, Long.MAX_VALUE, 0);
    }

    /**
     * REMOVE carries the given UUID and otherwise the same values as clear().
     */
    public static FinalJudgementMonumentPayload remove(UUID entityUuid) {
        return new FinalJudgementMonumentPayload(REMOVE, entityUuid, EMPTY_DIMENSION, 0.0D, 0.0D, 0.0D, 1.0F, true, Long.MAX_VALUE, 0);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
