// Not part of Distant Horizons: a config value that simply holds what was last set.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

final class StandInConfigValue<T> implements IDhApiConfigValue<T> {
    private T value;

    StandInConfigValue(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        this.value = value;
    }
}
