package pridadex.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu entrypoint: the config button in the mod list opens HeavensVerdictConfigScreen over
 * the mod list.
 */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the mod list as the parent screen, and the config screen returns to it
        // when closed.
        return HeavensVerdictConfigScreen::create;
    }
}
