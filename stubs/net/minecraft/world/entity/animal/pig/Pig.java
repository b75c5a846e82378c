// Stand-in for Minecraft's net.minecraft.world.entity.animal.pig.Pig: lightning turns it into a
// zombified piglin.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
        this.xpReward = 2;
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(10.0);
        setHealth(10.0F);
    }

    @Override
    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        // This stub converts on any difficulty; Minecraft does so only when not peaceful.
        convertTo(EntityTypes.ZOMBIFIED_PIGLIN, level);
    }
}
