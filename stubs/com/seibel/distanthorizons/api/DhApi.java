// Stand-in for the Distant Horizons API's DhApi: holds the API objects that are ready once the host has started.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderObjectFactory;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy;

public final class DhApi {
    private DhApi() {
    }

    /** Null until the host is set up (see StandInDistantHorizons). */
    public static final class Delayed {
        public static IDhApiWorldProxy worldProxy;
        public static IDhApiCustomRenderObjectFactory customRenderObjectFactory;
        public static IDhApiConfig configs;

        private Delayed() {
        }
    }
}
