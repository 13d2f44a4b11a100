// Stand-in for the AutoConfig library's AutoConfig class: only register and getConfigScreen, which the mod calls.
package me.shedaniel.autoconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;
import net.minecraft.class_437;

public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new HashMap<>();

    private AutoConfig() {
    }

    /** Loads the config (or writes its defaults) and keeps it; a class is registered once. */
    public static <T extends ConfigData> ConfigHolder<T> register(Class<T> configClass, ConfigSerializer.Factory<T> factory) {
        Config definition = configClass.getAnnotation(Config.class);
        if (definition == null) {
            // AutoConfig throws a plain RuntimeException here and for a repeat registration, not
            // these types.
            throw new IllegalArgumentException(configClass + " has no @Config annotation");
        }
        if (HOLDERS.containsKey(configClass)) {
            throw new IllegalStateException("Config already registered: " + configClass);
        }
        ConfigHolder<T> holder = new ConfigHolder<>(factory.create(definition, configClass));
        HOLDERS.put(configClass, holder);
        return holder;
    }

    /** A screen for a registered config that returns to the parent. */
    public static <T extends ConfigData> Supplier<class_437> getConfigScreen(Class<T> configClass, class_437 parent) {
        ConfigHolder<?> holder = HOLDERS.get(configClass);
        if (holder == null) {
            throw new IllegalStateException("Config not registered: " + configClass);
        }
        return () -> new ConfigScreen(parent, holder);
    }
}
