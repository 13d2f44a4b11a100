package mod.lwhrvw.astrocraft;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Spyglass zoom state shared by all callers; zoom stays within MIN_ZOOM..MAX_ZOOM, and resetting
 * or leaving spyglass use returns it to MIN_ZOOM.
 */
public class SpyglassManager {
    private static final float MIN_ZOOM = 10f;
    private static final float MAX_ZOOM = 500f;
    /**
     * Each scroll step multiplies zoom by about 10^0.2, so five steps make a tenfold change, e.g.
     * 10 to 100.
     */
    private static final float SCROLL_MULT = 1.5848932f;

    private static float zoom = MIN_ZOOM;

    public static boolean isInUse()
    {
        class_310 client = class_310.method_1551();
        return client.field_1724 != null && client.field_1690.method_31044().method_31034() && client.field_1724.method_31550();
    }

    public static boolean onMouseScroll(double vertical)
    {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null)
            client.field_1724.method_5783(class_3417.field_26972, 0.25f, 1);
        if (vertical > 0.0D)
            zoom = zoom * SCROLL_MULT;
        else if (vertical < 0.0D)
            // Steps up and back down in float can leave zoom a hair above MIN_ZOOM.
            if (zoom > MIN_ZOOM * 1.001f)
                zoom = zoom / SCROLL_MULT;
            else
                return false;
        // Clamp keeps repeated scroll-ins from passing MAX_ZOOM, so 50 steps in still stop at 500.
        zoom = class_3532.method_15363(zoom, MIN_ZOOM, MAX_ZOOM);
        return true;
    }

    public static void resetZoom()
    {
        zoom = MIN_ZOOM;
    }

    public static float getFovMultiplier()
    {
        // Ranges from 1 at MIN_ZOOM down to 0.02 at MAX_ZOOM.
        return MIN_ZOOM / zoom;
    }

    public static double getZoom()
    {
        class_310 client = class_310.method_1551();
        // With no player, a neutral factor of 1 keeps callers' divisions finite.
        if (client.field_1724 == null)
            return 1.0;
        double mult = client.field_1724.method_3118(true, 1f);
        // Inverse of the player's FOV factor, so a 0.1 factor reads as 10x zoom.
        return 1 / mult;
    }

    private static double getBonusLimit() {
        // If the zoom increases by a factor of N, the brightness increases by a factor of N^2.
        // In this case, we boost all stars by 5*log10(zoom) such that the average surface brightness won't change.
        return -5 * Math.log10(zoom);
    }

    // eye adaptation
    public static double getMagnitudeBonus() {
        // Leaving spyglass use also resets zoom, so the next use starts at MIN_ZOOM.
        if (!isInUse())
        {
            resetZoom();
            return 0;
        }

        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        class_746 player = client.field_1724;
        // Shouldn't happen, but just in case
        if (world == null || player == null)
            return 0;

        double bonus = -4;
        bonus -= player.method_23318() / 128; // Depends on the observer's height.
        bonus -= 4 * LightingManager.getDeepskyVisibility(); // Depends on how dark the sky is.
        // Negative bonuses brighten; max caps the boost at the surface brightness limit, e.g. zoom
        // 100 allows at most -10.
        return Math.max(bonus, getBonusLimit()); // Applying the surface brightness correction.
    }

    public static double getSurfaceBrightnessMultiplier() {
        if (!isInUse()) return 1.0;
        double zoom = getZoom();
        // 2.512 is one magnitude step, so a bonus of -5 gives about 100x, then divided by zoom
        // squared.
        return Math.pow(2.512, -getMagnitudeBonus()) / zoom / zoom;
    }

    public static Vector3f getEquatorialDirection() {
        class_310 client = class_310.method_1551();
        // The player field is read below without a null check.
        if (client == null)
            return new Vector3f(0f, 1f, 0f);
        class_243 rot = client.field_1724.method_5720();

        // Get world coordinates and convert to equatorial coordinates in renderer space
        Vector4f equ = new Vector4f((float) rot.field_1352, (float) rot.field_1351, (float) rot.field_1350, 0f).mul(new Matrix4f(SkyRenderer.getEquatorialMatrix()).invert());
        return new Vector3f(equ.x, equ.y, equ.z);
    }
}
