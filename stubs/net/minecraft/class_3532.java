// Stand-in for Minecraft's MathHelper (intermediary class_3532): only the members the mod calls.
package net.minecraft;

public class class_3532 {
    /** sqrt(float) */
    public static float method_15355(float value) {
        return (float) Math.sqrt(value);
    }

    /** clamp(float value, float min, float max) */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** cos(float radians) */
    public static float method_15362(float value) {
        // Exact here; Minecraft's sin and cos read a lookup table.
        return (float) Math.cos(value);
    }

    /** sin(float radians) */
    public static float method_15374(float value) {
        return (float) Math.sin(value);
    }
}
