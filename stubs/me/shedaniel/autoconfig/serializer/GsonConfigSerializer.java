// Stand-in for the AutoConfig library's GsonConfigSerializer: reads and writes
// <config folder>/<name>.json with Gson (pretty printed), no more.
package me.shedaniel.autoconfig.serializer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import net.fabricmc.loader.api.FabricLoader;

public class GsonConfigSerializer<T extends ConfigData> implements ConfigSerializer<T> {
    private final Config definition;
    private final Class<T> configClass;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public GsonConfigSerializer(Config definition, Class<T> configClass) {
        this.definition = definition;
        this.configClass = configClass;
    }

    private Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(definition.name() + ".json");
    }

    @Override
    public void serialize(T config) {
        Path path = getConfigPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                gson.toJson(toTree(config), writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public T deserialize() {
        Path path = getConfigPath();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                T config = gson.fromJson(reader, configClass);
                if (config != null) {
                    return config;
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        T config = createDefault();
        serialize(config);
        return config;
    }

    @Override
    public T createDefault() {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Config class needs a public no-arg constructor: " + configClass, e);
        }
    }

    /**
     * Gson writes nothing for a value of an anonymous class (such as a field set to
     * `new Options() {{ ... }}`), so such field values are written as their named superclass.
     */
    private JsonObject toTree(T config) {
        JsonObject plain = gson.toJsonTree(config, configClass).getAsJsonObject();
        JsonObject tree = new JsonObject();
        for (Field field : instanceFields(configClass)) {
            String name = field.getName();
            if (plain.has(name)) {
                tree.add(name, plain.get(name));
                continue;
            }
            Object value;
            try {
                field.setAccessible(true);
                value = field.get(config);
            } catch (IllegalAccessException | RuntimeException e) {
                continue;
            }
            if (value != null && value.getClass().isAnonymousClass()) {
                Class<?> named = value.getClass();
                while (named.isAnonymousClass()) {
                    named = named.getSuperclass();
                }
                tree.add(name, gson.toJsonTree(value, named));
            }
        }
        for (Map.Entry<String, JsonElement> entry : plain.entrySet()) {
            if (!tree.has(entry.getKey())) {
                tree.add(entry.getKey(), entry.getValue());
            }
        }
        return tree;
    }

    private static List<Field> instanceFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    own.add(field);
                }
            }
            fields.addAll(0, own);
        }
        return fields;
    }
}
