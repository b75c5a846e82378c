// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and the
// component changes made on top of the item's defaults.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::copy);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<Object>> patch;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, new HashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<Object>> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(patch));
    }

    /** A stack of another item that keeps this stack's component changes. */
    public ItemStack transmuteCopy(Item newItem, int newCount) {
        return isEmpty() ? EMPTY : new ItemStack(newItem, newCount, new HashMap<>(patch));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null;
        }
        Optional<Object> changed = patch.get(type);
        if (changed != null) {
            return (T) changed.orElse(null);
        }
        return (T) item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        patch.put(type, Optional.ofNullable(value));
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        patch.put(type, Optional.empty());
        return previous;
    }

    public boolean isDamageableItem() {
        // Minecraft also treats a stack with the unbreakable component as not damageable; this
        // stub checks only for maximum damage and damage.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public boolean nextDamageWillBreak() {
        return isDamageableItem() && getDamageValue() >= getMaxDamage() - 1;
    }

    /** Adds damage but never breaks the stack, leaving it at one use left. */
    public void hurtWithoutBreaking(int amount) {
        if (isDamageableItem()) {
            setDamageValue(Math.min(getDamageValue() + amount, getMaxDamage() - 1));
        }
    }

    public int getUseDuration(LivingEntity user) {
        return getItem().getUseDuration(this, user);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
