package mod.lwhrvw.astrocraft.planets.position;

import org.joml.Vector3d;

/**
 * Places a body in AU, in the ecliptic frame of the sky renderer, at a planet time in years from
 * J2000.
 */
public abstract class Positioner {
    public abstract Vector3d getPosition(double time);

    /**
     * Position added to that of the primary, given in the same frame.
     */
    public Vector3d getPositionRelative(double time, Vector3d relative) {
        // Adds in place, so getPosition must return a new vector each call.
        return getPosition(time).add(relative);
    }
}
