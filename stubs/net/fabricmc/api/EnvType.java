// Stand-in for Fabric Loader's EnvType: the two sides, no more.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
