// Not part of Distant Horizons: a relative-positioned box group as the stand-in factory makes it.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderableBoxGroup;
import com.seibel.distanthorizons.api.objects.render.DhApiRenderableBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

final class StandInBoxGroup implements IDhApiRenderableBoxGroup {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long id = NEXT_ID.getAndIncrement();
    private final List<DhApiRenderableBox> boxes;
    private boolean active = true;
    private int skyLight;

    StandInBoxGroup(List<DhApiRenderableBox> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    private static int checkLight(int light) {
        if (light < 0 || light > 15) {
            throw new IllegalArgumentException("Light level out of 0..15: " + light);
        }
        return light;
    }

    @Override public long getId() { return id; }
    @Override public void setActive(boolean active) { this.active = active; }
    @Override public void setSkyLight(int skyLight) { this.skyLight = checkLight(skyLight); }
    /**
     * This stub range-checks block light and then drops it, and ignores SSAO and triggerBoxChange,
     * whereas Distant Horizons applies all three to the drawn group.
     */
    @Override public void setBlockLight(int blockLight) { checkLight(blockLight); }
    @Override public void setSsaoEnabled(boolean ssaoEnabled) { }
    @Override public void triggerBoxChange() { }
    @Override public List<DhApiRenderableBox> getBoxes() { return boxes; }
    @Override public boolean isActive() { return active; }
    @Override public int getSkyLight() { return skyLight; }
}
