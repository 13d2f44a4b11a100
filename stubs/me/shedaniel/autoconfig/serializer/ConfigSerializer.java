// Stand-in for the AutoConfig library's ConfigSerializer: saves and loads one config class.
package me.shedaniel.autoconfig.serializer;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

/**
 * Unlike AutoConfig, declares no SerializationException.
 */
public interface ConfigSerializer<T extends ConfigData> {
    void serialize(T config);

    /** The saved config, or the defaults (saved) when there is none yet. */
    T deserialize();

    T createDefault();

    @FunctionalInterface
    interface Factory<T extends ConfigData> {
        ConfigSerializer<T> create(Config definition, Class<T> configClass);
    }
}
