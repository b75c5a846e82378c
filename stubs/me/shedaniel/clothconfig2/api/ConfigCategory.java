// Stand-in for Cloth Config's ConfigCategory: an ordered list of entries on the config screen.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

public final class ConfigCategory {
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

    ConfigCategory() {
    }

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public List<AbstractConfigListEntry<?>> getEntries() {
        return entries;
    }
}
