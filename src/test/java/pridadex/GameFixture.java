/*
 * Builds a fresh StandInGame for each instance and drives it the way a player would: holding an
 * item, holding the throw key, starting and releasing use, and pressing other key mappings. Each
 * helper ticks after changing input so the game has processed the change before a test inspects
 * state. Key mappings come from the static KeyMapping.all(), so the constructor clears them before
 * joining.
 */
package pridadex;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.StandInGame;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** A new stand-in world on flat ground, with a local player at the origin looking along +z. */
public final class GameFixture {
    public static final String THROW_KEY = "key.heavens-verdict.throw_mode";
    /**
     * Static counter gives each fixture a distinct name, Tester1, Tester2 and so on, so joins in
     * one JVM never reuse a name.
     */
    private static final AtomicInteger PLAYERS = new AtomicInteger();
    public final StandInGame game = StandInGame.start();
    public final ServerLevel level = game.overworld();
    public final ServerPlayer player;

    public GameFixture() {
        // Releases keys and drains queued clicks an earlier test may have left, looping until
        // consumeClick reports nothing queued.
        for (KeyMapping mapping : KeyMapping.all()) {
            mapping.setDown(false);
            while (mapping.consumeClick()) {
                mapping.consumeClick();
            }
        }
        // Set before the join, so the player enters a level that already has this ground height.
        level.setGroundY(0);
        player = game.join("Tester" + PLAYERS.incrementAndGet());
        game.tick();
    }

    /**
     * Returns the very stack put in the hand so a test can inspect or change it; the tick lets the
     * game see the hand change.
     */
    public ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        game.tick();
        return stack;
    }

    /**
     * Starts from ItemEnchantments.EMPTY when the stack has none; lookupOrThrow and getOrThrow
     * throw if the key is missing from the level's registry.
     */
    public static ItemStack enchant(ServerLevel level, ItemStack stack, ResourceKey<Enchantment> enchantment, int enchantmentLevel) {
        stack.set(DataComponents.ENCHANTMENTS, stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY)
                .with(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment), enchantmentLevel));
        return stack;
    }

    /** Holds the throw key and starts using the held item: a throw wind-up. */
    public void windUpThrow() {
        // The key is held for a tick before useItem, so the throw flag is in place when the use
        // starts.
        game.setKey(THROW_KEY, true);
        game.tick();
        game.useItem(InteractionHand.MAIN_HAND);
        game.tick();
    }

    /** Presses a key mapping for one tick, then lets it go. */
    public void press(String key) {
        game.setKey(key, true);
        game.tick(2);
        game.setKey(key, false);
    }

    /** Lets go of a wind-up after 10 more ticks: the newest thrown trident. */
    public ThrownTrident release() {
        // Ten ticks of charge before letting go; the key is released only after the use ends.
        game.tick(10);
        game.releaseUseItem();
        game.setKey(THROW_KEY, false);
        game.tick();
        // Only tridents within 20 blocks of the player's box are found; the helper returns the
        // last one in the list, or null if none.
        List<ThrownTrident> thrown = level.getEntitiesOfClass(ThrownTrident.class, player.getBoundingBox().inflate(20.0));
        return thrown.isEmpty() ? null : thrown.get(thrown.size() - 1);
    }

    public ThrownTrident throwHeld() {
        windUpThrow();
        return release();
    }

    public <T extends Entity> List<T> all(Class<T> type) {
        // Scans every entity in the level, unlike release, which searches only near the player.
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
