// Stand-in for Fabric's resource API type SimpleSynchronousResourceReloadListener: a listener reloaded in one call.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_3300;

public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener {
    /** reload(manager) */
    void method_14491(class_3300 manager);
}
