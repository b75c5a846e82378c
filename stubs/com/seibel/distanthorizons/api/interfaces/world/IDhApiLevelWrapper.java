// Stand-in for the Distant Horizons API's IDhApiLevelWrapper: a loaded level and its custom render register.
package com.seibel.distanthorizons.api.interfaces.world;

import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderRegister;

public interface IDhApiLevelWrapper {
    /** The wrapped client level. */
    Object getWrappedMcObject();

    IDhApiCustomRenderRegister getRenderRegister();
}
