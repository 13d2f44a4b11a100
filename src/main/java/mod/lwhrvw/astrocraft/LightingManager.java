package mod.lwhrvw.astrocraft;

import java.util.List;

import me.shedaniel.autoconfig.annotation.ConfigEntry;

import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.config.CurveConfig;
import mod.lwhrvw.astrocraft.planets.PlanetManager;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Sky, fog, block and star brightness from the Sun's altitude as drawn, updated once a frame.
 */
public class LightingManager {
    public static class LightingConfig {
        /**
         * Percent of full daylight left on the darkest night.
         */
        @ConfigEntry.BoundedDiscrete(min = 0, max = 100)
        public int ambientLight = 10;

        /**
         * Sky brightness (0 to 1) against the Sun's altitude in degrees; fog and blocks follow it.
         */
        @ConfigEntry.Gui.CollapsibleObject
        public CurveConfig skyBrightness = new CurveConfig(List.of(-18.0, -12.0, -6.0, 0.0, 6.0), List.of(0.0, 0.05, 0.3, 0.7, 1.0), CurveConfig.INTERPOLATION.LINEAR);

        /**
         * Star visibility (0 to 1) against the Sun's altitude in degrees.
         */
        @ConfigEntry.Gui.CollapsibleObject
        public CurveConfig starVisibility = new CurveConfig(List.of(-18.0, -12.0, -6.0, 0.0), List.of(1.0, 0.8, 0.3, 0.0), CurveConfig.INTERPOLATION.LINEAR);
    }

    /**
     * Sky brightness a full Moon high enough adds to a dark sky.
     */
    private static final float MOONLIGHT = 0.2f;

    /**
     * These four are written only by update() and read between frames through the getters.
     */
    private static float sunsetAltitude = 0.0f;
    private static float skyBrightness = 1.0f;
    private static float starVisibility = 0.0f;
    private static float deepskyVisibility = 0.0f;

    /**
     * Called once a frame after PlanetManager.update(): takes the Sun and the Moon through the
     * matrix that draws them.
     */
    public static void update() {
        Matrix4f equatorial = SkyRenderer.getEquatorialMatrix();
        Vector3f sun = equatorial.transformDirection(PlanetManager.getSunPosition(), new Vector3f());
        Vector3f moon = PlanetManager.getMoonPosition();
        if (moon != null)
            moon = equatorial.transformDirection(moon, new Vector3f());
        update(sun, moon, PlanetManager.getSunAngularRadius(), PlanetManager.getMoonAngularRadius(), PlanetManager.getMoonLitFraction());
    }

    /**
     * The lighting from world directions (+Y up, +X east) of the Sun and of the Moon (null when
     * there is none) and their angular radii in degrees.
     */
    static void update(Vector3f sun, Vector3f moon, float sunRadius, float moonRadius, float moonLitFraction) {
        AstrocraftConfig config = Astrocraft.CONFIG;
        double altitude = getAltitude(sun);
        // This is the Sun's zenith distance as a fraction of a turn: altitude 90 gives 0, altitude
        // 0 gives 0.25 and altitude -90 gives 0.5.
        double angle = (90.0 - altitude) / 360.0;
        // A Sun in the west (-X) keeps the fraction, and one in the east mirrors it, so sunrise at
        // 0 degrees gives 0.75.
        sunsetAltitude = (float) (sun.x < 0 ? angle : 1.0 - angle);

        double sky = config.lightingOptions.skyBrightness.get(altitude);
        double stars = config.lightingOptions.starVisibility.get(altitude);
        if (moon != null && config.enableEclipses)
            sky *= 1.0 - getEclipseCover(Math.toDegrees(sun.angle(moon)), sunRadius, moonRadius);
        if (moon != null && config.enableMoonlight)
            sky += (1.0 - sky) * MOONLIGHT * moonLitFraction * MathFuncs.clamp(getAltitude(moon) / 5.0, 0.0, 1.0);

        skyBrightness = (float) sky;
        // Deep sky fades faster than stars: a star visibility of 0.5 gives 0.25.
        deepskyVisibility = (float) (stars * stars);
        // daytimeStars overrides only the stars; the deep sky still follows the curve.
        starVisibility = config.daytimeStars ? 1.0f : (float) stars;
    }

    private static double getAltitude(Vector3f direction) {
        // The clamp keeps asin in range when rounding pushes the ratio just past ±1.
        return Math.toDegrees(Math.asin(MathFuncs.clamp(direction.y / direction.length(), -1.0, 1.0)));
    }

    /**
     * Fraction of the Sun's disc area that the Moon's disc covers, from their separation and
     * radii in degrees.
     */
    static double getEclipseCover(double separation, double sunRadius, double moonRadius) {
        // Discs that are apart or only touching cover nothing.
        if (separation >= sunRadius + moonRadius)
            return 0.0;
        // When one disc lies inside the other, the Moon covers (s/r)² of the Sun's area, capped at
        // 1 when it is the larger. Radii 0.27 and 0.25 give about 0.857.
        if (separation <= Math.abs(sunRadius - moonRadius))
            return Math.min(1.0, moonRadius * moonRadius / (sunRadius * sunRadius));
        double d = separation, r = sunRadius, s = moonRadius;
        // This is the lens area of two overlapping circles; the small discs are treated as flat
        // and measured in square degrees.
        double lens = r * r * Math.acos((d * d + r * r - s * s) / (2 * d * r))
                + s * s * Math.acos((d * d + s * s - r * r) / (2 * d * s))
                - 0.5 * Math.sqrt((-d + r + s) * (d + r - s) * (d - r + s) * (d + r + s));
        return lens / (Math.PI * r * r);
    }

    /**
     * Vanilla's sky angle for the Sun's altitude: 0 at noon, 0.25 at sunset in the west, 0.5 at
     * midnight, 0.75 at sunrise in the east.
     */
    public static float getSunsetAltitude() {
        return sunsetAltitude;
    }

    public static float getSkyBrightness() {
        return skyBrightness;
    }

    public static float getFogBrightness() {
        return skyBrightness;
    }

    public static float getStarVisibility() {
        return starVisibility;
    }

    public static float getDeepskyVisibility() {
        return deepskyVisibility;
    }

    public static float getBlockBrightness() {
        return skyBrightness;
    }
}
