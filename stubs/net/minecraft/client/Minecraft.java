// Stand-in for Minecraft's client, net.minecraft.client.Minecraft (being filled in).
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static Minecraft instance;
    public Screen screen;

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
