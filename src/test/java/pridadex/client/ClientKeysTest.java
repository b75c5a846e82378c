/*
 * Tests the mod's client keys through two outputs: the count of packets the client connection has
 * sent to the server, and the translation keys of overlay messages shown to the player.
 * pressWhileWindingUp adds Overcharge stacks, holds the item and winds up a throw before pressing,
 * so the cases differ only in item, stack count and key.
 */
package pridadex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

import pridadex.GameFixture;
import pridadex.entity.HeavensVerdictThrowInputState;
import pridadex.item.ModItems;
import pridadex.special.OverchargeManager;

/** Job 15: the client's keys. */
class ClientKeysTest {
    private static List<String> pressWhileWindingUp(GameFixture fixture, Item item, int stacks, String key) {
        // Stacks are added before the item is held and the wind-up starts.
        OverchargeManager.addStacks(fixture.player, stacks);
        fixture.hold(item);
        fixture.windUpThrow();
        fixture.press(key);
        // Each overlay message is cast to Component.Translatable, so a literal message fails the
        // test; an empty list means the key showed nothing.
        return fixture.player.getOverlayMessages().stream().map(message -> ((Component.Translatable) message).key()).toList();
    }

    @Test
    void throwKeyStateIsSentOnlyWhenItChanges() {
        GameFixture fixture = new GameFixture();
        Connection connection = fixture.game.client().getConnection().getConnection();
        // Counts are taken relative to this value, since joining and ticking have already sent
        // packets.
        int before = connection.sentToServer();
        fixture.game.setKey(GameFixture.THROW_KEY, true);
        fixture.game.tick(4);
        // Four ticks with the key held add exactly one packet, and releasing adds one more: the
        // state is sent on change, not every tick.
        assertEquals(before + 1, connection.sentToServer());
        assertTrue(((HeavensVerdictThrowInputState) fixture.player).heavensVerdict$isThrowModifierHeld());
        fixture.game.setKey(GameFixture.THROW_KEY, false);
        fixture.game.tick(4);
        assertEquals(before + 2, connection.sentToServer());
        assertFalse(((HeavensVerdictThrowInputState) fixture.player).heavensVerdict$isThrowModifierHeld());
    }

    @Test
    void divineStormKeyArmsOrExplainsAndIsNotSentBelowGenerationThree() {
        assertEquals(List.of("message.heavens-verdict.stormpath_armed"),
                pressWhileWindingUp(new GameFixture(), ModItems.PRIDADEX, 5, "key.heavens-verdict.divine_storm"));
        // PRIDADEX arms with 5 stacks but not with 1, so the required count is above 1 and at most
        // 5 here.
        assertEquals(List.of("message.heavens-verdict.not_overcharged_enough"),
                pressWhileWindingUp(new GameFixture(), ModItems.PRIDADEX, 1, "key.heavens-verdict.divine_storm"));
        // THUNDER_SPEAR is generation 2, below the generation 3 that supportsStormpath needs, so
        // no message appears.
        assertEquals(List.of(), pressWhileWindingUp(new GameFixture(), ModItems.THUNDER_SPEAR, 5, "key.heavens-verdict.divine_storm"));
    }

    @Test
    void colossalVerdictKeyArmsWithFullStacksAndStormpathKeySendsItsRequest() {
        assertEquals(List.of("message.heavens-verdict.colossal_verdict_armed"),
                pressWhileWindingUp(new GameFixture(), ModItems.PRIDADEX, 20, "key.heavens-verdict.colossal_verdict"));
        GameFixture fixture = new GameFixture();
        Connection connection = fixture.game.client().getConnection().getConnection();
        int before = connection.sentToServer();
        // Nothing is held and no wind-up runs, yet one tick with this key held still sends one
        // packet.
        fixture.game.setKey("key.heavens-verdict.stormpath_activate", true);
        fixture.game.tick();
        assertEquals(before + 1, connection.sentToServer());
    }
}
