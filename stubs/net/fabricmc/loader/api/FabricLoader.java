// Stand-in for Fabric Loader's FabricLoader: only the members the mod calls. The host sets the
// config folder and the ids of the loaded mods with setUp.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /**
     * Relative until setUp, unlike Fabric's absolute config folder path.
     */
    private Path configDir = Path.of("config");
    private List<ModContainer> mods = List.of();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public static void setUp(Path configDir, List<String> modIds) {
        List<ModContainer> containers = new ArrayList<>();
        for (String id : modIds) {
            ModMetadata metadata = () -> id;
            containers.add(() -> metadata);
        }
        INSTANCE.configDir = configDir;
        INSTANCE.mods = Collections.unmodifiableList(containers);
    }

    public Collection<ModContainer> getAllMods() {
        return mods;
    }

    public Path getConfigDir() {
        return configDir;
    }
}
