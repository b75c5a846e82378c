// Stand-in for the Distant Horizons API's IDhApiGenericRenderingConfig: settings for custom (generic) render objects.
package com.seibel.distanthorizons.api.interfaces.config.client;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public interface IDhApiGenericRenderingConfig {
    IDhApiConfigValue<Boolean> renderingEnabled();
}
