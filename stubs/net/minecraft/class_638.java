// Stand-in for Minecraft's ClientWorld (intermediary class_638): only the star brightness the mod
// reads and changes, computed from the time of day.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_2960 dimension) {
        super(dimension);
    }

    /** getSkyAngle(tickDelta): 0 at noon, 0.5 at midnight, eased around the day. */
    public float getSkyAngle(float tickDelta) {
        // Minecraft uses a dimension's fixed time if set; this stub never does.
        double day = method_8532() / 24000.0 - 0.25;
        double fraction = day - Math.floor(day);
        double eased = 0.5 - Math.cos(fraction * Math.PI) / 2.0;
        return (float) (fraction * 2.0 + eased) / 3.0f;
    }

    /** getStarBrightness(tickDelta) */
    public float method_23787(float tickDelta) {
        float angle = getSkyAngle(tickDelta);
        float brightness = 1.0f - (class_3532.method_15362(angle * ((float) Math.PI * 2f)) * 2.0f + 0.25f);
        brightness = class_3532.method_15363(brightness, 0.0f, 1.0f);
        return brightness * brightness * 0.5f;
    }
}
