/*
 * Builds the Cloth Config settings screen for the spear's tuning values. It edits either the
 * locally stored configuration or a copy received from the server. A mutable Draft is filled from
 * the chosen source. Each entry takes one Draft field as its start value and writes the edited
 * value back through its save consumer. When the user saves, the saving runnable turns the Draft
 * into a new data object. Local edits are applied and written to disk, while server edits go to
 * ServerConfigClientState only when that state reports them editable.
 */
package pridadex.client.config;

import pridadex.config.HeavensVerdictConfig;
import pridadex.config.HeavensVerdictConfigData;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A static-only holder: the private constructor below keeps it from being instantiated, so create
 * is the only way in.
 */
public final class HeavensVerdictConfigScreen {
    private HeavensVerdictConfigScreen() {
    }

    /**
     * Decides the mode, copies the matching configuration into a Draft, registers every entry
     * against that Draft, and returns the built Cloth Config screen. parent is the screen that
     * Cloth Config returns to when this one is closed.
     */
    public static Screen create(Screen parent) {
        // The mode is read once, when the screen is built. If a server configuration arrives or
        // goes away while the screen is open, the screen keeps the mode it started with, and so
        // does the saving runnable that captures this flag.
        boolean serverMode = ServerConfigClientState.hasServerConfig();
        // Truth table: with no server config, canEdit is true whatever isEditable says. With a
        // server config, canEdit equals isEditable(). For example, serverMode true and isEditable
        // false gives canEdit false, and saving then does nothing.
        boolean canEdit = !serverMode || ServerConfigClientState.isEditable();
        // The source decides the start values of every field: the copy held by
        // ServerConfigClientState in server mode, otherwise a snapshot of the local configuration.
        HeavensVerdictConfigData source = serverMode ? ServerConfigClientState.getConfig() : HeavensVerdictConfig.snapshot();
        // The single Draft is shared by all entries and by the saving runnable through their
        // lambdas. Its values are read as start values now, and written back only when the user
        // saves.
        Draft draft = new Draft(source);
        // The title key tells the user which configuration they are editing: the title.server key
        // when a server copy is loaded, and the title.local key otherwise.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable(serverMode
                        ? "config.heavens-verdict.title.server"
                        : "config.heavens-verdict.title.local"));
        // One entry builder is reused for every field. It only creates entries; placement comes
        // from the category each entry is added to.
        ConfigEntryBuilder entries = builder.entryBuilder();
        // getOrCreateCategory returns the category already registered under the same title if
        // there is one. Tabs appear in the order they are first created here.
        ConfigCategory throwing = builder.getOrCreateCategory(Component.translatable("config.heavens-verdict.category.throwing"));
        // Every numeric entry follows this pattern. The start value comes from the Draft. The
        // default value is what Cloth Config's reset button restores: the constant, not the value
        // loaded from the source. setMin and setMax bound what the field accepts. The save
        // consumer writes only into the Draft, so no configuration changes until the saving
        // runnable runs.
        throwing.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.throw_speed_multiplier"), draft.throwSpeedMultiplier)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_THROW_SPEED_MULTIPLIER).setMin(HeavensVerdictConfig.MIN_THROW_SPEED_MULTIPLIER).setMax(HeavensVerdictConfig.MAX_THROW_SPEED_MULTIPLIER)
                .setTooltip(Component.translatable("config.heavens-verdict.throw_speed_multiplier.tooltip"))
                .setSaveConsumer(value -> draft.throwSpeedMultiplier = value).build());
        // Groups the colossal spear settings and the final judgement effects in one tab.
        ConfigCategory colossal = builder.getOrCreateCategory(Component.translatable("config.heavens-verdict.category.colossal_verdict"));
        // Scale and speed take both bounds from named MIN and MAX constants. Most other fields in
        // this screen use a literal lower bound.
        colossal.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.colossal_spear_scale"), draft.colossalSpearScale)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_COLOSSAL_SPEAR_SCALE).setMin(HeavensVerdictConfig.MIN_COLOSSAL_SPEAR_SCALE).setMax(HeavensVerdictConfig.MAX_COLOSSAL_SPEAR_SCALE)
                .setTooltip(Component.translatable("config.heavens-verdict.colossal_spear_scale.tooltip"))
                .setSaveConsumer(value -> draft.colossalSpearScale = value).build());
        colossal.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.colossal_spear_speed"), draft.colossalSpearSpeedMultiplier)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_COLOSSAL_SPEAR_SPEED_MULTIPLIER).setMin(HeavensVerdictConfig.MIN_COLOSSAL_SPEAR_SPEED_MULTIPLIER).setMax(HeavensVerdictConfig.MAX_COLOSSAL_SPEAR_SPEED_MULTIPLIER)
                .setTooltip(Component.translatable("config.heavens-verdict.colossal_spear_speed.tooltip"))
                .setSaveConsumer(value -> draft.colossalSpearSpeedMultiplier = value).build());
        // The lower bound is the literal 0.0 rather than a constant, so zero impact damage is an
        // accepted value.
        colossal.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.colossal_impact_damage"), draft.colossalImpactDamage)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_COLOSSAL_IMPACT_DAMAGE).setMin(0.0D).setMax(HeavensVerdictConfig.MAX_COLOSSAL_IMPACT_DAMAGE)
                .setTooltip(Component.translatable("config.heavens-verdict.colossal_impact_damage.tooltip"))
                .setSaveConsumer(value -> draft.colossalImpactDamage = value).build());
        // Zero is accepted for the damage radius, and also for the lightning radius below. Each is
        // bounded above by its own MAX constant.
        colossal.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.colossal_damage_radius"), draft.colossalDamageRadius)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_COLOSSAL_DAMAGE_RADIUS).setMin(0.0D).setMax(HeavensVerdictConfig.MAX_COLOSSAL_DAMAGE_RADIUS)
                .setTooltip(Component.translatable("config.heavens-verdict.colossal_damage_radius.tooltip"))
                .setSaveConsumer(value -> draft.colossalDamageRadius = value).build());
        colossal.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.colossal_lightning_radius"), draft.colossalLightningRadius)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_COLOSSAL_LIGHTNING_RADIUS).setMin(0.0D).setMax(HeavensVerdictConfig.MAX_COLOSSAL_LIGHTNING_RADIUS)
                .setTooltip(Component.translatable("config.heavens-verdict.colossal_lightning_radius.tooltip"))
                .setSaveConsumer(value -> draft.colossalLightningRadius = value).build());
        // At least one second is required here. An entered 0 is outside the range and is not
        // accepted by the field.
        colossal.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.colossal_spear_persistence"), draft.colossalSpearPersistenceSeconds)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_COLOSSAL_SPEAR_PERSISTENCE_SECONDS).setMin(1).setMax(HeavensVerdictConfig.MAX_COLOSSAL_SPEAR_PERSISTENCE_SECONDS)
                .setTooltip(Component.translatable("config.heavens-verdict.colossal_spear_persistence.tooltip"))
                .setSaveConsumer(value -> draft.colossalSpearPersistenceSeconds = value).build());
        // Boolean toggles have no bounds; only the default and the save consumer matter.
        colossal.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.permanent_final_judgement_spears"), draft.permanentFinalJudgementSpears)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_PERMANENT_FINAL_JUDGEMENT_SPEARS)
                .setTooltip(Component.translatable("config.heavens-verdict.permanent_final_judgement_spears.tooltip"))
                .setSaveConsumer(value -> draft.permanentFinalJudgementSpears = value).build());
        // Saved independently of the permanent-spear toggle above. The screen does not link the
        // two, so any combination of the two can be saved.
        colossal.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.keep_final_judgement_chunks_loaded"), draft.keepFinalJudgementChunksLoaded)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_KEEP_FINAL_JUDGEMENT_CHUNKS_LOADED)
                .setTooltip(Component.translatable("config.heavens-verdict.keep_final_judgement_chunks_loaded.tooltip"))
                .setSaveConsumer(value -> draft.keepFinalJudgementChunksLoaded = value).build());
        // The upper bound MAX_LIGHTNING_DAMAGE_MULTIPLIER is shared with the chain lightning and
        // stormpath damage multipliers, so changing that constant widens or narrows all three
        // fields at once.
        colossal.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.final_judgement_lightning_damage_multiplier"), draft.finalJudgementLightningDamageMultiplier)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_FINAL_JUDGEMENT_LIGHTNING_DAMAGE_MULTIPLIER).setMin(0.0D).setMax(HeavensVerdictConfig.MAX_LIGHTNING_DAMAGE_MULTIPLIER)
                .setTooltip(Component.translatable("config.heavens-verdict.final_judgement_lightning_damage_multiplier.tooltip"))
                .setSaveConsumer(value -> draft.finalJudgementLightningDamageMultiplier = value).build());
        // The three debuff levels (weakness, slowness, blindness) all run from 1 to
        // MAX_FINAL_JUDGEMENT_DEBUFF_LEVEL, so level 0 cannot be entered for any of them.
        colossal.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.final_judgement_weakness_level"), draft.finalJudgementWeaknessLevel)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_FINAL_JUDGEMENT_WEAKNESS_LEVEL).setMin(1).setMax(HeavensVerdictConfig.MAX_FINAL_JUDGEMENT_DEBUFF_LEVEL)
                .setTooltip(Component.translatable("config.heavens-verdict.final_judgement_weakness_level.tooltip"))
                .setSaveConsumer(value -> draft.finalJudgementWeaknessLevel = value).build());
        // The three debuff durations share MAX_FINAL_JUDGEMENT_DEBUFF_DURATION_SECONDS as their
        // upper bound, and each needs at least one second.
        colossal.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.final_judgement_weakness_duration"), draft.finalJudgementWeaknessDurationSeconds)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_FINAL_JUDGEMENT_WEAKNESS_DURATION_SECONDS).setMin(1).setMax(HeavensVerdictConfig.MAX_FINAL_JUDGEMENT_DEBUFF_DURATION_SECONDS)
                .setTooltip(Component.translatable("config.heavens-verdict.final_judgement_weakness_duration.tooltip"))
                .setSaveConsumer(value -> draft.finalJudgementWeaknessDurationSeconds = value).build());
        // Same level bounds as weakness; only the Draft field written differs.
        colossal.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.final_judgement_slowness_level"), draft.finalJudgementSlownessLevel)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_FINAL_JUDGEMENT_SLOWNESS_LEVEL).setMin(1).setMax(HeavensVerdictConfig.MAX_FINAL_JUDGEMENT_DEBUFF_LEVEL)
                .setTooltip(Component.translatable("config.heavens-verdict.final_judgement_slowness_level.tooltip"))
                .setSaveConsumer(value -> draft.finalJudgementSlownessLevel = value).build());
        // Same duration bounds as the weakness duration.
        colossal.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.final_judgement_slowness_duration"), draft.finalJudgementSlownessDurationSeconds)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_FINAL_JUDGEMENT_SLOWNESS_DURATION_SECONDS).setMin(1).setMax(HeavensVerdictConfig.MAX_FINAL_JUDGEMENT_DEBUFF_DURATION_SECONDS)
                .setTooltip(Component.translatable("config.heavens-verdict.final_judgement_slowness_duration.tooltip"))
                .setSaveConsumer(value -> draft.finalJudgementSlownessDurationSeconds = value).build());
        // Same level bounds as the other two debuffs.
        colossal.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.final_judgement_blindness_level"), draft.finalJudgementBlindnessLevel)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_FINAL_JUDGEMENT_BLINDNESS_LEVEL).setMin(1).setMax(HeavensVerdictConfig.MAX_FINAL_JUDGEMENT_DEBUFF_LEVEL)
                .setTooltip(Component.translatable("config.heavens-verdict.final_judgement_blindness_level.tooltip"))
                .setSaveConsumer(value -> draft.finalJudgementBlindnessLevel = value).build());
        // Last entry of the colossal tab, with the shared duration bounds.
        colossal.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.final_judgement_blindness_duration"), draft.finalJudgementBlindnessDurationSeconds)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_FINAL_JUDGEMENT_BLINDNESS_DURATION_SECONDS).setMin(1).setMax(HeavensVerdictConfig.MAX_FINAL_JUDGEMENT_DEBUFF_DURATION_SECONDS)
                .setTooltip(Component.translatable("config.heavens-verdict.final_judgement_blindness_duration.tooltip"))
                .setSaveConsumer(value -> draft.finalJudgementBlindnessDurationSeconds = value).build());
        // Holds only the two chain lightning settings.
        ConfigCategory lightning = builder.getOrCreateCategory(Component.translatable("config.heavens-verdict.category.lightning"));
        // The upper bound MAX_LIGHTNING_RADIUS is shared with the stormpath base radius below.
        // Zero is accepted.
        lightning.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.chain_lightning_radius"), draft.chainLightningRadius)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_CHAIN_LIGHTNING_RADIUS).setMin(0.0D).setMax(HeavensVerdictConfig.MAX_LIGHTNING_RADIUS)
                .setTooltip(Component.translatable("config.heavens-verdict.chain_lightning_radius.tooltip"))
                .setSaveConsumer(value -> draft.chainLightningRadius = value).build());
        lightning.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.chain_lightning_damage_multiplier"), draft.chainLightningDamageMultiplier)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_CHAIN_LIGHTNING_DAMAGE_MULTIPLIER).setMin(0.0D).setMax(HeavensVerdictConfig.MAX_LIGHTNING_DAMAGE_MULTIPLIER)
                .setTooltip(Component.translatable("config.heavens-verdict.chain_lightning_damage_multiplier.tooltip"))
                .setSaveConsumer(value -> draft.chainLightningDamageMultiplier = value).build());
        // Groups the stormpath settings; the minimum-stacks field here is range-checked against
        // the overcharge stack constant.
        ConfigCategory stormpath = builder.getOrCreateCategory(Component.translatable("config.heavens-verdict.category.stormpath"));
        // Unlike the other duration fields, this one accepts 0 seconds as a valid value.
        stormpath.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.stormpath_duration"), draft.stormpathColumnDurationSeconds)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_COLUMN_DURATION_SECONDS).setMin(0).setMax(HeavensVerdictConfig.MAX_STORMPATH_COLUMN_DURATION_SECONDS)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_duration.tooltip"))
                .setSaveConsumer(value -> draft.stormpathColumnDurationSeconds = value).build());
        // The upper bound is the MAX_OVERCHARGE_STACKS constant, not the value entered in the
        // overcharge max-stacks field. So each field is checked only on its own: a maximum of 0
        // stacks and a minimum of 1 can both be saved.
        stormpath.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.stormpath_minimum_stacks"), draft.stormpathMinimumStacks)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_MINIMUM_STACKS).setMin(1).setMax(HeavensVerdictConfig.MAX_OVERCHARGE_STACKS)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_minimum_stacks.tooltip"))
                .setSaveConsumer(value -> draft.stormpathMinimumStacks = value).build());
        // The teleport range needs at least 1.0, so a zero range cannot be saved.
        stormpath.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.stormpath_teleport_range"), draft.stormpathTeleportRange)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_TELEPORT_RANGE).setMin(1.0D).setMax(HeavensVerdictConfig.MAX_STORMPATH_TELEPORT_RANGE)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_teleport_range.tooltip"))
                .setSaveConsumer(value -> draft.stormpathTeleportRange = value).build());
        // Width is a whole number of at least 1, bounded by MAX_STORMPATH_PATH_WIDTH.
        stormpath.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.stormpath_path_width"), draft.stormpathPathWidth)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_PATH_WIDTH).setMin(1).setMax(HeavensVerdictConfig.MAX_STORMPATH_PATH_WIDTH)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_path_width.tooltip"))
                .setSaveConsumer(value -> draft.stormpathPathWidth = value).build());
        // Shares MAX_LIGHTNING_RADIUS with the chain lightning radius; zero is accepted.
        stormpath.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.stormpath_base_radius"), draft.stormpathBaseLightningRadius)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_BASE_LIGHTNING_RADIUS).setMin(0.0D).setMax(HeavensVerdictConfig.MAX_LIGHTNING_RADIUS)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_base_radius.tooltip"))
                .setSaveConsumer(value -> draft.stormpathBaseLightningRadius = value).build());
        // Shares MAX_LIGHTNING_DAMAGE_MULTIPLIER with the other two lightning damage multipliers.
        stormpath.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.stormpath_damage_multiplier"), draft.stormpathDamageMultiplier)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_DAMAGE_MULTIPLIER).setMin(0.0D).setMax(HeavensVerdictConfig.MAX_LIGHTNING_DAMAGE_MULTIPLIER)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_damage_multiplier.tooltip"))
                .setSaveConsumer(value -> draft.stormpathDamageMultiplier = value).build());
        // The bounds here are the literals 1 and 8 instead of constants from HeavensVerdictConfig.
        // Changing the limits kept in that class leaves this field's range unchanged.
        stormpath.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.stormpath_spacing"), draft.stormpathLightningSpacing)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_LIGHTNING_SPACING).setMin(1).setMax(8)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_spacing.tooltip"))
                .setSaveConsumer(value -> draft.stormpathLightningSpacing = value).build());
        // Zero is allowed, so no vertical adjustment is a valid setting.
        stormpath.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.stormpath_vertical_adjustment"), draft.stormpathMaxVerticalAdjustment)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_MAX_VERTICAL_ADJUSTMENT).setMin(0).setMax(HeavensVerdictConfig.MAX_STORMPATH_VERTICAL_ADJUSTMENT)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_vertical_adjustment.tooltip"))
                .setSaveConsumer(value -> draft.stormpathMaxVerticalAdjustment = value).build());
        // Height must be at least 1.0, with MAX_STORMPATH_COLUMN_HEIGHT as the ceiling.
        stormpath.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.stormpath_column_height"), draft.stormpathColumnHeight)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_COLUMN_HEIGHT).setMin(1.0D).setMax(HeavensVerdictConfig.MAX_STORMPATH_COLUMN_HEIGHT)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_column_height.tooltip"))
                .setSaveConsumer(value -> draft.stormpathColumnHeight = value).build());
        // A percentage field from 0 to MAX_PARTICLE_DENSITY_PERCENT, the same bounds as the
        // general particle density in the visuals tab.
        stormpath.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.stormpath_particle_density"), draft.stormpathParticleDensityPercent)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_STORMPATH_PARTICLE_DENSITY_PERCENT).setMin(0).setMax(HeavensVerdictConfig.MAX_PARTICLE_DENSITY_PERCENT)
                .setTooltip(Component.translatable("config.heavens-verdict.stormpath_particle_density.tooltip"))
                .setSaveConsumer(value -> draft.stormpathParticleDensityPercent = value).build());
        // Holds the overcharge stack settings; the stack limit also bounds the stormpath
        // minimum-stacks field above.
        ConfigCategory overcharge = builder.getOrCreateCategory(Component.translatable("config.heavens-verdict.category.overcharge"));
        // A double, so fractional percentages per stack are accepted. Zero is allowed.
        overcharge.addEntry(entries.startDoubleField(Component.translatable("config.heavens-verdict.overcharge_attack_speed_per_stack"), draft.overchargeAttackSpeedPercentPerStack)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_OVERCHARGE_ATTACK_SPEED_PERCENT_PER_STACK).setMin(0.0D).setMax(HeavensVerdictConfig.MAX_OVERCHARGE_ATTACK_SPEED_PERCENT_PER_STACK)
                .setTooltip(Component.translatable("config.heavens-verdict.overcharge_attack_speed_per_stack.tooltip"))
                .setSaveConsumer(value -> draft.overchargeAttackSpeedPercentPerStack = value).build());
        // The decay time needs at least one second.
        overcharge.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.overcharge_stack_decay"), draft.overchargeStackDecaySeconds)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_OVERCHARGE_STACK_DECAY_SECONDS).setMin(1).setMax(HeavensVerdictConfig.MAX_OVERCHARGE_STACK_DECAY_SECONDS)
                .setTooltip(Component.translatable("config.heavens-verdict.overcharge_stack_decay.tooltip"))
                .setSaveConsumer(value -> draft.overchargeStackDecaySeconds = value).build());
        // The lower bound is 0 here but 1 for the stormpath minimum stacks. Both share
        // MAX_OVERCHARGE_STACKS as their upper bound.
        overcharge.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.overcharge_max_stacks"), draft.overchargeMaxStacks)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_OVERCHARGE_MAX_STACKS).setMin(0).setMax(HeavensVerdictConfig.MAX_OVERCHARGE_STACKS)
                .setTooltip(Component.translatable("config.heavens-verdict.overcharge_max_stacks.tooltip"))
                .setSaveConsumer(value -> draft.overchargeMaxStacks = value).build());
        // Holds the lunge toggles and the duration of its speed bonus.
        ConfigCategory lunge = builder.getOrCreateCategory(Component.translatable("config.heavens-verdict.category.lunge"));
        lunge.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.disable_lunge_hunger"), draft.disableLungeHungerDrain)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_DISABLE_LUNGE_HUNGER_DRAIN)
                .setTooltip(Component.translatable("config.heavens-verdict.disable_lunge_hunger.tooltip"))
                .setSaveConsumer(value -> draft.disableLungeHungerDrain = value).build());
        // This toggle and the duration below are saved independently. The duration keeps its value
        // even while the bonus is disabled.
        lunge.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.enable_lunge_speed"), draft.enableLungeSpeedBonus)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_ENABLE_LUNGE_SPEED_BONUS)
                .setTooltip(Component.translatable("config.heavens-verdict.enable_lunge_speed.tooltip"))
                .setSaveConsumer(value -> draft.enableLungeSpeedBonus = value).build());
        // The duration needs at least one second.
        lunge.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.lunge_speed_duration"), draft.lungeSpeedDurationSeconds)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_LUNGE_SPEED_DURATION_SECONDS).setMin(1).setMax(HeavensVerdictConfig.MAX_LUNGE_SPEED_DURATION_SECONDS)
                .setTooltip(Component.translatable("config.heavens-verdict.lunge_speed_duration.tooltip"))
                .setSaveConsumer(value -> draft.lungeSpeedDurationSeconds = value).build());
        // Holds the particle and trail toggles and the general particle density.
        ConfigCategory visuals = builder.getOrCreateCategory(Component.translatable("config.heavens-verdict.category.visuals"));
        // Each visual toggle below writes its own Draft field and has its own default constant.
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.enable_thrown_trail"), draft.enableThrownSparkTrail)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_ENABLE_THROWN_SPARK_TRAIL)
                .setTooltip(Component.translatable("config.heavens-verdict.enable_thrown_trail.tooltip"))
                .setSaveConsumer(value -> draft.enableThrownSparkTrail = value).build());
        // Same toggle pattern as the thrown trail above.
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.enable_lunge_trail"), draft.enableLungeSparkTrail)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_ENABLE_LUNGE_SPARK_TRAIL)
                .setTooltip(Component.translatable("config.heavens-verdict.enable_lunge_trail.tooltip"))
                .setSaveConsumer(value -> draft.enableLungeSparkTrail = value).build());
        // Same toggle pattern; it writes enableThrowChargeParticles.
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.enable_throw_charge_particles"), draft.enableThrowChargeParticles)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_ENABLE_THROW_CHARGE_PARTICLES)
                .setTooltip(Component.translatable("config.heavens-verdict.enable_throw_charge_particles.tooltip"))
                .setSaveConsumer(value -> draft.enableThrowChargeParticles = value).build());
        // Same toggle pattern; it writes enableStormpathChargeParticles.
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.enable_stormpath_charge_particles"), draft.enableStormpathChargeParticles)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_ENABLE_STORMPATH_CHARGE_PARTICLES)
                .setTooltip(Component.translatable("config.heavens-verdict.enable_stormpath_charge_particles.tooltip"))
                .setSaveConsumer(value -> draft.enableStormpathChargeParticles = value).build());
        // Same toggle pattern; it writes enableChainLightningTargetParticles.
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.enable_chain_target_particles"), draft.enableChainLightningTargetParticles)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_ENABLE_CHAIN_LIGHTNING_TARGET_PARTICLES)
                .setTooltip(Component.translatable("config.heavens-verdict.enable_chain_target_particles.tooltip"))
                .setSaveConsumer(value -> draft.enableChainLightningTargetParticles = value).build());
        // Last toggle of the visuals tab.
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("config.heavens-verdict.enable_overcharge_particles"), draft.enableOverchargeParticles)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_ENABLE_OVERCHARGE_PARTICLES)
                .setTooltip(Component.translatable("config.heavens-verdict.enable_overcharge_particles.tooltip"))
                .setSaveConsumer(value -> draft.enableOverchargeParticles = value).build());
        // Uses the same 0 to MAX_PARTICLE_DENSITY_PERCENT range as the stormpath particle density,
        // but writes a separate Draft field.
        visuals.addEntry(entries.startIntField(Component.translatable("config.heavens-verdict.particle_density"), draft.particleDensityPercent)
                .setDefaultValue(HeavensVerdictConfig.DEFAULT_PARTICLE_DENSITY_PERCENT).setMin(0).setMax(HeavensVerdictConfig.MAX_PARTICLE_DENSITY_PERCENT)
                .setTooltip(Component.translatable("config.heavens-verdict.particle_density.tooltip"))
                .setSaveConsumer(value -> draft.particleDensityPercent = value).build());
        // Cloth Config runs this after it has called the save consumers of the entries, so the
        // Draft already holds every edited value when toData is called.
        builder.setSavingRunnable(() -> {
            // A fresh data object is built on each save, so values handed on earlier are not
            // changed through the Draft.
            HeavensVerdictConfigData config = draft.toData();
            // In local mode, apply runs first and save second, so save is only called after the
            // new values have been handed to HeavensVerdictConfig.
            if (!serverMode) {
                HeavensVerdictConfig.apply(config); HeavensVerdictConfig.save();
            } else if (canEdit) {
                // In server mode the data goes only to ServerConfigClientState; the local
                // configuration is neither applied nor saved.
                ServerConfigClientState.save(config);
            }
        });
        // Returns the screen without opening it; the caller decides when to display it.
        return builder.build();
    }

    /**
     * A mutable copy of HeavensVerdictConfigData with one field per value. Entries read it for
     * start values and write it in their save consumers, and toData rebuilds the data object from
     * it.
     */
    private static final class Draft {
        /**
         * The fields follow the order of the constructor arguments in toData, grouped the same way
         * as the screen's tabs.
         */
        private double throwSpeedMultiplier;
        private double colossalSpearScale;
        private double colossalSpearSpeedMultiplier;
        private double colossalImpactDamage;
        private double colossalDamageRadius;
        private double colossalLightningRadius;
        /**
         * This multiplier sits among the colossal doubles, before the persistence seconds,
         * matching its place in the constructor call below.
         */
        private double finalJudgementLightningDamageMultiplier;
        /**
         * The first int field; the colossal and final judgement settings end at the blindness
         * duration.
         */
        private int colossalSpearPersistenceSeconds;
        private boolean permanentFinalJudgementSpears;
        private boolean keepFinalJudgementChunksLoaded;
        private int finalJudgementWeaknessLevel;
        private int finalJudgementWeaknessDurationSeconds;
        private int finalJudgementSlownessLevel;
        private int finalJudgementSlownessDurationSeconds;
        private int finalJudgementBlindnessLevel;
        private int finalJudgementBlindnessDurationSeconds;
        /**
         * Chain lightning values, shown in the lightning tab.
         */
        private double chainLightningRadius;
        private double chainLightningDamageMultiplier;
        /**
         * The stormpath values run through stormpathParticleDensityPercent, in the order that
         * toData passes them.
         */
        private int stormpathColumnDurationSeconds;
        private int stormpathMinimumStacks;
        private double stormpathTeleportRange;
        private int stormpathPathWidth;
        private double stormpathBaseLightningRadius;
        private double stormpathDamageMultiplier;
        private int stormpathLightningSpacing;
        private int stormpathMaxVerticalAdjustment;
        private double stormpathColumnHeight;
        private int stormpathParticleDensityPercent;
        /**
         * The overcharge values, followed by the lunge and visual settings.
         */
        private double overchargeAttackSpeedPercentPerStack;
        private int overchargeStackDecaySeconds;
        private int overchargeMaxStacks;
        private boolean disableLungeHungerDrain;
        private boolean enableLungeSpeedBonus;
        private int lungeSpeedDurationSeconds;
        /**
         * Visual toggles and the general particle density close the list, as they close the
         * argument list in toData.
         */
        private boolean enableThrownSparkTrail;
        private boolean enableLungeSparkTrail;
        private boolean enableThrowChargeParticles;
        private boolean enableStormpathChargeParticles;
        private boolean enableChainLightningTargetParticles;
        private boolean enableOverchargeParticles;
        private int particleDensityPercent;

        /**
         * Copies every value through the accessors of the source without clamping. A value outside
         * an entry's range is carried over unchanged and shown as that entry's start value.
         */
        private Draft(HeavensVerdictConfigData config) {
            throwSpeedMultiplier = config.throwSpeedMultiplier();
            colossalSpearScale = config.colossalSpearScale();
            colossalSpearSpeedMultiplier = config.colossalSpearSpeedMultiplier();
            colossalImpactDamage = config.colossalImpactDamage();
            colossalDamageRadius = config.colossalDamageRadius();
            colossalLightningRadius = config.colossalLightningRadius();
            finalJudgementLightningDamageMultiplier = config.finalJudgementLightningDamageMultiplier();
            colossalSpearPersistenceSeconds = config.colossalSpearPersistenceSeconds();
            permanentFinalJudgementSpears = config.permanentFinalJudgementSpears();
            keepFinalJudgementChunksLoaded = config.keepFinalJudgementChunksLoaded();
            finalJudgementWeaknessLevel = config.finalJudgementWeaknessLevel();
            finalJudgementWeaknessDurationSeconds = config.finalJudgementWeaknessDurationSeconds();
            finalJudgementSlownessLevel = config.finalJudgementSlownessLevel();
            finalJudgementSlownessDurationSeconds = config.finalJudgementSlownessDurationSeconds();
            finalJudgementBlindnessLevel = config.finalJudgementBlindnessLevel();
            finalJudgementBlindnessDurationSeconds = config.finalJudgementBlindnessDurationSeconds();
            chainLightningRadius = config.chainLightningRadius();
            chainLightningDamageMultiplier = config.chainLightningDamageMultiplier();
            stormpathColumnDurationSeconds = config.stormpathColumnDurationSeconds();
            stormpathMinimumStacks = config.stormpathMinimumStacks();
            stormpathTeleportRange = config.stormpathTeleportRange();
            stormpathPathWidth = config.stormpathPathWidth();
            stormpathBaseLightningRadius = config.stormpathBaseLightningRadius();
            stormpathDamageMultiplier = config.stormpathDamageMultiplier();
            stormpathLightningSpacing = config.stormpathLightningSpacing();
            stormpathMaxVerticalAdjustment = config.stormpathMaxVerticalAdjustment();
            stormpathColumnHeight = config.stormpathColumnHeight();
            stormpathParticleDensityPercent = config.stormpathParticleDensityPercent();
            overchargeAttackSpeedPercentPerStack = config.overchargeAttackSpeedPercentPerStack();
            overchargeStackDecaySeconds = config.overchargeStackDecaySeconds();
            overchargeMaxStacks = config.overchargeMaxStacks();
            disableLungeHungerDrain = config.disableLungeHungerDrain();
            enableLungeSpeedBonus = config.enableLungeSpeedBonus();
            lungeSpeedDurationSeconds = config.lungeSpeedDurationSeconds();
            enableThrownSparkTrail = config.enableThrownSparkTrail();
            enableLungeSparkTrail = config.enableLungeSparkTrail();
            enableThrowChargeParticles = config.enableThrowChargeParticles();
            enableStormpathChargeParticles = config.enableStormpathChargeParticles();
            enableChainLightningTargetParticles = config.enableChainLightningTargetParticles();
            enableOverchargeParticles = config.enableOverchargeParticles();
            particleDensityPercent = config.particleDensityPercent();
        }

        /**
         * Arguments are positional and must match the constructor's parameter order. Many
         * neighbours share a type: for example, colossalDamageRadius and colossalLightningRadius
         * are both doubles, so swapping them still compiles and silently exchanges the two
         * settings.
         */
        private HeavensVerdictConfigData toData() {
            return new HeavensVerdictConfigData(
                    throwSpeedMultiplier, colossalSpearScale, colossalSpearSpeedMultiplier, colossalImpactDamage,
                    colossalDamageRadius, colossalLightningRadius, finalJudgementLightningDamageMultiplier,
                    colossalSpearPersistenceSeconds, permanentFinalJudgementSpears, keepFinalJudgementChunksLoaded,
                    finalJudgementWeaknessLevel,
                    finalJudgementWeaknessDurationSeconds, finalJudgementSlownessLevel, finalJudgementSlownessDurationSeconds,
                    finalJudgementBlindnessLevel, finalJudgementBlindnessDurationSeconds,
                    chainLightningRadius, chainLightningDamageMultiplier,
                    stormpathColumnDurationSeconds, stormpathMinimumStacks, stormpathTeleportRange, stormpathPathWidth,
                    stormpathBaseLightningRadius, stormpathDamageMultiplier, stormpathLightningSpacing, stormpathMaxVerticalAdjustment,
                    stormpathColumnHeight, stormpathParticleDensityPercent,
                    overchargeAttackSpeedPercentPerStack, overchargeStackDecaySeconds, overchargeMaxStacks,
                    disableLungeHungerDrain, enableLungeSpeedBonus, lungeSpeedDurationSeconds,
                    enableThrownSparkTrail, enableLungeSparkTrail,
                    enableThrowChargeParticles, enableStormpathChargeParticles, enableChainLightningTargetParticles,
                    enableOverchargeParticles, particleDensityPercent);
        }
    }
}
