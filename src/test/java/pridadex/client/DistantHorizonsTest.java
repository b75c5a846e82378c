/*
 * Covers how a far Colossal Verdict monument, set up by FarMonumentTest.farMonument(), is drawn
 * with StandInDistantHorizons installed. With generic rendering on, the monument goes to Distant
 * Horizons as one box group that is active only while the vanilla frame has no render state for
 * it; with generic rendering off, vanilla draws it and no group is active. uninstall restores the
 * plain setup, reloads config and resets render distance to 12 for later tests.
 */
package pridadex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.seibel.distanthorizons.api.StandInDistantHorizons;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderableBoxGroup;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import pridadex.GameFixture;
import pridadex.config.HeavensVerdictConfig;
import pridadex.entity.ColossalVerdictEntity;

/** Job 19: far monuments through Distant Horizons, and the vanilla fallback. */
class DistantHorizonsTest {
    @AfterEach
    void uninstall() {
        StandInDistantHorizons.uninstall();
        HeavensVerdictConfig.load();
        Minecraft.getInstance().renderDistance = 12;
    }

    @Test
    void farMonumentBecomesABoxGroupActiveOnlyWhileVanillaDoesNotDrawIt() {
        StandInDistantHorizons.install();
        GameFixture fixture = FarMonumentTest.farMonument();
        Minecraft client = fixture.game.client();
        IDhApiLevelWrapper wrapper = StandInDistantHorizons.loadLevel(client.level);

        // At render distance 12 the vanilla frame holds no entity state, so the box group is the
        // only drawing.
        assertTrue(client.renderFrame(0.0F).state().entityRenderStates.isEmpty());
        List<IDhApiRenderableBoxGroup> groups = wrapper.getRenderRegister().getGroups();
        assertEquals(1, groups.size());
        // Three stacked boxes for each of the 16 elements of the item model.
        assertEquals(16 * 3, groups.get(0).getBoxes().size());
        // The mask keeps only the low 24 colour bits, so alpha does not affect the check.
        assertEquals(0xFFFFFF, groups.get(0).getBoxes().get(0).color.getRGB() & 0xFFFFFF);
        assertTrue(groups.get(0).isActive());
        assertEquals(15, groups.get(0).getSkyLight());

        // At 32 the monument is inside vanilla range; the same group stays registered but turns
        // inactive rather than being removed.
        client.renderDistance = 32;
        assertEquals(1, client.renderFrame(0.0F).state().entityRenderStates.size());
        assertFalse(groups.get(0).isActive());

        // Dismissing the monument removes its group within one tick.
        fixture.all(ColossalVerdictEntity.class).get(0).dismissFinalJudgement();
        fixture.game.tick();
        assertTrue(wrapper.getRenderRegister().getGroups().isEmpty());
    }

    @Test
    void withGenericRenderingOffTheVanillaFarPathDrawsTheMonument() {
        StandInDistantHorizons.install();
        // Generic rendering is turned off before farMonument creates the monument.
        StandInDistantHorizons.setGenericRendering(false);
        GameFixture fixture = FarMonumentTest.farMonument();
        IDhApiLevelWrapper wrapper = StandInDistantHorizons.loadLevel(fixture.game.client().level);
        LevelRenderState state = fixture.game.client().renderFrame(0.0F).state();
        assertEquals(1, state.entityRenderStates.size());
        assertEquals(15728880, state.entityRenderStates.get(0).lightCoords);
        // Groups may still be registered, but none may be active.
        assertTrue(wrapper.getRenderRegister().getGroups().stream().noneMatch(IDhApiRenderableBoxGroup::isActive));
    }
}
