package mod.lwhrvw.astrocraft;

import mod.lwhrvw.astrocraft.meteors.MeteorManager;
import mod.lwhrvw.astrocraft.overlays.OverlayManager;
import mod.lwhrvw.astrocraft.planets.PlanetManager;

import org.joml.Matrix4f;

/**
 * Turns the sky for the observer and draws it each frame. TODO(sky).
 */
public class SkyRenderer {
    public static double getLatitude() {
        return Astrocraft.CONFIG.skyRotationOptions.latitude;
    }

    public static double getLongitude() {
        return Astrocraft.CONFIG.skyRotationOptions.longitude;
    }

    public static double getAxialTilt() {
        return Astrocraft.CONFIG.skyRotationOptions.axialTilt;
    }

    public static Matrix4f getHorizontalMatrix() {
        return new Matrix4f();
    }

    public static Matrix4f getEquatorialMatrix() {
        return new Matrix4f();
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
