// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent PORTAL_AMBIENT = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "block.portal.ambient"));

    private SoundEvents() {
    }
}
