// Stand-in for the Distant Horizons API's IDhApiCustomRenderRegister: the box groups a level draws, by id.
package com.seibel.distanthorizons.api.interfaces.render;

import java.util.List;

public interface IDhApiCustomRenderRegister {
    /** Throws IllegalArgumentException when a group with the same id is already registered. */
    void add(IDhApiRenderableBoxGroup group);

    /** The removed group, or null when none had this id. */
    IDhApiRenderableBoxGroup remove(long id);

    /** Host side: the registered groups in adding order. */
    List<IDhApiRenderableBoxGroup> getGroups();
}
