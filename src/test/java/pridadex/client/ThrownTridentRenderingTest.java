/*
 * Checks the draw submissions produced when thrown tridents and the colossal spear are rendered.
 * render takes the submissions of one client frame at partial tick 0, and throwAndRender throws a
 * held item in a fresh fixture and returns the first submission. The colossal test instead spawns
 * a strike and ticks it through embedding and into its fade; it shortens spear persistence, so the
 * after-each hook reloads the config.
 */
package pridadex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import pridadex.GameFixture;
import pridadex.config.HeavensVerdictConfig;
import pridadex.entity.ColossalVerdictEntity;
import pridadex.item.ModItems;
import pridadex.special.ColossalVerdictManager;

/** Job 17: rendering thrown tridents. */
class ThrownTridentRenderingTest {
    private static List<SubmitNodeCollector.Submission> render(GameFixture fixture) {
        return fixture.game.client().renderFrame(0.0F).collector().getSubmissions();
    }

    private static SubmitNodeCollector.Submission throwAndRender(Item item) {
        GameFixture fixture = new GameFixture();
        fixture.hold(item);
        fixture.throwHeld();
        // Relies on the thrown trident being the first submission in the frame.
        return render(fixture).get(0);
    }

    @AfterEach
    void restoreConfig() {
        HeavensVerdictConfig.load();
    }

    @Test
    void lineageTridentsDrawTheirSyncedItemAndOthersTheVanillaTrident() {
        SubmitNodeCollector.Submission heavensVerdict = throwAndRender(ModItems.PRIDADEX);
        assertEquals("item", heavensVerdict.model());
        // The item model of Heaven's Verdict has 16 elements, one quad each.
        assertEquals(16, heavensVerdict.quads().size());
        // A vanilla trident gets no lineage treatment and is drawn with the plain trident model.
        assertEquals("minecraft:trident", throwAndRender(Items.TRIDENT).model());
    }

    @Test
    void colossalSpearIsScaledFixedInOrientationAndFadesAtTheEndOfItsLife() {
        GameFixture fixture = new GameFixture();
        // One second of persistence keeps the wait for the fade short.
        HeavensVerdictConfig.get().colossalSpearPersistenceSeconds = 1;
        ColossalVerdictManager.spawnStrike(fixture.level, new Vec3(0, 0, 8), fixture.player, ModItems.PRIDADEX.getDefaultInstance());
        ColossalVerdictEntity spear = fixture.all(ColossalVerdictEntity.class).get(0);
        // Yaw 73 is set before embedding, yet the expected pose below does not contain it, so the
        // embedded orientation ignores the entity's yaw.
        spear.setYRot(73.0F);
        fixture.game.tick(45);
        assertTrue(spear.isFinalJudgementEmbedded());

        SubmitNodeCollector.Submission submission = render(fixture).get(0);
        assertEquals(10.0F, submission.pose().getScale(new Vector3f()).x, 1.0E-3F);
        // Expected rotation: Y by -90 degrees, then X by 180, then Z by 45; scaling the 3x3 part
        // by 0.1 removes the factor-10 scale so it can be compared with the pure rotation.
        Quaternionf expected = new Quaternionf().rotationY((float) Math.toRadians(-90)).rotateX((float) Math.PI).rotateZ((float) Math.toRadians(45));
        assertTrue(submission.pose().get3x3(new Matrix3f()).scale(0.1F).equals(new Matrix3f().rotation(expected), 1.0E-4F));
        // No tint while the spear is fully visible.
        assertTrue(submission.tints().isEmpty());

        while (spear.getFinalJudgementRemainingTicks() > 1) {
            fixture.game.tick();
        }
        // One tick left of a two-tick fade: half alpha, drawn translucent.
        assertEquals(128, ARGB.alpha(render(fixture).get(0).tints().get(0)));
        // The fading quad's render type must be translucent for the reduced alpha to show.
        assertTrue(render(fixture).get(0).quads().get(0).materialInfo().renderType().translucent());
    }
}
