// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = new Holder<>(null, new Attribute("max_health", 20.0));
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder<>(null, new Attribute("attack_damage", 2.0));
    public static final Holder<Attribute> ATTACK_SPEED = new Holder<>(null, new Attribute("attack_speed", 4.0));
    /**
     * Minecraft's default for movement speed is 0.7; 0.1 is the player's own value.
     */
    public static final Holder<Attribute> MOVEMENT_SPEED = new Holder<>(null, new Attribute("movement_speed", 0.1));

    private Attributes() {
    }
}
