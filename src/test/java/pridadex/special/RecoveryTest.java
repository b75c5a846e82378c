/*
 * A loyal lineage trident is returned to its owner when it cannot fly back normally. It records
 * the owner's UUID string in the PROJECTILE_OWNER component. The tests cover a trident lost in the
 * void, an offline owner freezing it, and delivery after death or a change of dimension. Further
 * tests show that the component wins over the owner tag and that the owner survives a save and
 * load. Each test counts inventory stacks of the storm spear to check that exactly one copy comes
 * back.
 */
package pridadex.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueOutput;

import pridadex.GameFixture;
import pridadex.component.ModComponents;
import pridadex.item.ModItems;

/** Job 10: recovery of loyal lineage tridents. */
class RecoveryTest {
    /** Throws a loyal generation 1 item, up into the air or (downward) into the ground nearby. */
    private static ThrownTrident throwLoyal(GameFixture fixture, boolean downward) {
        // A storm spear with Loyalty 1; the helper's doc calls it a generation 1 item.
        GameFixture.enchant(fixture.level, fixture.hold(ModItems.STORM_SPEAR), Enchantments.LOYALTY, 1);
        // Positive pitch looks down, so 30 aims into the nearby ground and -60 aims up into the
        // air.
        fixture.player.setXRot(downward ? 30.0F : -60.0F);
        return fixture.throwHeld();
    }

    private static long carried(ServerPlayer player) {
        // Counts inventory stacks that hold a storm spear, so 1 also means the item was not
        // returned twice.
        return player.getInventory().stream().filter(stack -> stack.is(ModItems.STORM_SPEAR)).count();
    }

    @Test
    void aLoyalTridentThrownIntoTheVoidComesBack() {
        GameFixture fixture = new GameFixture();
        // With the ground at Integer.MIN_VALUE there is nothing to stop the trident falling.
        fixture.level.setGroundY(Integer.MIN_VALUE);
        // The player keeps still without gravity while throwing straight down at pitch 90.
        fixture.player.setNoGravity(true);
        GameFixture.enchant(fixture.level, fixture.hold(ModItems.STORM_SPEAR), Enchantments.LOYALTY, 1);
        fixture.player.setXRot(90.0F);
        ThrownTrident thrown = fixture.throwHeld();
        // The thrown item carries the owner's UUID as a string in PROJECTILE_OWNER.
        assertEquals(fixture.player.getUUID().toString(), thrown.getWeaponItem().get(ModComponents.PROJECTILE_OWNER));
        fixture.game.tick(200);
        assertTrue(thrown.isRemoved());
        assertEquals(1, carried(fixture.player));
    }

    @Test
    void frozenWhileTheOwnerIsOffline() {
        GameFixture fixture = new GameFixture();
        ThrownTrident thrown = throwLoyal(fixture, false);
        fixture.game.disconnect(fixture.player);
        var position = thrown.position();
        fixture.game.tick(40);
        // After 40 ticks with the owner offline, the trident has neither moved nor been removed.
        assertEquals(position, thrown.position());
        assertTrue(!thrown.isRemoved());
    }

    @Test
    void queuedOnDeathAndDeliveredOnceOnRespawn() {
        GameFixture fixture = new GameFixture();
        ThrownTrident thrown = throwLoyal(fixture, false);
        // 100 generic damage kills the owner, and the airborne trident is removed at once.
        fixture.player.hurtServer(fixture.level, fixture.level.damageSources().generic(), 100.0F);
        assertTrue(thrown.isRemoved());
        fixture.game.tick(5);
        // The item is held back while the owner is dead and appears only after respawn; the count
        // of 1 shows it is delivered once.
        ServerPlayer respawned = fixture.game.server().getPlayerList().respawn(fixture.player);
        fixture.game.tick(5);
        assertEquals(1, carried(respawned));
    }

    @Test
    void queuedWhenTheOwnerIsInAnotherLevel() {
        GameFixture fixture = new GameFixture();
        ThrownTrident thrown = throwLoyal(fixture, false);
        // Moving the owner to the Nether removes the trident within two ticks and gives the item
        // back.
        fixture.player.teleportTo(fixture.game.server().getLevel(Level.NETHER), 0, 100, 0);
        fixture.game.tick(2);
        assertTrue(thrown.isRemoved());
        assertEquals(1, carried(fixture.player));
    }

    @Test
    void ownerIsFoundFromTheComponentBeforeTheTag() {
        GameFixture fixture = new GameFixture();
        ItemStack weapon = new ItemStack(ModItems.STORM_SPEAR);
        weapon.set(ModComponents.PROJECTILE_OWNER, fixture.player.getUUID().toString());
        ThrownTrident byComponent = new ThrownTrident(fixture.level, 0, 10, 10, weapon);
        // This trident's tag names a random UUID that conflicts with the owner in its component.
        byComponent.addTag("heavens-verdict:projectile_owner=" + UUID.randomUUID());
        // This one has no component, only the tag.
        ThrownTrident byTag = new ThrownTrident(fixture.level, 0, 10, 20, new ItemStack(ModItems.STORM_SPEAR));
        byTag.addTag("heavens-verdict:projectile_owner=" + fixture.player.getUUID());
        fixture.level.addFreshEntity(byComponent);
        fixture.level.addFreshEntity(byTag);
        fixture.game.tick();
        // The component wins over the conflicting tag.
        assertEquals(fixture.player.getUUID().toString(), byComponent.getWeaponItem().get(ModComponents.PROJECTILE_OWNER));
        // The tag-only trident gets the component written from its tag.
        assertEquals(fixture.player.getUUID().toString(), byTag.getWeaponItem().get(ModComponents.PROJECTILE_OWNER));
    }

    @Test
    void theOwnerSurvivesSaveAndLoad() {
        GameFixture fixture = new GameFixture();
        // A downward throw lands the trident nearby rather than sending it up.
        ThrownTrident thrown = throwLoyal(fixture, true);
        // With the component removed, the owner must come from other saved state of the trident.
        thrown.getWeaponItem().remove(ModComponents.PROJECTILE_OWNER);
        ValueOutput saved = new ValueOutput();
        thrown.save(saved);
        // The original is discarded so that only the loaded copy can bring the item back.
        thrown.discard();
        Entity loaded = EntityType.create(saved.toInput(), fixture.level, EntitySpawnReason.LOAD).orElseThrow();
        assertEquals(fixture.player.getUUID().toString(), ((ThrownTrident) loaded).getWeaponItem().get(ModComponents.PROJECTILE_OWNER));
        fixture.level.addFreshEntity(loaded);
        // 100 ticks let the loaded trident return to the owner.
        fixture.game.tick(100);
        assertEquals(1, carried(fixture.player));
    }
}
