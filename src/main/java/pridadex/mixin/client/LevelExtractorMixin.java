/*
 * Runs after vanilla has extracted visible entities each frame and adds Final Judgement copies
 * that would otherwise be invisible. It takes the far snapshots recorded for the current dimension
 * and decides, for each one, whether vanilla or the Distant Horizons compatibility layer already
 * draws it. For snapshots neither draws, it builds a render state through the entity render
 * dispatcher, either from the loaded entity or from a fresh entity configured from the snapshot.
 * The new states are appended to the level render state, and its entity count is then updated to
 * match.
 */
package pridadex.mixin.client;

import pridadex.client.render.FinalJudgementDistantHorizonsCompat;
import pridadex.client.render.FinalJudgementFarClientRegistry;
import pridadex.entity.ColossalVerdictEntity;
import pridadex.entity.ModEntityTypes;

import java.util.Collection;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-only far rendering for the Final Judgement.
 *
 * For every far snapshot in the current dimension that neither vanilla nor Distant Horizons
 * renders, the tracked entity or a snapshot-configured proxy is extracted through the
 * EntityRenderDispatcher and appended to the already-extracted level state at full brightness.
 */
@Mixin(LevelExtractor.class)
public abstract class LevelExtractorMixin {
    @Shadow @Final private Minecraft minecraft;
    @Shadow @Final private LevelRenderer levelRenderer;
    @Shadow private ClientLevel level;

    @Inject(
            method = "extractVisibleEntities",
            at = @At("RETURN")
    )
    private void heavensVerdict$extractFarFinalJudgement(
            Camera camera,
            Frustum frustum,
            DeltaTracker deltaTracker,
            LevelRenderState levelRenderState,
            CallbackInfo ci
    ) {
        // Both the extractor's level and the client's level must be set; the snapshot lookup takes
        // the client itself.
        if (this.level == null || this.minecraft.level == null) return;

        Collection<FinalJudgementFarClientRegistry.Snapshot> snapshots =
                FinalJudgementFarClientRegistry.snapshotsFor(this.minecraft, this.level.dimension().identifier());
        if (snapshots.isEmpty()) return;

        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        // Game time in ticks, used to work out how many ticks each snapshot has left.
        long now = this.level.getGameTime();
        for (FinalJudgementFarClientRegistry.Snapshot snapshot : snapshots) {
            // Null when the entity is not loaded on this client.
            Entity tracked = this.level.getEntity(snapshot.entityUuid());
            // Vanilla counts as the owner only when the loaded entity is a ColossalVerdictEntity
            // standing in a compiled, visible section.
            boolean vanillaOwnsRender = tracked instanceof ColossalVerdictEntity
                    && this.levelRenderer.isSectionCompiledAndVisible(tracked.blockPosition());
            // Called for every snapshot, including ones vanilla draws, with the vanilla flag
            // passed in.
            boolean distantHorizonsOwnsRender =
                    FinalJudgementDistantHorizonsCompat.updateAndUse(this.minecraft, this.level, snapshot, vanillaOwnsRender);

            // Never create a second visual while the real entity is within the vanilla section
            // renderable range or represented by LOD.
            if (vanillaOwnsRender || distantHorizonsOwnsRender) continue;

            // A loaded entity outside the visible sections is reused. Otherwise a new, unspawned
            // entity is created for this snapshot on every frame.
            ColossalVerdictEntity render = tracked instanceof ColossalVerdictEntity trackedVerdict
                    ? trackedVerdict
                    : new ColossalVerdictEntity(ModEntityTypes.COLOSSAL_VERDICT, this.level);
            // Only the freshly created entity takes its position, scale and timing from the
            // snapshot; a reused entity keeps its own state.
            if (tracked != render)
                render.configureFarRenderSnapshot(snapshot.entityUuid(), snapshot.x(), snapshot.y(), snapshot.z(),
                        snapshot.renderScale(), snapshot.permanent(), snapshot.remainingTicks(now),
                        snapshot.totalTicks());

            EntityRenderState state = this.levelRenderer.entityRenderDispatcher().extractEntity(render, partialTick);
            // Replaces the light value computed during extraction with a fixed one, so the copy
            // does not depend on the light where it is drawn.
            state.lightCoords = 15728880;
            levelRenderState.entityRenderStates.add(state);
        }
        // Runs after the loop so the recorded count includes the appended states; it also runs
        // when nothing was appended.
        levelRenderState.lastEntityRenderStateCount = levelRenderState.entityRenderStates.size();
    }
}
