package mod.lwhrvw.astrocraft.planets;

import java.util.ArrayList;
import java.util.List;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.MathFuncs;
import mod.lwhrvw.astrocraft.StarRenderer;

import net.minecraft.class_3300;

import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * Gathers the bodies of every source, finds the observer and hands the bodies to the StarRenderer.
 * TODO(planets): full behaviour.
 */
public class PlanetManager {
    /**
     * A planet or moon disc to draw this frame: sky position (length 100, StarRenderer.getPosition
     * frame), angular radius in degrees, colour and lit fraction.
     */
    public record Disc(Body body, Vector3f position, float angularRadius, Vector3f color, float litFraction) {}

    private static final List<Disc> discs = new ArrayList<>();

    /**
     * Years from J2000.
     */
    public static double getPlanetTime() {
        if (Astrocraft.CONFIG.planetTimeOptions.liveMode)
            return Astrocraft.getRealDays() / 365.25;
        return Astrocraft.getSeedTime() + Astrocraft.getWorldTime() / 24000.0 / Astrocraft.CONFIG.planetTimeOptions.yearLength;
    }

    /**
     * Ecliptic longitude of the Sun seen from the Earth, in degrees.
     */
    public static double getTropicalAngle() {
        // TODO(planets): from the Earth's orbit; this is the mean Sun only.
        if (Astrocraft.CONFIG.planetTimeOptions.liveMode)
            return MathFuncs.mod(280.46 + 360.0 * getPlanetTime(), 360.0);
        return MathFuncs.mod(Astrocraft.CONFIG.planetTimeOptions.seasonOffset + 360.0 * (getPlanetTime() - Astrocraft.getSeedTime()), 360.0);
    }

    /**
     * Gathers every source again; called from the reload listener.
     */
    public static void reload(class_3300 manager) {
    }

    /**
     * Called once a frame before drawing.
     */
    public static void update() {
    }

    /**
     * The Sun as seen by the observer, in the sky frame at length 100.
     */
    public static Vector3f getSunPosition() {
        return StarRenderer.getPosition(getTropicalAngle(), 0.0);
    }

    /**
     * Angular radius of the Sun in degrees.
     */
    public static float getSunAngularRadius() {
        return 0.27f;
    }

    /**
     * The Moon seen by the observer in the sky frame at length 100, or null when there is none.
     */
    public static Vector3f getMoonPosition() {
        return null;
    }

    public static float getMoonAngularRadius() {
        return 0.26f;
    }

    public static float getMoonLitFraction() {
        return 0.0f;
    }

    public static List<Disc> getDiscs() {
        return discs;
    }

    /**
     * Turns a view vector of the ecliptic frame into the sky frame at length 100, as
     * StarRenderer.addDynamicStar does.
     */
    public static Vector3f toSky(Vector3d view) {
        Vector3f pos = new Vector3f((float) view.x, (float) view.y, (float) view.z).normalize(100.0f);
        pos.y *= -1;
        pos.rotateX((float) Math.toRadians(23.45));
        return pos.rotateZ((float) Math.PI / 2).negate();
    }
}
