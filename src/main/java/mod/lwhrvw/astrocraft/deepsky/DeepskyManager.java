package mod.lwhrvw.astrocraft.deepsky;

import java.util.ArrayList;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.LightingManager;
import mod.lwhrvw.astrocraft.SpyglassManager;
import mod.lwhrvw.astrocraft.StarRenderer;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

import org.joml.Matrix4f;

/**
 * Contains static methods to facilitate communication between the renderer and deepsky objects.  Deepsky objects are
 * textured how they appear to Earth.  In order to be consistent with real-life brightness, we factor out the apparent
 * magnitude of the object from the relative brightness of the textures in the game.
 */
public class DeepskyManager {
    private static Iterable<DeepskyObject> objects = new ArrayList<>();
    private static float baseBrightness = 0;

    /**
     * Load a background.
     * @param manager       Resource manager to load assets
     * @param backgroundID  Identifier for the file to load
     */
    public static void loadBackground(class_3300 manager, class_2960 backgroundID) {
        objects = DSOLoader.loadBackground(manager, backgroundID);
    }

    /**
     * Computes the brightness factor to tint a dark texture in the Earth sky
     * @param magnitude     Apparent magnitude of the object
     * @param area          Number of square degrees the object occupies
     * @return              Brightness factor to use
     */
    public static float useTextureBrightness(double magnitude, double area) {
        // Flux is 10^(-0.4 m) spread over the area; a zero or negative area gives no brightness.
        double surfaceFlux = area > 0 ? Math.pow(10, -0.4 * magnitude) / area : 0;
        // The cube root squeezes the wide flux range. Example: magnitude 0 over 1 square degree
        // gives a factor of 1 times baseBrightness.
        return baseBrightness * (float) Math.cbrt(surfaceFlux);
    }

    public static Iterable<DeepskyObject> getObjects() {
        return objects;
    }

    /**
     * Render method for the DSOs.  Objects too small for the current zoom and resolution are skipped.
     * @param matrix    Equatorial transformation matrix
     */
    public static void render(Matrix4f matrix) {
        // This must run before any object renders, because useTextureBrightness reads
        // baseBrightness.
        baseBrightness = 0.02f * Astrocraft.CONFIG.deepskyBrightness * Astrocraft.CONFIG.magnitudeLimit / 10 * LightingManager.getDeepskyVisibility();
        double bonus = SpyglassManager.getMagnitudeBonus();
        float scale = (float) SpyglassManager.getZoom();
        for (DeepskyObject dso : getObjects()) {
            // Magnified area is compared with the squared resolution, so at zoom 1 an object
            // covering less than resolution squared square degrees is skipped.
            if (dso.getArea() * scale * scale >= StarRenderer.getResolution() * StarRenderer.getResolution()) {
                dso.render(matrix, scale, bonus);
            }
        }
    }
}
