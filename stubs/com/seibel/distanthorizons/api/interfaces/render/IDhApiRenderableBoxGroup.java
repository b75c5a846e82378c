// Stand-in for the Distant Horizons API's IDhApiRenderableBoxGroup: boxes drawn together, with shared lighting.
package com.seibel.distanthorizons.api.interfaces.render;

import com.seibel.distanthorizons.api.objects.render.DhApiRenderableBox;

import java.util.List;

public interface IDhApiRenderableBoxGroup {
    long getId();

    void setActive(boolean active);

    /** Light levels are 0..15. */
    void setSkyLight(int skyLight);

    void setBlockLight(int blockLight);

    void setSsaoEnabled(boolean ssaoEnabled);

    /** Tells the renderer that the boxes' fields changed. */
    void triggerBoxChange();

    // Host side: what the group holds.
    List<DhApiRenderableBox> getBoxes();

    boolean isActive();

    int getSkyLight();
}
