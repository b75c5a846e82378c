/*
 * Holds a fixed set of forty-one settings as one value and defines how it crosses the network.
 * CODEC's writer puts each component into the buffer as a bare double, int or boolean in
 * declaration order, with no names, tags, count or length. Its reader rebuilds the record through
 * the canonical constructor, whose arguments Java evaluates left to right, so the reads run in the
 * same order as the writes. Nothing in the bytes marks where one field ends, so both sides must
 * agree on the exact order and types.
 */
package pridadex.config;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * An immutable copy of every setting, in the order HeavensVerdictConfig.snapshot() builds it; it
 * is what the server syncs to clients and what a client sends back as an update.
 */
public record HeavensVerdictConfigData(
        double throwSpeedMultiplier,
        double colossalSpearScale,
        double colossalSpearSpeedMultiplier,
        double colossalImpactDamage,
        double colossalDamageRadius,
        double colossalLightningRadius,
        double finalJudgementLightningDamageMultiplier,
        int colossalSpearPersistenceSeconds,
        boolean permanentFinalJudgementSpears,
        boolean keepFinalJudgementChunksLoaded,
        int finalJudgementWeaknessLevel,
        int finalJudgementWeaknessDurationSeconds,
        int finalJudgementSlownessLevel,
        int finalJudgementSlownessDurationSeconds,
        int finalJudgementBlindnessLevel,
        int finalJudgementBlindnessDurationSeconds,
        double chainLightningRadius,
        double chainLightningDamageMultiplier,
        int stormpathColumnDurationSeconds,
        int stormpathMinimumStacks,
        double stormpathTeleportRange,
        int stormpathPathWidth,
        double stormpathBaseLightningRadius,
        double stormpathDamageMultiplier,
        int stormpathLightningSpacing,
        int stormpathMaxVerticalAdjustment,
        double stormpathColumnHeight,
        int stormpathParticleDensityPercent,
        double overchargeAttackSpeedPercentPerStack,
        int overchargeStackDecaySeconds,
        int overchargeMaxStacks,
        boolean disableLungeHungerDrain,
        boolean enableLungeSpeedBonus,
        int lungeSpeedDurationSeconds,
        boolean enableThrownSparkTrail,
        boolean enableLungeSparkTrail,
        boolean enableThrowChargeParticles,
        boolean enableStormpathChargeParticles,
        boolean enableChainLightningTargetParticles,
        boolean enableOverchargeParticles,
        int particleDensityPercent
) {
    /**
     * Writes every component in declaration order and reads them back in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HeavensVerdictConfigData> CODEC = StreamCodec.of(
            (buf, config) -> {
                // The first seven components are doubles; on a ByteBuf each double takes 8 bytes,
                // each int 4 and each boolean 1, so the 14 doubles, 17 ints and 10 booleans
                // written here come to 112 + 68 + 10 = 190 bytes.
                buf.writeDouble(config.throwSpeedMultiplier());
                buf.writeDouble(config.colossalSpearScale());
                buf.writeDouble(config.colossalSpearSpeedMultiplier());
                buf.writeDouble(config.colossalImpactDamage());
                buf.writeDouble(config.colossalDamageRadius());
                buf.writeDouble(config.colossalLightningRadius());
                buf.writeDouble(config.finalJudgementLightningDamageMultiplier());
                // Ints are written as fixed four-byte values, not var-ints, so a zero, negative or
                // very large count round-trips unchanged at the same cost, and no range check
                // happens on either side.
                buf.writeInt(config.colossalSpearPersistenceSeconds());
                // These two booleans sit between int groups; the reader's 9th and 10th arguments
                // must be readBoolean for everything after them to line up.
                buf.writeBoolean(config.permanentFinalJudgementSpears());
                buf.writeBoolean(config.keepFinalJudgementChunksLoaded());
                buf.writeInt(config.finalJudgementWeaknessLevel());
                buf.writeInt(config.finalJudgementWeaknessDurationSeconds());
                buf.writeInt(config.finalJudgementSlownessLevel());
                buf.writeInt(config.finalJudgementSlownessDurationSeconds());
                buf.writeInt(config.finalJudgementBlindnessLevel());
                buf.writeInt(config.finalJudgementBlindnessDurationSeconds());
                // The type switches back to double here; reading an int where a double was written
                // would take only 4 of its 8 bytes and shift every later field.
                buf.writeDouble(config.chainLightningRadius());
                buf.writeDouble(config.chainLightningDamageMultiplier());
                buf.writeInt(config.stormpathColumnDurationSeconds());
                buf.writeInt(config.stormpathMinimumStacks());
                // A lone double between ints; adding, removing or moving a component means
                // changing this writer, the reader's argument at the same position and the record
                // header together.
                buf.writeDouble(config.stormpathTeleportRange());
                buf.writeInt(config.stormpathPathWidth());
                buf.writeDouble(config.stormpathBaseLightningRadius());
                buf.writeDouble(config.stormpathDamageMultiplier());
                buf.writeInt(config.stormpathLightningSpacing());
                buf.writeInt(config.stormpathMaxVerticalAdjustment());
                buf.writeDouble(config.stormpathColumnHeight());
                buf.writeInt(config.stormpathParticleDensityPercent());
                // Doubles are written as their raw bits, so NaN, infinities and out-of-range
                // values pass through unchanged; any limits are enforced elsewhere, not here.
                buf.writeDouble(config.overchargeAttackSpeedPercentPerStack());
                buf.writeInt(config.overchargeStackDecaySeconds());
                buf.writeInt(config.overchargeMaxStacks());
                buf.writeBoolean(config.disableLungeHungerDrain());
                buf.writeBoolean(config.enableLungeSpeedBonus());
                buf.writeInt(config.lungeSpeedDurationSeconds());
                // Six booleans in a row; the reader has six matching readBoolean calls before its
                // final readInt.
                buf.writeBoolean(config.enableThrownSparkTrail());
                buf.writeBoolean(config.enableLungeSparkTrail());
                buf.writeBoolean(config.enableThrowChargeParticles());
                buf.writeBoolean(config.enableStormpathChargeParticles());
                buf.writeBoolean(config.enableChainLightningTargetParticles());
                buf.writeBoolean(config.enableOverchargeParticles());
                // The last field written; it pairs with the reader's final readInt, and any bytes
                // after it are left unread by this codec.
                buf.writeInt(config.particleDensityPercent());
            },
            buf -> new HeavensVerdictConfigData(
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readInt(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readInt()
            )
    );
}
