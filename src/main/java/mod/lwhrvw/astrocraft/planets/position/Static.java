/*
 * Returns a copy of one fixed vector at every time, so callers can add to the result without
 * moving the body.
 */
package mod.lwhrvw.astrocraft.planets.position;

import org.joml.Vector3d;

/**
 * A fixed offset from the primary.
 */
public class Static extends Positioner {
    private final Vector3d position;

    public Static(double x, double y, double z) {
        this.position = new Vector3d(x, y, z);
    }

    @Override
    public Vector3d getPosition(double time) {
        return new Vector3d(position);
    }
}
