// Stand-in for Minecraft's net.minecraft.world.entity.npc.villager.Villager: lightning turns it
// into a witch.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        // This stub converts on any difficulty; Minecraft converts only when not peaceful.
        convertTo(EntityTypes.WITCH, level);
    }
}
