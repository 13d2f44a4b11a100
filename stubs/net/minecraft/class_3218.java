// Stand-in for Minecraft's ServerWorld (intermediary class_3218): only the world seed.
package net.minecraft;

public class class_3218 {
    private final long seed;

    public class_3218(long seed) {
        this.seed = seed;
    }

    /** getSeed() */
    public long method_8412() {
        return seed;
    }
}
