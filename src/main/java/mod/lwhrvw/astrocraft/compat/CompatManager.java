/*
 * Keeps a static map from mod ID to a callback and, when the no-argument onLoad() runs, calls the
 * callback of each installed mod the Fabric loader reports, so registrations must come before that
 * call.
 */
package mod.lwhrvw.astrocraft.compat;

import java.util.HashMap;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public class CompatManager {
    private static HashMap<String, Consumer<ModContainer>> onLoads = new HashMap<>();

    public static void registerOnLoad(String modID, Consumer<ModContainer> consumer) {
        // Registering the same ID again replaces the earlier callback, so at most one runs per
        // mod.
        onLoads.put(modID, consumer);
    }

    private static void onLoad(ModContainer modContainer) {
        String modID = modContainer.getMetadata().getId();
        if (onLoads.keySet().contains(modID)) {
            onLoads.get(modID).accept(modContainer);
        }
    }

    public static void onLoad() {
        for (ModContainer modContainer : FabricLoader.getInstance().getAllMods()) {
            onLoad(modContainer);
        }
    }
}
