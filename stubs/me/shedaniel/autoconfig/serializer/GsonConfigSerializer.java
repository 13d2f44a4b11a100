// Stand-in for the AutoConfig library's GsonConfigSerializer: reads and writes
// <config folder>/<name>.json with Gson (pretty printed), no more.
package me.shedaniel.autoconfig.serializer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
                gson.toJson(config, configClass, writer);
            }
        } catch (IOException e) {
            // Read and write failures come out here as UncheckedIOException, and malformed JSON
            // from gson.fromJson escapes unwrapped, whereas the library's serializer reports both
            // as its own checked SerializationException.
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
            // Building the default needs a no-argument constructor this code may call, while
            // AutoConfig's serializer also builds the default through a non-public constructor.
            return configClass.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Config class needs a public no-arg constructor: " + configClass, e);
        }
    }
}
