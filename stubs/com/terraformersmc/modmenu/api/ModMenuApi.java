// Stand-in for the mod list menu API's ModMenuApi entrypoint: only the config screen factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** By default a mod has no config screen: the factory gives null. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
