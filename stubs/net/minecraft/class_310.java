// Stand-in for Minecraft's MinecraftClient (intermediary class_310): only the members the mod calls.
// The host creates one and makes it current with setInstance.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    /** player, may be null */
    public class_746 field_1724;
    /** options */
    public class_315 field_1690 = new class_315();
    /** world, may be null */
    public class_638 field_1687;

    private class_1132 server;

    /** getInstance() */
    public static class_310 method_1551() {
        // Null until setInstance, unlike Minecraft, whose constructor sets it.
        return instance;
    }

    public static void setInstance(class_310 client) {
        instance = client;
    }

    /** getServer(): the integrated server, may be null. */
    public class_1132 method_1576() {
        return server;
    }

    public void setServer(class_1132 server) {
        this.server = server;
    }
}
