// Stand-in for Fabric Loader's ModContainer: only its metadata.
package net.fabricmc.loader.api;

public interface ModContainer {
    ModMetadata getMetadata();
}
