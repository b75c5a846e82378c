// Stand-in for the Distant Horizons API's IDhApiConfigValue: one config setting.
package com.seibel.distanthorizons.api.interfaces.config;

public interface IDhApiConfigValue<T> {
    T getValue();

    void setValue(T value);
}
