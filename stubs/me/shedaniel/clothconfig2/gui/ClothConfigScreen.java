// Stand-in for Cloth Config's ClothConfigScreen: the built config screen, with host methods that
// play the user (find an entry by its translation key, edit it, save, close).
package me.shedaniel.clothconfig2.gui;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Screen parent, Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    /** The entry whose field name is the given translation key; throws when there is none. */
    public AbstractConfigListEntry<?> getEntry(String key) {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getFieldName() instanceof Component.Translatable translatable && translatable.key().equals(key)) {
                    return entry;
                }
            }
        }
        throw new IllegalArgumentException("No config entry " + key);
    }

    public void setValue(String key, Object value) {
        getEntry(key).setValue(value);
    }

    /**
     * Plays the save button: refused (nothing saved) while any entry is out of bounds; otherwise
     * every entry's save consumer runs in screen order, then the saving runnable.
     */
    public boolean save() {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.hasError()) {
                    return false;
                }
            }
        }
        for (ConfigCategory category : categories) {
            category.getEntries().forEach(AbstractConfigListEntry::save);
        }
        if (savingRunnable != null) {
            savingRunnable.run();
        }
        return true;
    }

    /** Closing, saved or not, returns the client to the parent screen. */
    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }
}
