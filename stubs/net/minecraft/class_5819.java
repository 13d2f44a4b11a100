// Stand-in for Minecraft's Random (intermediary class_5819): only the members the mod calls,
// over java.util.Random.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    private class_5819(long seed) {
        this.random = new Random(seed);
    }

    /** create(seed) */
    public static class_5819 method_43049(long seed) {
        return new class_5819(seed);
    }

    /** nextDouble() */
    public double method_43058() {
        return random.nextDouble();
    }
}
