package pridadex.entity;

import net.minecraft.world.item.ItemStack;

/**
 * Per-projectile data duck giving access to the synchronized weapon stack.
 */
public interface HeavensVerdictProjectileData {
    /**
     * Stack shared with clients for rendering; ColossalVerdictEntity keeps it non-empty.
     */
    ItemStack heavensVerdict$getSyncedWeaponStack();
    void heavensVerdict$setSyncedWeaponStack(ItemStack stack);
}
