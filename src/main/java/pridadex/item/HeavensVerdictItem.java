/*
 * Lets one trident-based item work either as a thrown trident or as a held spear charge, chosen
 * each time use starts. The choice is stored as flag 0 of the stack's custom model data. use sets
 * that flag from the player's throw-modifier state. getUseAnimation reads it to pick the trident
 * or spear pose, and releaseUsing clears it before handing the throw to the trident logic.
 */
package pridadex.item;

import pridadex.entity.HeavensVerdictThrowInputState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.KineticWeapon;
import net.minecraft.world.level.Level;

public final class HeavensVerdictItem extends TridentItem {
    /**
     * Index of the throw-mode entry in the custom model data boolean flags; setThrowMode pads the
     * list up to this index.
     */
    private static final int THROW_MODE_MODEL_FLAG = 0;

    public HeavensVerdictItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Stacks failing this check return FAIL before either mode is touched, so the flag keeps
        // its previous value.
        if (!ModItems.isFunctionalLineage(stack)) {
            return InteractionResult.FAIL;
        }

        // The cast requires the player to implement HeavensVerdictThrowInputState; otherwise it
        // throws ClassCastException.
        if (((HeavensVerdictThrowInputState) player).heavensVerdict$isThrowModifierHeld()) {
            // The flag is set before the trident use runs, so anything reading isThrowMode during
            // that call sees throw mode; a FAIL result rolls it back.
            setThrowMode(stack, true);
            InteractionResult result = super.use(level, player, hand);
            if (result == InteractionResult.FAIL) {
                setThrowMode(stack, false);
            }
            return result;
        }

        // Cleared so a flag left from an earlier throw cannot give the spear charge the trident
        // pose or a throw on release.
        setThrowMode(stack, false);
        return beginNormalSpearCharge(player, hand, stack);
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return isThrowMode(stack) ? ItemUseAnimation.TRIDENT : ItemUseAnimation.SPEAR;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // 72000 ticks is one hour at 20 ticks per second, so the use lasts until the player
        // releases it.
        return 72000;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        // Spear charges end here with false; only throw mode reaches the trident throw.
        if (!isThrowMode(stack)) {
            return false;
        }
        setThrowMode(stack, false);
        return super.releaseUsing(stack, level, user, timeLeft);
    }

    private static InteractionResult beginNormalSpearCharge(Player player, InteractionHand hand, ItemStack stack) {
        // A stack without the kinetic weapon component returns PASS and starts no use.
        KineticWeapon kineticWeapon = stack.get(DataComponents.KINETIC_WEAPON);
        if (kineticWeapon == null) {
            return InteractionResult.PASS;
        }

        player.startUsingItem(hand);
        kineticWeapon.makeSound(player);
        return InteractionResult.CONSUME;
    }

    public static boolean isThrowMode(ItemStack stack) {
        CustomModelData data = stack.get(DataComponents.CUSTOM_MODEL_DATA);
        // Boolean.TRUE.equals treats a missing component and any entry that is not true as not in
        // throw mode.
        return data != null && Boolean.TRUE.equals(data.getBoolean(THROW_MODE_MODEL_FLAG));
    }

    public static void setThrowMode(ItemStack stack, boolean enabled) {
        CustomModelData current = stack.getOrDefault(
                DataComponents.CUSTOM_MODEL_DATA,
                CustomModelData.EMPTY
        );
        // Copied into an ArrayList so it can be padded and edited; List.copyOf fixes it again for
        // the new component.
        List<Boolean> flags = new ArrayList<>(current.flags());
        // Example: with no flags, one false is added (size 1), and index 0 is then set.
        while (flags.size() <= THROW_MODE_MODEL_FLAG) {
            flags.add(false);
        }
        flags.set(THROW_MODE_MODEL_FLAG, enabled);
        stack.set(
                DataComponents.CUSTOM_MODEL_DATA,
                new CustomModelData(current.floats(), List.copyOf(flags), current.strings(), current.colors())
        );
    }
}
