package mod.lwhrvw.astrocraft;

import mod.lwhrvw.astrocraft.config.CurveConfig;

/**
 * Sky, fog, block and star brightness from the Sun's altitude as drawn. TODO(lighting).
 */
public class LightingManager {
    public static class LightingConfig {
        public int ambientLight = 10;
    }

    public static void update() {
    }

    public static float getSunsetAltitude() {
        return 0.0f;
    }

    public static float getSkyBrightness() {
        return 1.0f;
    }

    public static float getFogBrightness() {
        return 1.0f;
    }

    public static float getStarVisibility() {
        return 0.0f;
    }

    public static float getDeepskyVisibility() {
        return 0.0f;
    }

    public static float getBlockBrightness() {
        return 1.0f;
    }
}
