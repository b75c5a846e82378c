// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, attributes, effects,
// hands, using items, spear stabs, death and experience.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.KineticWeapon;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new HashMap<>();
    private float health;
    private float absorptionAmount;
    private boolean dead;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private final Set<UUID> stabbedThisUse = new HashSet<>();
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Holder<Attribute> attribute : new Holder[] {Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE, Attributes.ATTACK_SPEED, Attributes.MOVEMENT_SPEED}) {
            attributes.put(attribute, new AttributeInstance(attribute.value().defaultValue()));
        }
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        // An attribute not registered here gives its default value; Minecraft reads it from the
        // entity type's default attributes and throws when they lack it.
        return instance == null ? attribute.value().defaultValue() : instance.getValue();
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? attribute.value().defaultValue() : instance.getBaseValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        // After a successful update this stub stores the new instance; Minecraft keeps the merged
        // existing one and also checks whether the entity can take the effect.
        if (current == null || current.update(effect)) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return false;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** Equips the stack; the main hand item's attribute modifiers follow it, as in vanilla. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack previous = getItemBySlot(slot);
        applyItemModifiers(previous, slot, false);
        // Modifiers change here at once; Minecraft applies equipment modifiers when it detects the
        // changed slot during the entity's tick.
        equipment.put(slot, stack);
        applyItemModifiers(stack, slot, true);
    }

    private void applyItemModifiers(ItemStack stack, EquipmentSlot slot, boolean add) {
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            AttributeInstance instance = getAttribute(entry.attribute());
            if (instance == null || !entry.slot().test(slot)) {
                continue;
            }
            instance.removeModifier(entry.modifier().id());
            if (add) {
                instance.addTransientModifier(entry.modifier());
            }
        }
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            useItemRemaining = stack.getUseDuration(this);
            usedHand = hand;
            stabbedThisUse.clear();
        }
    }

    /** Letting go of the use button: the item decides what a release does. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            ItemStack stack = useItem;
            int remaining = useItemRemaining;
            // The use is stopped before the item's release runs here; Minecraft runs the release
            // first and stops afterwards.
            stopUsingItem();
            stack.getItem().releaseUsing(stack, level(), this, remaining);
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Counts the use down; a kinetic weapon stabs what is ahead of the user every tick. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        // Only the very same stack object keeps the use going here; Minecraft also accepts an
        // equal item in that hand.
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        KineticWeapon kineticWeapon = useItem.get(DataComponents.KINETIC_WEAPON);
        if (kineticWeapon != null && !level().isClientSide()) {
            kineticWeapon.damageEntities(useItem, useItemRemaining, this,
                    usedHand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        // When the count runs out this stub only stops the use; Minecraft completes it, running
        // the item's finish step as in eating.
        if (--useItemRemaining <= 0) {
            stopUsingItem();
        }
    }

    /** Whether a charged use already stabbed this target; each target is stabbed once per use. */
    public boolean wasStabbedThisUse(Entity target) {
        return !stabbedThisUse.add(target.getUUID());
    }

    /**
     * One spear stab: damage (when dealDamage), then knockback along the user's look, then dismount.
     * Returns whether the target was hurt.
     */
    public boolean stabAttack(EquipmentSlot slot, Entity target, float damage, boolean dealDamage, boolean knockback, boolean dismount) {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return false;
        }
        boolean hurt = false;
        if (dealDamage) {
            hurt = target.hurtServer(serverLevel, this instanceof Player player ? damageSources().playerAttack(player) : damageSources().mobAttack(this), damage);
        }
        if (knockback) {
            target.addDeltaMovement(getLookAngle().multiply(0.4, 0.0, 0.4).add(0.0, 0.1, 0.0));
        }
        return hurt;
    }

    public void setLastHurtByPlayer(Player player, int memoryTime) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerMemoryTime = memoryTime;
    }

    public Player getLastHurtByPlayer() {
        return lastHurtByPlayerMemoryTime > 0 ? lastHurtByPlayer : null;
    }

    public int getExperienceReward(ServerLevel level, Entity killer) {
        return 0;
    }

    /** Absorption first, then health; invulnerable entities and fire-immune ones against fire take nothing. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || isDeadOrDying() || isRemoved() || amount <= 0.0F || fireImmune() && source.isFire()) {
            return false;
        }
        if (source.getEntity() instanceof Player player) {
            setLastHurtByPlayer(player, 100);
        }
        // No armor, resistance or post-hit invulnerability window reduces the damage here, unlike
        // Minecraft.
        float absorbed = Math.min(absorptionAmount, amount);
        absorptionAmount -= absorbed;
        setHealth(health - (amount - absorbed));
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            // Only experience is dropped in this stub; Minecraft also drops the entity's loot.
            dropExperience(serverLevel, source.getEntity());
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        if (!(this instanceof Player)) {
            // A mob is removed at once here; Minecraft removes it after a short death animation.
            discard();
        }
    }

    /** Drops the experience reward as an orb, only when a player hurt this entity lately. */
    protected void dropExperience(ServerLevel level, Entity killer) {
        if (lastHurtByPlayerMemoryTime <= 0 || !level.getGameRules().get(GameRules.MOB_DROPS)) {
            return;
        }
        int reward = getExperienceReward(level, killer);
        if (reward > 0) {
            // The whole reward goes into one orb here; Minecraft splits it among several orbs.
            level.addFreshEntity(new ExperienceOrb(level, getX(), getY(), getZ(), reward));
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (lastHurtByPlayerMemoryTime > 0) {
            lastHurtByPlayerMemoryTime--;
        }
        activeEffects.values().removeIf(effect -> !effect.tick());
        updatingUsingItem();
        travel();
    }

    /** Walks by the entity's movement, with gravity and ground friction. */
    protected void travel() {
        if (isDeadOrDying()) {
            return;
        }
        Vec3 movement = getDeltaMovement();
        if (movement.lengthSqr() > 1.0E-7) {
            move(MoverType.SELF, movement);
        }
        double gravity = isNoGravity() ? 0.0 : 0.08;
        // Ground friction is a fixed 0.6 here; Minecraft uses the block's friction times 0.91,
        // about 0.546 on most blocks.
        double friction = onGround() ? 0.6 : 0.91;
        Vec3 after = getDeltaMovement();
        setDeltaMovement(after.x * friction, (after.y - gravity) * 0.98, after.z * friction);
    }
}
