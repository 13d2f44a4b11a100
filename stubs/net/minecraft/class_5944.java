// Stand-in for Minecraft's ShaderProgram (intermediary class_5944): it only names its key.
package net.minecraft;

public class class_5944 {
    private final class_10156 key;

    public class_5944(class_10156 key) {
        this.key = key;
    }

    public class_10156 key() {
        return key;
    }

    @Override
    public String toString() {
        return "program " + key.name();
    }
}
