package mod.lwhrvw.astrocraft.planets.position;

import mod.lwhrvw.astrocraft.MathFuncs;

import org.joml.Vector3d;

/**
 * Kepler orbit around the primary: semi-major axis in AU, period in years, angles in degrees
 * against the J2000 ecliptic.
 */
public class Orbit extends Positioner {
    protected double semiMajorAxis;
    protected double period;
    protected double eccentricity;
    protected double inclination;
    protected double epoch;
    protected double longAscending;
    protected double longPeriapsis;
    protected double longMean;

    public Orbit(double semiMajorAxis, double period, double eccentricity, double inclination) {
        this.semiMajorAxis = semiMajorAxis;
        this.period = period;
        this.eccentricity = eccentricity;
        this.inclination = inclination;
    }

    /**
     * Sets the node, the longitude of periapsis and the mean longitude at the epoch (years from
     * J2000): the mean anomaly then is longMean - longPeriapsis and the argument of periapsis
     * longPeriapsis - longAscending.
     */
    public Orbit sync(double epoch, double longAscending, double longPeriapsis, double longMean) {
        this.epoch = epoch;
        this.longAscending = longAscending;
        this.longPeriapsis = longPeriapsis;
        this.longMean = longMean;
        return this;
    }

    /**
     * Constant here; SatelliteOrbit overrides it and getLongPeriapsis to make them drift with
     * time.
     */
    protected double getLongAscending(double time) {
        return longAscending;
    }

    protected double getLongPeriapsis(double time) {
        return longPeriapsis;
    }

    @Override
    public Vector3d getPosition(double time) {
        double node = getLongAscending(time);
        double periapsis = getLongPeriapsis(time);
        // Mean anomaly in degrees, wrapped before the conversion. For example, period 1 and
        // longMean equal to periapsis give 180 degrees half a year after the epoch.
        double mean = Math.toRadians(MathFuncs.mod(longMean + 360.0 * (time - epoch) / period - periapsis, 360.0));
        double e = eccentricity;
        // Kepler's equation M = E - e sin E by Newton's method, started at pi for long ellipses.
        double anomaly = e < 0.8 ? mean : Math.PI;
        // At most 50 steps; the loop stops once a step is below 1e-12 radians. The eccentricity
        // must stay below 1, or the square root below gives NaN.
        for (int i = 0; i < 50; i++) {
            double step = (anomaly - e * Math.sin(anomaly) - mean) / (1.0 - e * Math.cos(anomaly));
            anomaly -= step;
            if (Math.abs(step) < 1e-12)
                break;
        }
        // Perifocal position, with x toward periapsis. It is turned by the argument of periapsis,
        // tilted, then turned by the node. Swapping the rotations changes the orbit. With e = 0
        // and anomaly 0, the body sits at (a, 0, 0) before rotation.
        Vector3d p = new Vector3d(semiMajorAxis * (Math.cos(anomaly) - e), semiMajorAxis * Math.sqrt(1.0 - e * e) * Math.sin(anomaly), 0.0)
                .rotateZ(Math.toRadians(periapsis - node))
                .rotateX(Math.toRadians(inclination))
                .rotateZ(Math.toRadians(node));
        // Ecliptic axes (x to the equinox, z to the north pole) to the renderer's (-x, z, y).
        return new Vector3d(-p.x, p.z, p.y);
    }
}
