/*
 * Holds the mod's settings as one mutable instance that is read from a pretty-printed JSON file in
 * the Fabric config directory, corrected by validate, and written back. load swaps in a new
 * instance and then rewrites the file. save writes the current instance. apply copies every value
 * from a HeavensVerdictConfigData record into the current instance, and snapshot copies them back
 * out into a new record. Both directions pass through validate, so every read and write sees
 * values that are already clamped. The two particle helpers read the live density settings through
 * get() each time they are called.
 */
package pridadex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import pridadex.HeavenSVerdict;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class HeavensVerdictConfig {
    /**
     * Gson skips static fields by default, so only the public instance fields, configVersion
     * included, reach the JSON. Pretty printing keeps the rewritten file readable for hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class is initialized. Every load and save uses this path, and
     * getPath hands the same one out.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("heavens-verdict.json");
    /**
     * Any file whose configVersion is below this has its newer settings reset in validate. Raising
     * it triggers that reset for every existing file on its next load.
     */
    private static final int CURRENT_CONFIG_VERSION = 3;

    public static final double DEFAULT_THROW_SPEED_MULTIPLIER = 3.0;
    public static final double DEFAULT_COLOSSAL_SPEAR_SCALE = 10.0;
    public static final double DEFAULT_COLOSSAL_SPEAR_SPEED_MULTIPLIER = 10.0;
    public static final double DEFAULT_COLOSSAL_IMPACT_DAMAGE = 100.0;
    public static final double DEFAULT_COLOSSAL_DAMAGE_RADIUS = 25.0;
    public static final double DEFAULT_COLOSSAL_LIGHTNING_RADIUS = 10.0;
    public static final double DEFAULT_FINAL_JUDGEMENT_LIGHTNING_DAMAGE_MULTIPLIER = 1.0;
    public static final int DEFAULT_COLOSSAL_SPEAR_PERSISTENCE_SECONDS = 30;
    public static final boolean DEFAULT_PERMANENT_FINAL_JUDGEMENT_SPEARS = false;
    public static final boolean DEFAULT_KEEP_FINAL_JUDGEMENT_CHUNKS_LOADED = false;

    public static final int DEFAULT_FINAL_JUDGEMENT_WEAKNESS_LEVEL = 2;
    public static final int DEFAULT_FINAL_JUDGEMENT_WEAKNESS_DURATION_SECONDS = 10;
    public static final int DEFAULT_FINAL_JUDGEMENT_SLOWNESS_LEVEL = 3;
    public static final int DEFAULT_FINAL_JUDGEMENT_SLOWNESS_DURATION_SECONDS = 10;
    public static final int DEFAULT_FINAL_JUDGEMENT_BLINDNESS_LEVEL = 1;
    public static final int DEFAULT_FINAL_JUDGEMENT_BLINDNESS_DURATION_SECONDS = 5;

    public static final double DEFAULT_CHAIN_LIGHTNING_RADIUS = 5.0;
    public static final double DEFAULT_CHAIN_LIGHTNING_DAMAGE_MULTIPLIER = 1.0;
    public static final int DEFAULT_STORMPATH_COLUMN_DURATION_SECONDS = 15;
    public static final int DEFAULT_STORMPATH_MINIMUM_STACKS = 5;
    public static final double DEFAULT_STORMPATH_TELEPORT_RANGE = 50.0;
    public static final int DEFAULT_STORMPATH_PATH_WIDTH = 3;
    public static final double DEFAULT_STORMPATH_BASE_LIGHTNING_RADIUS = 5.0;
    public static final double DEFAULT_STORMPATH_DAMAGE_MULTIPLIER = 1.0;
    public static final int DEFAULT_STORMPATH_LIGHTNING_SPACING = 1;
    public static final int DEFAULT_STORMPATH_MAX_VERTICAL_ADJUSTMENT = 32;
    public static final double DEFAULT_STORMPATH_COLUMN_HEIGHT = 12.0;
    public static final int DEFAULT_STORMPATH_PARTICLE_DENSITY_PERCENT = 100;
    public static final double DEFAULT_OVERCHARGE_ATTACK_SPEED_PERCENT_PER_STACK = 10.0;
    public static final int DEFAULT_OVERCHARGE_STACK_DECAY_SECONDS = 15;
    public static final int DEFAULT_OVERCHARGE_MAX_STACKS = 20;
    public static final boolean DEFAULT_DISABLE_LUNGE_HUNGER_DRAIN = true;
    public static final boolean DEFAULT_ENABLE_LUNGE_SPEED_BONUS = true;
    public static final int DEFAULT_LUNGE_SPEED_DURATION_SECONDS = 10;
    public static final boolean DEFAULT_ENABLE_THROWN_SPARK_TRAIL = true;
    public static final boolean DEFAULT_ENABLE_LUNGE_SPARK_TRAIL = true;
    public static final boolean DEFAULT_ENABLE_THROW_CHARGE_PARTICLES = true;
    public static final boolean DEFAULT_ENABLE_STORMPATH_CHARGE_PARTICLES = true;
    public static final boolean DEFAULT_ENABLE_CHAIN_LIGHTNING_TARGET_PARTICLES = true;

    public static final boolean DEFAULT_ENABLE_OVERCHARGE_PARTICLES = true;
    public static final int DEFAULT_PARTICLE_DENSITY_PERCENT = 100;

    /**
     * The MIN_ constants are the lower bounds for the three multiplier and scale settings. The
     * other settings get their lower bounds as literal 0 or 1 inside validate.
     */
    public static final double MIN_THROW_SPEED_MULTIPLIER = 1.0;
    public static final double MAX_THROW_SPEED_MULTIPLIER = 10.0;
    public static final double MIN_COLOSSAL_SPEAR_SCALE = 1.0;
    public static final double MAX_COLOSSAL_SPEAR_SCALE = 1000.0;
    public static final double MIN_COLOSSAL_SPEAR_SPEED_MULTIPLIER = 1.0;
    public static final double MAX_COLOSSAL_SPEAR_SPEED_MULTIPLIER = 30.0;
    public static final double MAX_COLOSSAL_IMPACT_DAMAGE = 10_000.0;
    public static final double MAX_COLOSSAL_DAMAGE_RADIUS = 100.0;
    public static final double MAX_COLOSSAL_LIGHTNING_RADIUS = 100.0;
    public static final int MAX_COLOSSAL_SPEAR_PERSISTENCE_SECONDS = 300;
    /**
     * The debuff level and duration caps are each shared by weakness, slowness and blindness.
     */
    public static final int MAX_FINAL_JUDGEMENT_DEBUFF_LEVEL = 10;
    public static final int MAX_FINAL_JUDGEMENT_DEBUFF_DURATION_SECONDS = 300;
    /**
     * Shared by chainLightningRadius and stormpathBaseLightningRadius, while
     * MAX_LIGHTNING_DAMAGE_MULTIPLIER below caps all three lightning damage multipliers.
     */
    public static final double MAX_LIGHTNING_RADIUS = 100.0;
    public static final double MAX_LIGHTNING_DAMAGE_MULTIPLIER = 1_000.0;
    public static final int MAX_STORMPATH_COLUMN_DURATION_SECONDS = 300;
    public static final double MAX_STORMPATH_TELEPORT_RANGE = 256.0;
    public static final int MAX_STORMPATH_PATH_WIDTH = 21;
    public static final int MAX_STORMPATH_VERTICAL_ADJUSTMENT = 384;
    public static final double MAX_STORMPATH_COLUMN_HEIGHT = 64.0;
    public static final double MAX_OVERCHARGE_ATTACK_SPEED_PERCENT_PER_STACK = 100.0;
    public static final int MAX_OVERCHARGE_STACK_DECAY_SECONDS = 300;
    /**
     * Also caps stormpathMinimumStacks in validate, not just overchargeMaxStacks.
     */
    public static final int MAX_OVERCHARGE_STACKS = 100;
    public static final int MAX_LUNGE_SPEED_DURATION_SECONDS = 300;
    /**
     * Upper bound for both the global and the Stormpath particle density, so a setting can at most
     * double the base particle count.
     */
    public static final int MAX_PARTICLE_DENSITY_PERCENT = 200;

    /**
     * When Gson reads a file, it starts from the no-argument constructor and then overwrites only
     * the fields present in the JSON. A file with no configVersion key therefore keeps this value
     * and is treated as current, which skips the reset in validate. Any other key missing from the
     * file likewise keeps its initializer default.
     */
    public int configVersion = CURRENT_CONFIG_VERSION;

    public double throwSpeedMultiplier = DEFAULT_THROW_SPEED_MULTIPLIER;
    public double colossalSpearScale = DEFAULT_COLOSSAL_SPEAR_SCALE;
    public double colossalSpearSpeedMultiplier = DEFAULT_COLOSSAL_SPEAR_SPEED_MULTIPLIER;
    public double colossalImpactDamage = DEFAULT_COLOSSAL_IMPACT_DAMAGE;
    public double colossalDamageRadius = DEFAULT_COLOSSAL_DAMAGE_RADIUS;
    public double colossalLightningRadius = DEFAULT_COLOSSAL_LIGHTNING_RADIUS;
    public double finalJudgementLightningDamageMultiplier = DEFAULT_FINAL_JUDGEMENT_LIGHTNING_DAMAGE_MULTIPLIER;
    public int colossalSpearPersistenceSeconds = DEFAULT_COLOSSAL_SPEAR_PERSISTENCE_SECONDS;
    public boolean permanentFinalJudgementSpears = DEFAULT_PERMANENT_FINAL_JUDGEMENT_SPEARS;
    public boolean keepFinalJudgementChunksLoaded = DEFAULT_KEEP_FINAL_JUDGEMENT_CHUNKS_LOADED;

    public int finalJudgementWeaknessLevel = DEFAULT_FINAL_JUDGEMENT_WEAKNESS_LEVEL;
    public int finalJudgementWeaknessDurationSeconds = DEFAULT_FINAL_JUDGEMENT_WEAKNESS_DURATION_SECONDS;
    public int finalJudgementSlownessLevel = DEFAULT_FINAL_JUDGEMENT_SLOWNESS_LEVEL;
    public int finalJudgementSlownessDurationSeconds = DEFAULT_FINAL_JUDGEMENT_SLOWNESS_DURATION_SECONDS;
    public int finalJudgementBlindnessLevel = DEFAULT_FINAL_JUDGEMENT_BLINDNESS_LEVEL;
    public int finalJudgementBlindnessDurationSeconds = DEFAULT_FINAL_JUDGEMENT_BLINDNESS_DURATION_SECONDS;

    public double chainLightningRadius = DEFAULT_CHAIN_LIGHTNING_RADIUS;
    public double chainLightningDamageMultiplier = DEFAULT_CHAIN_LIGHTNING_DAMAGE_MULTIPLIER;
    public int stormpathColumnDurationSeconds = DEFAULT_STORMPATH_COLUMN_DURATION_SECONDS;
    public int stormpathMinimumStacks = DEFAULT_STORMPATH_MINIMUM_STACKS;
    public double stormpathTeleportRange = DEFAULT_STORMPATH_TELEPORT_RANGE;
    public int stormpathPathWidth = DEFAULT_STORMPATH_PATH_WIDTH;
    public double stormpathBaseLightningRadius = DEFAULT_STORMPATH_BASE_LIGHTNING_RADIUS;
    public double stormpathDamageMultiplier = DEFAULT_STORMPATH_DAMAGE_MULTIPLIER;
    public int stormpathLightningSpacing = DEFAULT_STORMPATH_LIGHTNING_SPACING;
    public int stormpathMaxVerticalAdjustment = DEFAULT_STORMPATH_MAX_VERTICAL_ADJUSTMENT;
    public double stormpathColumnHeight = DEFAULT_STORMPATH_COLUMN_HEIGHT;
    public int stormpathParticleDensityPercent = DEFAULT_STORMPATH_PARTICLE_DENSITY_PERCENT;
    public double overchargeAttackSpeedPercentPerStack = DEFAULT_OVERCHARGE_ATTACK_SPEED_PERCENT_PER_STACK;
    public int overchargeStackDecaySeconds = DEFAULT_OVERCHARGE_STACK_DECAY_SECONDS;
    public int overchargeMaxStacks = DEFAULT_OVERCHARGE_MAX_STACKS;
    public boolean disableLungeHungerDrain = DEFAULT_DISABLE_LUNGE_HUNGER_DRAIN;
    public boolean enableLungeSpeedBonus = DEFAULT_ENABLE_LUNGE_SPEED_BONUS;
    public int lungeSpeedDurationSeconds = DEFAULT_LUNGE_SPEED_DURATION_SECONDS;
    public boolean enableThrownSparkTrail = DEFAULT_ENABLE_THROWN_SPARK_TRAIL;
    public boolean enableLungeSparkTrail = DEFAULT_ENABLE_LUNGE_SPARK_TRAIL;
    public boolean enableThrowChargeParticles = DEFAULT_ENABLE_THROW_CHARGE_PARTICLES;
    public boolean enableStormpathChargeParticles = DEFAULT_ENABLE_STORMPATH_CHARGE_PARTICLES;
    public boolean enableChainLightningTargetParticles = DEFAULT_ENABLE_CHAIN_LIGHTNING_TARGET_PARTICLES;

    public boolean enableOverchargeParticles = DEFAULT_ENABLE_OVERCHARGE_PARTICLES;
    public int particleDensityPercent = DEFAULT_PARTICLE_DENSITY_PERCENT;

    /**
     * Starts as a default instance, so get() works before load runs. load and nothing else
     * replaces this reference, so a caller that cached an earlier get() result keeps the old
     * object after a reload.
     */
    private static HeavensVerdictConfig INSTANCE = new HeavensVerdictConfig();

    /**
     * Private so that instances come only from this class or from Gson, which still calls it
     * through reflection when deserializing.
     */
    private HeavensVerdictConfig() {
    }

    /**
     * Returns the live shared instance, not a copy. Writes to its public fields take effect at
     * once but are not clamped until the next validate call.
     */
    public static HeavensVerdictConfig get() { return INSTANCE; }
    public static Path getPath() { return CONFIG_PATH; }

    /**
     * Falls back to defaults in three cases: the file is missing, reading or parsing it throws, or
     * Gson returns null (for example, an empty file). The read error is only logged, so startup
     * continues with defaults.
     */
    public static void load() {
        HeavensVerdictConfig loaded = null;
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                loaded = GSON.fromJson(reader, HeavensVerdictConfig.class);
            } catch (Exception exception) {
                HeavenSVerdict.LOGGER.warn("Could not read {}. Using defaults and rewriting it.", CONFIG_PATH, exception);
            }
        }
        // Only loaded can be null here; every fallback path ends with a fresh default instance.
        INSTANCE = loaded != null ? loaded : new HeavensVerdictConfig();
        INSTANCE.validate();
        // Saves after every load, even a successful one. Clamped values, the bumped version and
        // any keys the file lacked are written back to disk. For example, a file with
        // throwSpeedMultiplier 50 ends up holding 10.0.
        save();
    }

    /**
     * Validating first means the file never holds an out-of-range value, even if a caller changed
     * public fields directly through get(). Directory creation and write failures are logged and
     * swallowed, so callers get no signal that the save failed.
     */
    public static void save() {
        INSTANCE.validate();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (Exception exception) {
            HeavenSVerdict.LOGGER.warn("Could not save Heaven's Verdict config to {}.", CONFIG_PATH, exception);
        }
    }

    /**
     * Overwrites every setting on the current instance. It does not call save, so the values stay
     * in memory until save runs.
     */
    public static void apply(HeavensVerdictConfigData data) {
        INSTANCE.throwSpeedMultiplier = data.throwSpeedMultiplier();
        INSTANCE.colossalSpearScale = data.colossalSpearScale();
        INSTANCE.colossalSpearSpeedMultiplier = data.colossalSpearSpeedMultiplier();
        INSTANCE.colossalImpactDamage = data.colossalImpactDamage();
        INSTANCE.colossalDamageRadius = data.colossalDamageRadius();
        INSTANCE.colossalLightningRadius = data.colossalLightningRadius();
        INSTANCE.finalJudgementLightningDamageMultiplier = data.finalJudgementLightningDamageMultiplier();
        INSTANCE.colossalSpearPersistenceSeconds = data.colossalSpearPersistenceSeconds();
        INSTANCE.permanentFinalJudgementSpears = data.permanentFinalJudgementSpears();
        INSTANCE.keepFinalJudgementChunksLoaded = data.keepFinalJudgementChunksLoaded();

        INSTANCE.finalJudgementWeaknessLevel = data.finalJudgementWeaknessLevel();
        INSTANCE.finalJudgementWeaknessDurationSeconds = data.finalJudgementWeaknessDurationSeconds();
        INSTANCE.finalJudgementSlownessLevel = data.finalJudgementSlownessLevel();
        INSTANCE.finalJudgementSlownessDurationSeconds = data.finalJudgementSlownessDurationSeconds();
        INSTANCE.finalJudgementBlindnessLevel = data.finalJudgementBlindnessLevel();
        INSTANCE.finalJudgementBlindnessDurationSeconds = data.finalJudgementBlindnessDurationSeconds();

        INSTANCE.chainLightningRadius = data.chainLightningRadius();
        INSTANCE.chainLightningDamageMultiplier = data.chainLightningDamageMultiplier();
        INSTANCE.stormpathColumnDurationSeconds = data.stormpathColumnDurationSeconds();
        INSTANCE.stormpathMinimumStacks = data.stormpathMinimumStacks();
        INSTANCE.stormpathTeleportRange = data.stormpathTeleportRange();
        INSTANCE.stormpathPathWidth = data.stormpathPathWidth();
        INSTANCE.stormpathBaseLightningRadius = data.stormpathBaseLightningRadius();
        INSTANCE.stormpathDamageMultiplier = data.stormpathDamageMultiplier();
        INSTANCE.stormpathLightningSpacing = data.stormpathLightningSpacing();
        INSTANCE.stormpathMaxVerticalAdjustment = data.stormpathMaxVerticalAdjustment();
        INSTANCE.stormpathColumnHeight = data.stormpathColumnHeight();
        INSTANCE.stormpathParticleDensityPercent = data.stormpathParticleDensityPercent();
        INSTANCE.overchargeAttackSpeedPercentPerStack = data.overchargeAttackSpeedPercentPerStack();
        INSTANCE.overchargeStackDecaySeconds = data.overchargeStackDecaySeconds();
        INSTANCE.overchargeMaxStacks = data.overchargeMaxStacks();
        INSTANCE.disableLungeHungerDrain = data.disableLungeHungerDrain();
        INSTANCE.enableLungeSpeedBonus = data.enableLungeSpeedBonus();
        INSTANCE.lungeSpeedDurationSeconds = data.lungeSpeedDurationSeconds();
        INSTANCE.enableThrownSparkTrail = data.enableThrownSparkTrail();
        INSTANCE.enableLungeSparkTrail = data.enableLungeSparkTrail();
        INSTANCE.enableThrowChargeParticles = data.enableThrowChargeParticles();
        INSTANCE.enableStormpathChargeParticles = data.enableStormpathChargeParticles();
        INSTANCE.enableChainLightningTargetParticles = data.enableChainLightningTargetParticles();
        INSTANCE.enableOverchargeParticles = data.enableOverchargeParticles();
        INSTANCE.particleDensityPercent = data.particleDensityPercent();
        // Stamping the version before validate keeps the version check from replacing the
        // Stormpath values that were just copied in with their defaults.
        INSTANCE.configVersion = CURRENT_CONFIG_VERSION;
        // Values from the record are clamped here just as file values are. For example, an applied
        // stormpathPathWidth of 4 is stored as 5.
        INSTANCE.validate();
    }

    public static HeavensVerdictConfigData snapshot() {
        // Validating first means the record can never carry values that validate would change,
        // even after direct field writes.
        INSTANCE.validate();
        // The arguments are positional, so their order here has to match the record's constructor
        // exactly. A swap between two fields of the same type would still compile and silently
        // exchange those settings.
        return new HeavensVerdictConfigData(
            INSTANCE.throwSpeedMultiplier,
            INSTANCE.colossalSpearScale,
            INSTANCE.colossalSpearSpeedMultiplier,
            INSTANCE.colossalImpactDamage,
            INSTANCE.colossalDamageRadius,
            INSTANCE.colossalLightningRadius,
            INSTANCE.finalJudgementLightningDamageMultiplier,
            INSTANCE.colossalSpearPersistenceSeconds,
            INSTANCE.permanentFinalJudgementSpears,
            INSTANCE.keepFinalJudgementChunksLoaded,
            INSTANCE.finalJudgementWeaknessLevel,
            INSTANCE.finalJudgementWeaknessDurationSeconds,
            INSTANCE.finalJudgementSlownessLevel,
            INSTANCE.finalJudgementSlownessDurationSeconds,
            INSTANCE.finalJudgementBlindnessLevel,
            INSTANCE.finalJudgementBlindnessDurationSeconds,
            INSTANCE.chainLightningRadius,
            INSTANCE.chainLightningDamageMultiplier,
            INSTANCE.stormpathColumnDurationSeconds,
            INSTANCE.stormpathMinimumStacks,
            INSTANCE.stormpathTeleportRange,
            INSTANCE.stormpathPathWidth,
            INSTANCE.stormpathBaseLightningRadius,
            INSTANCE.stormpathDamageMultiplier,
            INSTANCE.stormpathLightningSpacing,
            INSTANCE.stormpathMaxVerticalAdjustment,
            INSTANCE.stormpathColumnHeight,
            INSTANCE.stormpathParticleDensityPercent,
            INSTANCE.overchargeAttackSpeedPercentPerStack,
            INSTANCE.overchargeStackDecaySeconds,
            INSTANCE.overchargeMaxStacks,
            INSTANCE.disableLungeHungerDrain,
            INSTANCE.enableLungeSpeedBonus,
            INSTANCE.lungeSpeedDurationSeconds,
            INSTANCE.enableThrownSparkTrail,
            INSTANCE.enableLungeSparkTrail,
            INSTANCE.enableThrowChargeParticles,
            INSTANCE.enableStormpathChargeParticles,
            INSTANCE.enableChainLightningTargetParticles,
            INSTANCE.enableOverchargeParticles,
            INSTANCE.particleDensityPercent
        );
    }

    /**
     * Runs from load, save, apply and snapshot, and mutates this instance in place. It first
     * handles older file versions, then forces each numeric setting into its range. Boolean
     * settings are taken as given.
     */
    private void validate() {
        // Older config files get the newer settings reset to their defaults.
        if (configVersion < CURRENT_CONFIG_VERSION) {
            // Only these twelve settings are reset. Settings that older files already had keep
            // their stored values and are only clamped below.
            finalJudgementLightningDamageMultiplier = DEFAULT_FINAL_JUDGEMENT_LIGHTNING_DAMAGE_MULTIPLIER;
            stormpathColumnDurationSeconds = DEFAULT_STORMPATH_COLUMN_DURATION_SECONDS;
            stormpathMinimumStacks = DEFAULT_STORMPATH_MINIMUM_STACKS;
            stormpathTeleportRange = DEFAULT_STORMPATH_TELEPORT_RANGE;
            stormpathPathWidth = DEFAULT_STORMPATH_PATH_WIDTH;
            stormpathBaseLightningRadius = DEFAULT_STORMPATH_BASE_LIGHTNING_RADIUS;
            stormpathDamageMultiplier = DEFAULT_STORMPATH_DAMAGE_MULTIPLIER;
            stormpathLightningSpacing = DEFAULT_STORMPATH_LIGHTNING_SPACING;
            stormpathMaxVerticalAdjustment = DEFAULT_STORMPATH_MAX_VERTICAL_ADJUSTMENT;
            stormpathColumnHeight = DEFAULT_STORMPATH_COLUMN_HEIGHT;
            stormpathParticleDensityPercent = DEFAULT_STORMPATH_PARTICLE_DENSITY_PERCENT;
            enableStormpathChargeParticles = DEFAULT_ENABLE_STORMPATH_CHARGE_PARTICLES;
            configVersion = CURRENT_CONFIG_VERSION;
        }

        // NaN, the infinities and exactly 0 fall back to the 3.0 default instead of the 1.0 lower
        // bound. Any other value is clamped, so 0.5 becomes 1.0 and 25 becomes 10.0.
        if (!Double.isFinite(throwSpeedMultiplier) || throwSpeedMultiplier == 0.0D) throwSpeedMultiplier = DEFAULT_THROW_SPEED_MULTIPLIER;
        throwSpeedMultiplier = clamp(throwSpeedMultiplier, MIN_THROW_SPEED_MULTIPLIER, MAX_THROW_SPEED_MULTIPLIER);
        // Through clamp, a non-finite value lands on the lower bound. A NaN scale becomes 1.0, and
        // a NaN impact damage below becomes 0.
        colossalSpearScale = clamp(colossalSpearScale, MIN_COLOSSAL_SPEAR_SCALE, MAX_COLOSSAL_SPEAR_SCALE);
        colossalSpearSpeedMultiplier = clamp(
            colossalSpearSpeedMultiplier,
            MIN_COLOSSAL_SPEAR_SPEED_MULTIPLIER,
            MAX_COLOSSAL_SPEAR_SPEED_MULTIPLIER
        );
        colossalImpactDamage = clamp(colossalImpactDamage, 0.0D, MAX_COLOSSAL_IMPACT_DAMAGE);
        colossalDamageRadius = clamp(colossalDamageRadius, 0.0D, MAX_COLOSSAL_DAMAGE_RADIUS);
        colossalLightningRadius = clamp(colossalLightningRadius, 0.0D, MAX_COLOSSAL_LIGHTNING_RADIUS);
        finalJudgementLightningDamageMultiplier = clamp(
            finalJudgementLightningDamageMultiplier,
            0.0D,
            MAX_LIGHTNING_DAMAGE_MULTIPLIER
        );
        // Integer settings are clamped with max and min directly. Here a value of 0 or below
        // becomes 1 second, and 1000 becomes 300.
        colossalSpearPersistenceSeconds = Math.max(1, Math.min(MAX_COLOSSAL_SPEAR_PERSISTENCE_SECONDS, colossalSpearPersistenceSeconds));

        // The level floor of 1 means a debuff can be made weaker or shorter, but no debuff can be
        // turned off from the config.
        finalJudgementWeaknessLevel = Math.max(1, Math.min(MAX_FINAL_JUDGEMENT_DEBUFF_LEVEL, finalJudgementWeaknessLevel));
        finalJudgementWeaknessDurationSeconds = Math.max(
            1,
            Math.min(MAX_FINAL_JUDGEMENT_DEBUFF_DURATION_SECONDS, finalJudgementWeaknessDurationSeconds)
        );
        finalJudgementSlownessLevel = Math.max(1, Math.min(MAX_FINAL_JUDGEMENT_DEBUFF_LEVEL, finalJudgementSlownessLevel));
        finalJudgementSlownessDurationSeconds = Math.max(
            1,
            Math.min(MAX_FINAL_JUDGEMENT_DEBUFF_DURATION_SECONDS, finalJudgementSlownessDurationSeconds)
        );
        finalJudgementBlindnessLevel = Math.max(1, Math.min(MAX_FINAL_JUDGEMENT_DEBUFF_LEVEL, finalJudgementBlindnessLevel));
        finalJudgementBlindnessDurationSeconds = Math.max(
            1,
            Math.min(MAX_FINAL_JUDGEMENT_DEBUFF_DURATION_SECONDS, finalJudgementBlindnessDurationSeconds)
        );

        chainLightningRadius = clamp(chainLightningRadius, 0.0D, MAX_LIGHTNING_RADIUS);
        chainLightningDamageMultiplier = clamp(
            chainLightningDamageMultiplier,
            0.0D,
            MAX_LIGHTNING_DAMAGE_MULTIPLIER
        );
        // Unlike most durations, this one allows 0.
        stormpathColumnDurationSeconds = Math.max(
            0,
            Math.min(MAX_STORMPATH_COLUMN_DURATION_SECONDS, stormpathColumnDurationSeconds)
        );
        // The cap comes from the global stack ceiling of 100, not from the configured
        // overchargeMaxStacks.
        stormpathMinimumStacks = Math.max(1, Math.min(MAX_OVERCHARGE_STACKS, stormpathMinimumStacks));
        stormpathTeleportRange = clamp(stormpathTeleportRange, 1.0D, MAX_STORMPATH_TELEPORT_RANGE);
        // Clamping to 1..21 happens before the odd-width fix below. A width of 0 becomes 1, and 4
        // becomes 5.
        stormpathPathWidth = Math.max(1, Math.min(MAX_STORMPATH_PATH_WIDTH, stormpathPathWidth));
        // Path width is kept odd so the path has a center line.
        if ((stormpathPathWidth & 1) == 0) stormpathPathWidth = Math.min(MAX_STORMPATH_PATH_WIDTH, stormpathPathWidth + 1);
        stormpathBaseLightningRadius = clamp(stormpathBaseLightningRadius, 0.0D, MAX_LIGHTNING_RADIUS);
        stormpathDamageMultiplier = clamp(
            stormpathDamageMultiplier,
            0.0D,
            MAX_LIGHTNING_DAMAGE_MULTIPLIER
        );
        // The upper bound of 8 is a literal here, not a named constant. A spacing of 0 becomes 1.
        stormpathLightningSpacing = Math.max(1, Math.min(8, stormpathLightningSpacing));
        // Zero is allowed for the vertical adjustment, unlike the column height below, whose floor
        // is 1.0.
        stormpathMaxVerticalAdjustment = Math.max(
            0,
            Math.min(MAX_STORMPATH_VERTICAL_ADJUSTMENT, stormpathMaxVerticalAdjustment)
        );
        stormpathColumnHeight = clamp(stormpathColumnHeight, 1.0D, MAX_STORMPATH_COLUMN_HEIGHT);
        // 0 is allowed, and it makes scaleStormpathParticleCount return 0 for every input.
        stormpathParticleDensityPercent = Math.max(0, Math.min(MAX_PARTICLE_DENSITY_PERCENT, stormpathParticleDensityPercent));
        overchargeAttackSpeedPercentPerStack = clamp(
            overchargeAttackSpeedPercentPerStack,
            0.0D,
            MAX_OVERCHARGE_ATTACK_SPEED_PERCENT_PER_STACK
        );
        // The decay time has a floor of 1 second, so it can never be zero.
        overchargeStackDecaySeconds = Math.max(
            1,
            Math.min(MAX_OVERCHARGE_STACK_DECAY_SECONDS, overchargeStackDecaySeconds)
        );
        // 0 is allowed here even though stormpathMinimumStacks cannot go below 1.
        overchargeMaxStacks = Math.max(0, Math.min(MAX_OVERCHARGE_STACKS, overchargeMaxStacks));
        lungeSpeedDurationSeconds = Math.max(1, Math.min(MAX_LUNGE_SPEED_DURATION_SECONDS, lungeSpeedDurationSeconds));
        particleDensityPercent = Math.max(0, Math.min(MAX_PARTICLE_DENSITY_PERCENT, particleDensityPercent));
    }

    /**
     * Returns 0 when the base count is zero or negative, or when density is 0. Otherwise it scales
     * by density and rounds, never going below 1. For example, base 3 at 10 percent gives 0.3,
     * which rounds to 0 and is raised to 1. Base 10 at 150 percent gives 15.
     */
    public static int scaleParticleCount(int baseCount) {
        if (baseCount <= 0 || get().particleDensityPercent <= 0) return 0;
        // Reads the live instance on every call, so a density change through apply or load affects
        // the next call without a restart.
        return Math.max(1, (int) Math.round(baseCount * (get().particleDensityPercent / 100.0D)));
    }

    /**
     * Applies the global density first, then the Stormpath density on top of that result, rounding
     * after each step. For example, base 20 at 50 percent global gives 10, and 25 percent
     * Stormpath then gives 2.5, which Math.round turns into 3.
     */
    public static int scaleStormpathParticleCount(int baseCount) {
        int globallyScaled = scaleParticleCount(baseCount);
        // A zero from either the global or the Stormpath density stops the chain, so either
        // setting alone can turn Stormpath particles off.
        if (globallyScaled <= 0 || get().stormpathParticleDensityPercent <= 0) return 0;
        return Math.max(1, (int) Math.round(globallyScaled * (get().stormpathParticleDensityPercent / 100.0D)));
    }

    /**
     * Any non-finite value maps to min, including positive infinity, which might be expected to
     * map to max. Finite values are bounded on both sides, so with min 0 and max 100, a value of
     * 250 gives 100.
     */
    private static double clamp(double value, double min, double max) {
        if (!Double.isFinite(value)) return min;
        return Math.max(min, Math.min(max, value));
    }
}
