// Not part of Distant Horizons: a level's render register, keeping its box groups by id in adding order.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderRegister;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderableBoxGroup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StandInRenderRegister implements IDhApiCustomRenderRegister {
    private final Map<Long, IDhApiRenderableBoxGroup> groups = new LinkedHashMap<>();

    @Override
    public void add(IDhApiRenderableBoxGroup group) {
        if (groups.putIfAbsent(group.getId(), group) != null) {
            throw new IllegalArgumentException("A group with id " + group.getId() + " is already registered.");
        }
    }

    @Override
    public IDhApiRenderableBoxGroup remove(long id) {
        return groups.remove(id);
    }

    @Override
    public List<IDhApiRenderableBoxGroup> getGroups() {
        return List.copyOf(groups.values());
    }
}
