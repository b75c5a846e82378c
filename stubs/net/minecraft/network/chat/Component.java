// Stand-in for Minecraft's net.minecraft.network.chat.Component: a translatable text, resolved
// through the English language files on the class path when one holds the key.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static Component translatable(String key) {
        return new Translatable(key);
    }

    static Component literal(String text) {
        // Compares by identity, unlike vanilla components.
        return () -> text;
    }

    record Translatable(String key) implements Component {
        @Override
        public String getString() {
            return Language.getInstance().getOrDefault(key);
        }
    }
}
