package mod.lwhrvw.astrocraft.planets.position;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.MathFuncs;
import mod.lwhrvw.astrocraft.SkyRenderer;
import mod.lwhrvw.astrocraft.planets.PlanetManager;

import net.minecraft.class_310;

import org.joml.Vector3d;

/**
 * Position of the observer on a planet's surface, following world time, observer
 * latitude/longitude and the player's altitude.
 */
public class PlanetSurface extends Positioner {
    private double radius; // in AU

    public PlanetSurface(double radius) {
        this.radius = radius;
    }

    /**
     * Altitude is zero below spaceStart; above it, blocks are divided by spaceScale and converted
     * to AU.
     */
    private double getAltitude() {
        class_310 client = class_310.method_1551();
        double y = client.field_1724 != null ? client.field_1724.method_23318() : 0;
        return Math.max(0.0, ((y - Astrocraft.CONFIG.spaceStart) / Astrocraft.CONFIG.spaceScale * 5.6819e-08));
    }

    @Override
    public Vector3d getPosition(double time) {
        // World time 6000 maps to longitude 0, and one 24000-tick day is a full 360 degree turn.
        double longitude = -(Astrocraft.getWorldTime() - 6000) / 24000.0 * 360;
        longitude -= PlanetManager.getTropicalAngle();
        longitude -= SkyRenderer.getLongitude();

        double latitude = SkyRenderer.getLatitude();

        // Minus longitude makes the sky rotate east to west
        double altRadius = radius + getAltitude();
        double y = altRadius * MathFuncs.sin(latitude);
        double r = altRadius * MathFuncs.cos(latitude);
        double x = r * MathFuncs.cos(longitude);
        double z = r * MathFuncs.sin(longitude);
        // x and z are negated so that the meridian faces the local sidereal angle, and y keeps the
        // latitude's sign; then the vector is tilted by the axial tilt.
        return new Vector3d(-x, y, -z).rotateX(Math.toRadians(23.45)); // to equatorial from Earth
    }

    @Override
    public Vector3d getPositionRelative(double time, Vector3d relative) {
        return getPosition(time).add(relative);
    }
}
