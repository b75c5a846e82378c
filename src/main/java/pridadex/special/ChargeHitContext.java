/*
 * Keeps a per-thread record of the attacker currently landing a charge hit; end clears it only for
 * that same attacker, and isActiveFor compares by identity.
 */
package pridadex.special;

import net.minecraft.world.entity.LivingEntity;

public final class ChargeHitContext {
	private static final ThreadLocal<LivingEntity> ACTIVE_ATTACKER = new ThreadLocal<>();

	private ChargeHitContext() {
	}

	public static void begin(LivingEntity attacker) {
		ACTIVE_ATTACKER.set(attacker);
	}

	public static void end(LivingEntity attacker) {
		if (ACTIVE_ATTACKER.get() == attacker) {
			ACTIVE_ATTACKER.remove();
		}
	}

	public static boolean isActiveFor(LivingEntity attacker) {
		return ACTIVE_ATTACKER.get() == attacker;
	}
}
