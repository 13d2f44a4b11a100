package mod.lwhrvw.astrocraft;

import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.meteors.MeteorManager;
import mod.lwhrvw.astrocraft.overlays.OverlayManager;
import mod.lwhrvw.astrocraft.planets.PlanetManager;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.joml.Matrix4f;

/**
 * Turns the sky for the observer and draws it each frame. TODO(sky).
 */
public class SkyRenderer {
    private static final AstrocraftConfig.SkyRotationOptions options = Astrocraft.CONFIG.skyRotationOptions;

    /**
     * The configured latitude, or in globe mode the player's distance north of the equator line
     * (north is -Z), one circumference making 360 degrees.
     */
    public static double getLatitude() {
        class_746 player = class_310.method_1551().field_1724;
        if (!options.globeModeLatitude || player == null)
            return options.latitude;
        return MathFuncs.clamp((options.globe.equatorZ - player.method_23321()) / options.globe.circumference * 360.0, -90.0, 90.0);
    }

    /**
     * The configured longitude, or in globe mode the player's distance east of the meridian line
     * (east is +X), in [-180, 180).
     */
    public static double getLongitude() {
        class_746 player = class_310.method_1551().field_1724;
        if (!options.globeModeLongitude || player == null)
            return options.longitude;
        return MathFuncs.mod((player.method_23317() - options.globe.meridianX) / options.globe.circumference * 360.0 + 180.0, 360.0) - 180.0;
    }

    public static double getAxialTilt() {
        return Astrocraft.CONFIG.skyRotationOptions.axialTilt;
    }

    /**
     * The horizon frame is the world's own, so this is the identity.
     */
    public static Matrix4f getHorizontalMatrix() {
        return new Matrix4f();
    }

    /**
     * Sky frame to world directions: the meridian's right ascension is the local sidereal angle,
     * the pole stands at the latitude above the north horizon, and the last turn about +Y sets the
     * configured axial tilt against the 23.45 degrees the bodies are computed with.
     */
    public static Matrix4f getEquatorialMatrix() {
        double sidereal = (Astrocraft.getWorldTime() - 6000.0) / 24000.0 * 360.0 + PlanetManager.getTropicalAngle() + getLongitude();
        float sinLat = (float) MathFuncs.sin(getLatitude());
        float cosLat = (float) MathFuncs.cos(getLatitude());
        return new Matrix4f(
                0.0f, -sinLat, cosLat, 0.0f,
                0.0f, cosLat, sinLat, 0.0f,
                -1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f)
                .rotateX((float) Math.toRadians(MathFuncs.mod(sidereal, 360.0)))
                .rotateY((float) Math.toRadians(getAxialTilt() - 23.45));
    }

    /**
     * Draws the real sky; called from the sky mixin.
     */
    public static void render() {
        PlanetManager.update();
        LightingManager.update();
        // TODO(sky): discs, sunspots, deep sky, stars (section 7 of the design).
        MeteorManager.render(getEquatorialMatrix());
        OverlayManager.render();
    }
}
