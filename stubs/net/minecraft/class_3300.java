// Stand-in for Minecraft's ResourceManager (intermediary class_3300): only the members the mod calls.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public interface class_3300 {
    /** getResource(id) */
    Optional<class_3298> method_14486(class_2960 id);

    /** open(id); throws FileNotFoundException when there is no such resource. */
    default InputStream open(class_2960 id) throws IOException {
        Optional<class_3298> resource = method_14486(id);
        if (resource.isEmpty()) {
            throw new FileNotFoundException(id.toString());
        }
        return resource.get().method_14482();
    }

    /** findResources(folder, filter): every resource under the folder whose id passes the filter. */
    Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter);
}
