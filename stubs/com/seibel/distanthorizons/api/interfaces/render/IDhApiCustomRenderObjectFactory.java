// Stand-in for the Distant Horizons API's IDhApiCustomRenderObjectFactory: makes box groups.
package com.seibel.distanthorizons.api.interfaces.render;

import com.seibel.distanthorizons.api.objects.math.DhApiVec3d;
import com.seibel.distanthorizons.api.objects.render.DhApiRenderableBox;

import java.util.List;

public interface IDhApiCustomRenderObjectFactory {
    /** A new group, with a unique id, whose boxes are placed relative to origin. */
    IDhApiRenderableBoxGroup createRelativePositionedGroup(String resourceLocation, DhApiVec3d origin, List<DhApiRenderableBox> boxes);
}
