// Stand-in for Minecraft's net.minecraft.world.entity.monster.zombie.ZombifiedPiglin: a hostile mob.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class ZombifiedPiglin extends Mob {
    public ZombifiedPiglin(EntityType<? extends ZombifiedPiglin> type, Level level) {
        super(type, level);
        this.xpReward = 5;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(20.0);
        setHealth((float) 20.0);
    }
}
