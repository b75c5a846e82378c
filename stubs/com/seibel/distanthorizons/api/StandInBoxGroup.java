// Not part of Distant Horizons: a relative-positioned box group as the stand-in factory makes it.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderableBoxGroup;
import com.seibel.distanthorizons.api.objects.math.DhApiVec3d;
import com.seibel.distanthorizons.api.objects.render.DhApiRenderableBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

final class StandInBoxGroup implements IDhApiRenderableBoxGroup {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long id = NEXT_ID.getAndIncrement();
    private final String resourceLocation;
    private final DhApiVec3d origin;
    private final List<DhApiRenderableBox> boxes;
    private boolean active = true;
    private int skyLight;
    private int blockLight;
    private boolean ssaoEnabled = true;
    private int boxChangeCount;

    StandInBoxGroup(String resourceLocation, DhApiVec3d origin, List<DhApiRenderableBox> boxes) {
        this.resourceLocation = resourceLocation;
        this.origin = origin;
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
    @Override public void setBlockLight(int blockLight) { this.blockLight = checkLight(blockLight); }
    @Override public void setSsaoEnabled(boolean ssaoEnabled) { this.ssaoEnabled = ssaoEnabled; }
    @Override public void triggerBoxChange() { boxChangeCount++; }
    @Override public String getResourceLocation() { return resourceLocation; }
    @Override public DhApiVec3d getOriginBlockPos() { return origin; }
    @Override public List<DhApiRenderableBox> getBoxes() { return boxes; }
    @Override public boolean isActive() { return active; }
    @Override public int getSkyLight() { return skyLight; }
    @Override public int getBlockLight() { return blockLight; }
    @Override public boolean isSsaoEnabled() { return ssaoEnabled; }
    @Override public int getBoxChangeCount() { return boxChangeCount; }
}
