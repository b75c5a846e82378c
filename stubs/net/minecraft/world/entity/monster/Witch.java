// Stand-in for Minecraft's net.minecraft.world.entity.monster.Witch: a hostile mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Witch extends Mob {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
        this.xpReward = 5;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(26.0);
        setHealth((float) 26.0);
    }
}
