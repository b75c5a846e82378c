/*
 * Checks on the client that arming Divine Storm during a throw wind-up starts one looping
 * portal-ambient sound, and that the loop stops once the wind-up ends because the held item is
 * removed. The player first gets 5 Overcharge stacks, then holds the item with the throw key down,
 * uses it and presses the Divine Storm key.
 */
package pridadex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;

import pridadex.GameFixture;
import pridadex.item.ModItems;
import pridadex.special.OverchargeManager;

/** Job 16: the Divine Storm sound loop. */
class DivineStormSoundTest {
    @Test
    void loopPlaysWhileArmedAndStopsWhenTheWindUpEnds() {
        GameFixture fixture = new GameFixture();
        OverchargeManager.addStacks(fixture.player, 5);
        fixture.hold(ModItems.PRIDADEX);
        // The throw key is set and a tick run before use, so the use starts as a throw wind-up
        // rather than a spear charge.
        fixture.game.setKey(GameFixture.THROW_KEY, true);
        fixture.game.tick();
        fixture.game.useItem(InteractionHand.MAIN_HAND);
        fixture.game.setKey("key.heavens-verdict.divine_storm", true);
        // Three ticks let the key press reach the game; exactly one sound may then be playing, the
        // loop itself.
        fixture.game.tick(3);
        var playing = fixture.game.client().getSoundManager().getPlaying();
        assertEquals(1, playing.size());
        assertEquals(SoundEvents.PORTAL_AMBIENT, playing.get(0).getSound());
        assertTrue(playing.get(0).isLooping());

        // Switching away from the item ends the wind-up on the client.
        fixture.player.setItemInHand(InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.EMPTY);
        // Two ticks give the client time to see the empty hand and stop the loop.
        fixture.game.tick(2);
        assertTrue(fixture.game.client().getSoundManager().getPlaying().isEmpty());
    }
}
