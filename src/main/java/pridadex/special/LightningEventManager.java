/*
 * Tracks each overcharged lightning attack as an event keyed by a random UUID, and pays back
 * overcharge stacks once the event settles or expires. A caller opens an event with begin and
 * passes the returned id to later hits. Those hits feed recordSuccessfulHit, isDuplicate,
 * markDamaged and the weapon lookups. A call to complete then schedules settlement a few ticks
 * later. The end-of-server-tick handler computes the refund from the event kind, its invested
 * stacks and its distinct victims, grants it to the owner if online and alive, and drops the
 * event.
 */
package pridadex.special;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class LightningEventManager {
    public enum Kind {
        ORDINARY_CHAIN(true),
        STORMPATH(true),
        FINAL_JUDGEMENT(false);

        /**
         * Only kinds with this flag set can ever yield a refund; FINAL_JUDGEMENT is excluded
         * before any victim count is looked at.
         */
        private final boolean refunds;

        Kind(boolean refunds) {
            this.refunds = refunds;
        }
    }

    /**
     * Concurrent map so lookups from hit handlers and removal inside the tick iteration do not
     * conflict; entries are removed only by tick.
     */
    private static final Map<UUID, Event> EVENTS = new ConcurrentHashMap<>();
    /**
     * Delay between complete and settlement, so hits that land during those ticks still count
     * toward the refund.
     */
    private static final int SETTLE_TICKS = 8;
    /**
     * Upper bound of 1,200 ticks on an event's life, so one that is never completed is still
     * settled and removed.
     */
    private static final int ABANDONED_EVENT_TICKS = 1_200;

    private LightningEventManager() {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(LightningEventManager::tick);
    }

    /**
     * The weapon is copied so later changes to the player's held stack do not alter the damage or
     * enchantments used for this event; negative invested stacks are clamped to 0.
     */
    public static UUID begin(ServerPlayer owner, ItemStack sourceWeapon, int investedStacks, Kind kind) {
        UUID id = UUID.randomUUID();
        EVENTS.put(id, new Event(
            owner.getUUID(),
            owner.level(),
            sourceWeapon.copy(),
            Math.max(0, investedStacks),
            kind,
            owner.level().getGameTime() + ABANDONED_EVENT_TICKS
        ));
        return id;
    }

    /**
     * Returns true only the first time a given Mob or Player is recorded for this event; any other
     * entity type, an unknown id or a repeat hit returns false and does not grow the refund.
     */
    public static boolean recordSuccessfulHit(UUID eventId, Entity target) {
        if (eventId == null) {
            return false;
        }
        Event event = EVENTS.get(eventId);
        if (event == null || !(target instanceof Mob || target instanceof Player)) {
            return false;
        }
        return event.victims.add(target.getUUID());
    }

    public static void complete(UUID eventId) {
        if (eventId == null) {
            return;
        }
        Event event = EVENTS.get(eventId);
        if (event != null) {
            // Calling this again pushes settlement later, because it always overwrites the earlier
            // deadline.
            event.completeAt = event.level.getGameTime() + SETTLE_TICKS;
        }
    }

    /**
     * Checks damagedVictims, which is kept apart from victims, so damage deduplication does not
     * depend on refund counting.
     */
    public static boolean isDuplicate(UUID eventId, Entity target) {
        if (eventId == null) {
            return false;
        }
        Event event = EVENTS.get(eventId);
        return event != null && event.damagedVictims.contains(target.getUUID());
    }

    public static void markDamaged(UUID eventId, Entity target) {
        if (eventId == null) {
            return;
        }
        Event event = EVENTS.get(eventId);
        if (event != null) {
            event.damagedVictims.add(target.getUUID());
        }
    }

    public static ServerPlayer owner(MinecraftServer server, UUID eventId) {
        if (eventId == null) {
            return null;
        }
        Event event = EVENTS.get(eventId);
        // Returns null when the event is gone or the owner is offline.
        return event == null ? null : server.getPlayerList().getPlayer(event.ownerId);
    }

    public static boolean isOwnedBy(UUID eventId, Entity target) {
        if (eventId == null) {
            return false;
        }
        Event event = EVENTS.get(eventId);
        return event != null && event.ownerId.equals(target.getUUID());
    }

    public static ItemStack sourceWeapon(UUID eventId) {
        if (eventId == null) {
            return ItemStack.EMPTY;
        }
        Event event = EVENTS.get(eventId);
        // Hands out a fresh copy each time so callers cannot modify the stored weapon.
        return event == null ? ItemStack.EMPTY : event.sourceWeapon.copy();
    }

    public static float weaponDamage(
        UUID eventId,
        ServerLevel level,
        Entity target,
        DamageSource damageSource
    ) {
        // Unlike the methods above, there is no null check on eventId before the map lookup.
        Event event = EVENTS.get(eventId);
        if (event == null) {
            return 0.0F;
        }
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(event.ownerId);
        if (owner == null) {
            return 0.0F;
        }
        // Damage is computed against the current owner but with the weapon as captured at begin.
        return EffectiveWeaponDamage.against(level, owner, event.sourceWeapon, target, damageSource);
    }

    public static void applyPostAttackEffects(
        UUID eventId,
        ServerLevel level,
        Entity target,
        DamageSource damageSource
    ) {
        Event event = EVENTS.get(eventId);
        if (event != null) {
            EnchantmentHelper.doPostAttackEffectsWithItemSource(
                level,
                target,
                damageSource,
                event.sourceWeapon
            );
        }
    }

    private static void tick(MinecraftServer server) {
        for (Iterator<Map.Entry<UUID, Event>> iterator = EVENTS.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<UUID, Event> entry = iterator.next();
            Event event = entry.getValue();
            // Time is read from the event's own level, so deadlines follow that dimension's game
            // time.
            long now = event.level.getGameTime();
            if ((event.completeAt >= 0 && now >= event.completeAt) || now >= event.expiresAt) {
                int refund = refundAmount(event);
                if (refund > 0) {
                    ServerPlayer owner = server.getPlayerList().getPlayer(event.ownerId);
                    if (owner != null && owner.isAlive()) {
                        OverchargeManager.addStacks(owner, refund);
                    }
                }
                // The two-argument remove deletes the entry only if it still maps to this same
                // event.
                EVENTS.remove(entry.getKey(), event);
            }
        }
    }

    /**
     * Example: ORDINARY_CHAIN with 3 invested stacks and 2 victims refunds 3 + 2 - 1 = 4; with no
     * victims it refunds 3 - 1 = 2. STORMPATH refunds by the same formula, but only if complete
     * was called and at least one victim was recorded, so an expired STORMPATH event refunds 0.
     */
    private static int refundAmount(Event event) {
        if (!event.kind.refunds) {
            return 0;
        }
        if (event.kind == Kind.ORDINARY_CHAIN) {
            if (event.victims.isEmpty()) {
                return Math.max(0, event.investedStacks - 1);
            }
            return Math.max(0, event.investedStacks + event.victims.size() - 1);
        }
        if (event.completeAt >= 0 && !event.victims.isEmpty()) {
            return Math.max(0, event.investedStacks + event.victims.size() - 1);
        }
        return 0;
    }

    private static final class Event {
        private final UUID ownerId;
        private final ServerLevel level;
        private final ItemStack sourceWeapon;
        private final int investedStacks;
        private final Kind kind;
        private final long expiresAt;
        /**
         * Distinct Mob or Player ids credited by recordSuccessfulHit; its size adds to the refund.
         */
        private final Set<UUID> victims = ConcurrentHashMap.newKeySet();
        private final Set<UUID> damagedVictims = ConcurrentHashMap.newKeySet();
        /**
         * -1 means complete has not been called; tick and refundAmount both test for a
         * non-negative value.
         */
        private volatile long completeAt = -1;

        private Event(
            UUID ownerId,
            ServerLevel level,
            ItemStack sourceWeapon,
            int investedStacks,
            Kind kind,
            long expiresAt
        ) {
            this.ownerId = ownerId;
            this.level = level;
            this.sourceWeapon = sourceWeapon;
            this.investedStacks = investedStacks;
            this.kind = kind;
            this.expiresAt = expiresAt;
        }
    }
}
