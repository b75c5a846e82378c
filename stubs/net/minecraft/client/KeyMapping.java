// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named key the player holds or
// presses; each press is queued as a click until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, Category category) {
        this.name = name;
    }

    public static void register(KeyMapping mapping) {
        ALL.add(mapping);
    }

    public static List<KeyMapping> all() {
        return List.copyOf(ALL);
    }

    /** The registered mapping with this translation key, or null. */
    public static KeyMapping get(String name) {
        for (KeyMapping mapping : ALL) {
            if (mapping.name.equals(name)) {
                return mapping;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return down;
    }

    /** Host side: the key goes down or up; going down queues one click. */
    public void setDown(boolean down) {
        // Minecraft's setDown only sets the state; here going down also queues a click.
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
