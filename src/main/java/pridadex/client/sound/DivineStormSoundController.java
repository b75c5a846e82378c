/*
 * Plays one looping portal-ambient sound at the local player while they hold use on an item of
 * generation 3 or more that is in throw mode. setArmed starts or stops the loop, tick stops it
 * once those conditions no longer hold, and clear always stops it. Every path reads or writes the
 * shared static activeSound, so there is at most one loop, and stop must null it before start can
 * create another.
 */
package pridadex.client.sound;

import pridadex.item.HeavensVerdictItem;
import pridadex.item.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public final class DivineStormSoundController {
    /**
     * Holds the one playing loop, and null when none is playing.
     */
    private static PortalLoopSound activeSound;

    private DivineStormSoundController() {
    }

    public static void setArmed(Minecraft client, boolean armed) {
        if (armed) {
            start(client);
        } else {
            stop(client);
        }
    }

    public static void tick(Minecraft client) {
        // tick only ever stops the loop; restarting it needs another call to setArmed(true).
        if (activeSound != null && !isValidLocalThrowWindup(client.player)) {
            stop(client);
        }
    }

    public static void clear(Minecraft client) {
        stop(client);
    }

    private static void start(Minecraft client) {
        // Skipping start when a sound already exists prevents two overlapping loops.
        if (activeSound != null || !isValidLocalThrowWindup(client.player)) {
            return;
        }

        activeSound = new PortalLoopSound(client.player);
        client.getSoundManager().play(activeSound);
    }

    private static void stop(Minecraft client) {
        if (activeSound == null) {
            return;
        }

        client.getSoundManager().stop(activeSound);
        // Nulling the field lets a later start create a fresh instance.
        activeSound = null;
    }

    private static boolean isValidLocalThrowWindup(LocalPlayer player) {
        if (player == null || player.isRemoved() || player.isDeadOrDying()) {
            return false;
        }

        if (!player.isUsingItem()) {
            return false;
        }

        ItemStack useItem = player.getUseItem();
        // Both checks apply to the item being used, so any other item in hand does not count.
        return ModItems.generation(useItem) >= 3
                && HeavensVerdictItem.isThrowMode(useItem);
    }

    /**
     * Follows the player's position on every tick rather than staying where it started.
     */
    private static final class PortalLoopSound
            extends AbstractTickableSoundInstance {
        private final LocalPlayer player;

        private PortalLoopSound(LocalPlayer player) {
            super(
                    SoundEvents.PORTAL_AMBIENT,
                    SoundSource.BLOCKS,
                    SoundInstance.createUnseededRandom()
            );

            this.player = player;
            this.volume = 0.55F;
            this.pitch = 1.0F;
            this.looping = true;
            this.setPositionToPlayer();
        }

        @Override
        public void tick() {
            if (player == null || player.isRemoved() || player.isDeadOrDying()) {
                // The sound ends on its own here, but the controller's field keeps pointing at it
                // until stop runs.
                this.stop();
                return;
            }

            this.setPositionToPlayer();
        }

        @Override
        public boolean canStartSilent() {
            // Lets the sound manager start this instance even when it would be silent at first.
            return true;
        }

        private void setPositionToPlayer() {
            this.x = player.getX();
            this.y = player.getY();
            this.z = player.getZ();
        }
    }
}
