// Not part of Distant Horizons: a loaded level as the stand-in world proxy lists it, with its own render register.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderRegister;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;

final class StandInLevelWrapper implements IDhApiLevelWrapper {
    private final Object level;
    private final IDhApiCustomRenderRegister renderRegister = new StandInRenderRegister();

    StandInLevelWrapper(Object level) {
        this.level = level;
    }

    @Override
    public Object getWrappedMcObject() {
        return level;
    }

    @Override
    public IDhApiCustomRenderRegister getRenderRegister() {
        return renderRegister;
    }
}
