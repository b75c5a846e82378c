package pridadex.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.entity.npc.villager.Villager;

import pridadex.GameFixture;
import pridadex.item.ModItems;

/** Job 11: chain targets that lightning would transform. */
class TransformationFollowThroughTest {
    @Test
    void pigIsKilledBeforeConvertingAndTheWitchTakesTheVillagersStrike() {
        GameFixture fixture = new GameFixture();
        fixture.game.spawn(EntityTypes.ZOMBIFIED_PIGLIN, fixture.level, 0, 0, 5);
        Pig pig = fixture.game.spawn(EntityTypes.PIG, fixture.level, 3, 0, 5);
        Villager villager = fixture.game.spawn(EntityTypes.VILLAGER, fixture.level, -3, 0, 5);
        fixture.hold(ModItems.THUNDER_SPEAR);
        // One invested stack is enough for the bolt to chain to the pig and the villager.
        OverchargeManager.addStacks(fixture.player, 1);
        fixture.throwHeld();
        // (5 + 10) kills the 10-health pig at once; the 20-health villager is left for its witch.
        assertTrue(pig.isRemoved());
        // The only zombified piglin left is the original target. The pig died before lightning
        // could convert it.
        assertTrue(fixture.all(ZombifiedPiglin.class).size() == 1);
        // The bolt turns the villager into a witch; at the end of the same tick the witch takes (5 + 10).
        fixture.game.tick();
        assertTrue(villager.isRemoved());
        Witch witch = fixture.all(Witch.class).get(0);
        assertEquals(witch.getMaxHealth() - 15.0F, witch.getHealth(), 0.001F);
    }
}
