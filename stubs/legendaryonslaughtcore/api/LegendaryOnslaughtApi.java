// Stand-in for Legendary Onslaught Core's API (legendaryonslaughtcore.api): legendary weapons
// that stop working when broken, and arenas, boxes of a level that separate players from targets.
package legendaryonslaughtcore.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LegendaryOnslaughtApi {
    private static final Set<Item> LEGENDARY_WEAPONS = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final List<Arena> ARENAS = new ArrayList<>();

    private LegendaryOnslaughtApi() {
    }

    public static void registerLegendaryWeapon(Item item) {
        LEGENDARY_WEAPONS.add(item);
    }

    /** False for an empty stack and for a legendary weapon whose damage reached its maximum. */
    public static boolean mayUseAbilities(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return !(LEGENDARY_WEAPONS.contains(stack.getItem()) && stack.isDamageableItem() && stack.getDamageValue() >= stack.getMaxDamage());
    }

    /** Host side: adds an arena box to a level. */
    public static void addArena(Level level, AABB box) {
        ARENAS.add(new Arena(level, box));
    }

    public static void clearArenas() {
        ARENAS.clear();
    }

    /** True for the player itself; otherwise only when both stand in the same arena or both outside any. */
    public static boolean mayAffect(ServerPlayer player, Entity target) {
        return player == target || arenaOf(player).equals(arenaOf(target));
    }

    /** Where the segment leaves or enters an arena box of the level, or null when it crosses none. */
    public static Vec3 findArenaBoundaryCrossing(ServerLevel level, Vec3 from, Vec3 to) {
        for (Arena arena : ARENAS) {
            if (arena.level() != level || arena.box().contains(from) == arena.box().contains(to)) {
                continue;
            }
            Optional<Vec3> crossing = arena.box().contains(from) ? arena.box().clip(to, from) : arena.box().clip(from, to);
            return crossing.orElse(to);
        }
        return null;
    }

    private static Optional<Arena> arenaOf(Entity entity) {
        for (Arena arena : ARENAS) {
            if (arena.level() == entity.level() && arena.box().contains(entity.position())) {
                return Optional.of(arena);
            }
        }
        return Optional.empty();
    }

    private record Arena(Level level, AABB box) {
    }
}
