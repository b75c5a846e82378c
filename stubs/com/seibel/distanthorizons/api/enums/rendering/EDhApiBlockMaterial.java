// Stand-in for the Distant Horizons API's EDhApiBlockMaterial: how a box is shaded.
package com.seibel.distanthorizons.api.enums.rendering;

public enum EDhApiBlockMaterial {
    /**
     * Only two materials are defined here; the enum in Distant Horizons has many more.
     */
    METAL,
    ILLUMINATED
}
