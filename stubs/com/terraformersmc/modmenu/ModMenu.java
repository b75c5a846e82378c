// Stand-in for Mod Menu itself (com.terraformersmc.modmenu.ModMenu): the host method that plays
// the user pressing a mod's config button in the mod list.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ModMenu {
    private ModMenu() {
    }

    /**
     * Creates the screen from the first "modmenu" entrypoint whose factory gives one, shows it and
     * returns it; returns null, leaving the current screen, when none does.
     */
    public static Screen openConfigScreen(Screen parent) {
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            Screen screen = api.getModConfigScreenFactory().create(parent);
            if (screen != null) {
                Minecraft.getInstance().setScreen(screen);
                return screen;
            }
        }
        return null;
    }
}
