/*
 * Covers using a lineage item: without the throw key the use is a spear charge that keeps the item
 * in hand, while throwHeld launches it as a ThrownTrident, turns throw mode off on the thrown copy
 * and empties the hand. Also checks the thrown speed multiplier against a vanilla trident, and
 * that an item at full damage cannot be used on either the server or the client.
 */
package pridadex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;

import pridadex.GameFixture;

/** Job 3: using a lineage item charges like a spear, or with the throw key throws it. */
class UseLineageItemTest {
    @Test
    void chargesWithoutTheThrowKeyAndThrowsWithIt() {
        GameFixture fixture = new GameFixture();
        ItemStack spear = fixture.hold(ModItems.STORM_SPEAR);
        fixture.game.useItem(InteractionHand.MAIN_HAND);
        // Three ticks into the use the player is still charging.
        fixture.game.tick(3);
        assertTrue(fixture.player.isUsingItem());
        assertEquals(ItemUseAnimation.SPEAR, spear.getItem().getUseAnimation(fixture.player.getUseItem()));
        fixture.game.releaseUseItem();
        fixture.game.tick();
        // Releasing a charge must not spawn any trident.
        assertTrue(fixture.all(ThrownTrident.class).isEmpty());
        assertEquals(spear, fixture.player.getMainHandItem());

        ThrownTrident thrown = fixture.throwHeld();
        assertNotNull(thrown);
        assertTrue(thrown.getWeaponItem().is(ModItems.STORM_SPEAR));
        // Throw mode does not stay on the thrown item.
        assertFalse(HeavensVerdictItem.isThrowMode(thrown.getWeaponItem()));
        assertTrue(fixture.player.getMainHandItem().isEmpty());
    }

    @Test
    void thrownLineageItemsLeaveAtTheConfiguredMultipleOfTridentSpeed() {
        GameFixture fixture = new GameFixture();
        fixture.hold(ModItems.STORM_SPEAR);
        fixture.player.setNoGravity(true);
        ThrownTrident thrown = fixture.throwHeld();
        // Vanilla power 2.5 times the default multiplier 3, less one tick of drag and gravity.
        assertEquals(7.5, thrown.getDeltaMovement().length(), 0.2);

        fixture.hold(Items.TRIDENT);
        // A vanilla trident is not multiplied and leaves at the base power of 2.5.
        assertEquals(2.5, fixture.throwHeld().getDeltaMovement().length(), 0.2);
    }

    @Test
    void aNonFunctionalLineageItemRefusesToBeUsed() {
        GameFixture fixture = new GameFixture();
        ItemStack broken = new ItemStack(ModItems.PRIDADEX);
        // Damage equal to max damage makes the item non-functional.
        broken.setDamageValue(broken.getMaxDamage());
        fixture.player.setItemInHand(InteractionHand.MAIN_HAND, broken);
        fixture.game.tick();
        fixture.game.useItem(InteractionHand.MAIN_HAND);
        fixture.game.tick();
        assertFalse(fixture.player.isUsingItem());
        // The refusal must hold on the client player as well as on the server player.
        assertFalse(fixture.game.client().player.isUsingItem());
    }
}
