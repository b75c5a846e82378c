// Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint through which a mod offers its
// config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** By default a mod has no config screen: the factory gives null. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
