// Stand-in for Fabric's resource API type ResourceManagerHelper: only listener registration, plus reloadAll,
// which the host calls where the game would reload resources.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {
    }

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** Runs every registered listener on the manager, in the order they were registered. */
    public void reloadAll(class_3300 manager) {
        for (IdentifiableResourceReloadListener listener : listeners) {
            // Fabric runs asynchronous reload listeners too; this stub throws on them.
            if (!(listener instanceof SimpleSynchronousResourceReloadListener synchronous)) {
                throw new IllegalStateException("Only synchronous reload listeners are supported: " + listener.getFabricId());
            }
            synchronous.method_14491(manager);
        }
    }
}
