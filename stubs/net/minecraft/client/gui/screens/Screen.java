// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a titled screen that the
// client shows until it is closed.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Closing a plain screen returns the client to the game. */
    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }
}
