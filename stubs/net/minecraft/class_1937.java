// Stand-in for Minecraft's World (intermediary class_1937): only the members the mod calls, with a
// plain setter for the time of day.
package net.minecraft;

public class class_1937 {
    private final class_5321<class_1937> registryKey;
    private long timeOfDay;

    public class_1937(class_2960 dimension) {
        this.registryKey = new class_5321<>(dimension);
    }

    /** getRegistryKey(): the dimension's key. */
    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    /** getTimeOfDay(): ticks, days included. */
    public long method_8532() {
        return timeOfDay;
    }

    public void setTimeOfDay(long ticks) {
        this.timeOfDay = ticks;
    }
}
