// Not part of Distant Horizons: the host's entry point that fills DhApi.Delayed with working stand-ins.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;

import java.util.ArrayList;
import java.util.List;

public final class StandInDistantHorizons {
    private static final List<IDhApiLevelWrapper> LEVELS = new ArrayList<>();
    private static StandInConfigValue<Boolean> renderingEnabled;

    private StandInDistantHorizons() {
    }

    /** Fills DhApi.Delayed: no levels loaded, generic rendering on. */
    public static void install() {
        LEVELS.clear();
        renderingEnabled = new StandInConfigValue<>(true);
        StandInConfigValue<Boolean> value = renderingEnabled;
        DhApi.Delayed.worldProxy = () -> List.copyOf(LEVELS);
        DhApi.Delayed.customRenderObjectFactory = (resourceLocation, origin, boxes) -> new StandInBoxGroup(boxes);
        // configs.graphics().genericRendering().renderingEnabled() gives the value.
        DhApi.Delayed.configs = () -> () -> () -> value;
    }

    /** Loads a client level; loading it again replaces its wrapper (and so its render register). */
    public static IDhApiLevelWrapper loadLevel(Object clientLevel) {
        LEVELS.removeIf(wrapper -> wrapper.getWrappedMcObject() == clientLevel);
        IDhApiLevelWrapper wrapper = new StandInLevelWrapper(clientLevel);
        LEVELS.add(wrapper);
        return wrapper;
    }

    public static void setGenericRendering(boolean enabled) {
        renderingEnabled.setValue(enabled);
    }

    public static void uninstall() {
        LEVELS.clear();
        renderingEnabled = null;
        DhApi.Delayed.worldProxy = null;
        DhApi.Delayed.customRenderObjectFactory = null;
        DhApi.Delayed.configs = null;
    }
}
