// Stand-in for Minecraft's IntegratedServer (intermediary class_1132): only its overworld.
package net.minecraft;

public class class_1132 {
    private final class_3218 overworld;

    public class_1132(class_3218 overworld) {
        this.overworld = overworld;
    }

    /** getOverworld() */
    public class_3218 method_30002() {
        return overworld;
    }
}
