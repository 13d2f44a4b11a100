// Stand-in for the AutoConfig library's ConfigHolder: holds the loaded config and saves it.
package me.shedaniel.autoconfig;

import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public class ConfigHolder<T extends ConfigData> {
    private final Class<T> configClass;
    private final ConfigSerializer<T> serializer;
    private T config;

    ConfigHolder(Class<T> configClass, ConfigSerializer<T> serializer) {
        this.configClass = configClass;
        this.serializer = serializer;
        this.config = serializer.deserialize();
    }

    public Class<T> getConfigClass() {
        return configClass;
    }

    public T getConfig() {
        return config;
    }

    public void save() {
        serializer.serialize(config);
    }

    public boolean load() {
        config = serializer.deserialize();
        return true;
    }
}
