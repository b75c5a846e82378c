// Stand-in for the Distant Horizons API's DhApiRenderableBox: a coloured box between two corners.
package com.seibel.distanthorizons.api.objects.render;

import com.seibel.distanthorizons.api.enums.rendering.EDhApiBlockMaterial;
import com.seibel.distanthorizons.api.objects.math.DhApiVec3d;

import java.awt.Color;

public class DhApiRenderableBox {
    public DhApiVec3d minPos;
    public DhApiVec3d maxPos;
    public Color color;
    public EDhApiBlockMaterial material;

    public DhApiRenderableBox(DhApiVec3d minPos, DhApiVec3d maxPos, Color color, EDhApiBlockMaterial material) {
        this.minPos = minPos;
        this.maxPos = maxPos;
        this.color = color;
        this.material = material;
    }
}
