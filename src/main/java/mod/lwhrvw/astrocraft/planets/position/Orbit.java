package mod.lwhrvw.astrocraft.planets.position;

import org.joml.Vector3d;

/**
 * Kepler orbit around the primary. TODO(planets): full behaviour.
 */
public class Orbit extends Positioner {
    protected double semiMajorAxis;
    protected double period;
    protected double eccentricity;
    protected double inclination;

    public Orbit(double semiMajorAxis, double period, double eccentricity, double inclination) {
        this.semiMajorAxis = semiMajorAxis;
        this.period = period;
        this.eccentricity = eccentricity;
        this.inclination = inclination;
    }

    public Orbit sync(double epoch, double longAscending, double longPeriapsis, double longMean) {
        return this;
    }

    @Override
    public Vector3d getPosition(double time) {
        return new Vector3d(semiMajorAxis, 0, 0);
    }
}
