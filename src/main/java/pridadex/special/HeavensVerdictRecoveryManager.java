/*
 * Gets recoverable weapons on thrown tridents back to their owners. track records each live
 * projectile under its owner; when an owner dies, the owner's live projectiles are discarded and
 * copies of their weapons are queued by queueReturn. Queued stacks are handed out on respawn, on
 * join, or at the end of any server tick to a living online owner, and are dropped at the player
 * when the inventory is full. initialize must run once to hook these events; the tick handler also
 * prunes removed projectiles.
 */
package pridadex.special;

import pridadex.item.ModItems;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;

public final class HeavensVerdictRecoveryManager {
	/**
	 * Owner UUID to projectile UUID to live projectile.
	 */
	private static final Map<UUID, Map<UUID, TrackedProjectile>> ACTIVE_PROJECTILES = new ConcurrentHashMap<>();
	/**
	 * Owner UUID to projectile UUID to a weapon copy; keying by projectile keeps one stack per
	 * projectile, and putIfAbsent keeps the first one queued.
	 */
	private static final Map<UUID, Map<UUID, ItemStack>> PENDING_RETURNS = new ConcurrentHashMap<>();

	private HeavensVerdictRecoveryManager() {
	}

	public static void initialize() {
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			if (entity instanceof ServerPlayer player) {
				recoverActiveProjectilesOnDeath(player);
			}
		});

		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> deliverPending(newPlayer));
		ServerPlayerEvents.JOIN.register(HeavensVerdictRecoveryManager::deliverPending);

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Drops removed projectiles and then owners with none left.
			ACTIVE_PROJECTILES.entrySet().removeIf(ownerEntry -> {
				ownerEntry.getValue().entrySet().removeIf(projectileEntry -> {
					ThrownTrident projectile = projectileEntry.getValue().projectile();
					return projectile == null || projectile.isRemoved();
				});
				return ownerEntry.getValue().isEmpty();
			});

			if (PENDING_RETURNS.isEmpty()) {
				return;
			}

			// Tries every living player each tick while anything is pending, so a return is not
			// stuck waiting for a respawn or join.
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				if (player.isAlive()) {
					deliverPending(player);
				}
			}
		});
	}

	public static void track(ThrownTrident projectile, UUID ownerId) {
		if (projectile == null || ownerId == null || projectile.isRemoved()) {
			return;
		}

		ItemStack weapon = projectile.getWeaponItem();
		if (!ModItems.supportsRecovery(weapon)) {
			return;
		}

		// Tracking the same projectile UUID again replaces its entry.
		ACTIVE_PROJECTILES
			.computeIfAbsent(ownerId, ignored -> new ConcurrentHashMap<>())
			.put(projectile.getUUID(), new TrackedProjectile(projectile));
	}

	public static void queueReturn(UUID ownerId, UUID projectileId, ItemStack stack) {
		if (ownerId == null || projectileId == null || stack == null || !ModItems.supportsRecovery(stack)) {
			return;
		}

		PENDING_RETURNS
			.computeIfAbsent(ownerId, ignored -> new ConcurrentHashMap<>())
			.putIfAbsent(projectileId, stack.copy());

		Map<UUID, TrackedProjectile> activeForOwner = ACTIVE_PROJECTILES.get(ownerId);
		if (activeForOwner != null) {
			activeForOwner.remove(projectileId);
			if (activeForOwner.isEmpty()) {
				// The two-argument remove deletes the owner only if it still maps to this same
				// inner map.
				ACTIVE_PROJECTILES.remove(ownerId, activeForOwner);
			}
		}
	}

	private static void recoverActiveProjectilesOnDeath(ServerPlayer player) {
		UUID ownerId = player.getUUID();
		// The owner's whole map is taken out first, so queueReturn's cleanup below finds nothing
		// to remove.
		Map<UUID, TrackedProjectile> activeForOwner = ACTIVE_PROJECTILES.remove(ownerId);
		if (activeForOwner == null || activeForOwner.isEmpty()) {
			return;
		}

		for (Map.Entry<UUID, TrackedProjectile> entry : activeForOwner.entrySet()) {
			ThrownTrident projectile = entry.getValue().projectile();
			if (projectile == null || projectile.isRemoved()) {
				continue;
			}

			ItemStack weapon = projectile.getWeaponItem();
			if (!ModItems.supportsRecovery(weapon)) {
				continue;
			}

			queueReturn(ownerId, entry.getKey(), weapon);
			projectile.discard();
		}
	}

	private static void deliverPending(ServerPlayer player) {
		// Dead players are skipped and their returns stay queued.
		if (player == null || !player.isAlive()) {
			return;
		}

		// The owner's whole map is removed in one step, so each queued stack is handed out at most
		// once.
		Map<UUID, ItemStack> returns = PENDING_RETURNS.remove(player.getUUID());
		if (returns == null || returns.isEmpty()) {
			return;
		}

		for (ItemStack stack : returns.values()) {
			if (!ModItems.supportsRecovery(stack)) {
				continue;
			}

			ItemStack returnedStack = stack.copy();
			// Whatever addItem could not fit is dropped at the player's position.
			if (!player.addItem(returnedStack)) {
				player.drop(returnedStack, false);
			}
		}
	}

	private record TrackedProjectile(ThrownTrident projectile) {
	}
}
