package mod.lwhrvw.astrocraft.planets.position;

/**
 * Orbit of a moon whose node regresses and whose periapsis advances, each a full turn per period
 * in years counted from the sync epoch (0 = none).
 */
public class SatelliteOrbit extends Orbit {
    private double nodalPeriod;
    private double apsidalPeriod;

    public SatelliteOrbit(double semiMajorAxis, double period, double eccentricity, double inclination) {
        super(semiMajorAxis, period, eccentricity, inclination);
    }

    public SatelliteOrbit addPrecession(double nodalPeriod, double apsidalPeriod) {
        this.nodalPeriod = nodalPeriod;
        this.apsidalPeriod = apsidalPeriod;
        return this;
    }

    @Override
    protected double getLongAscending(double time) {
        // Minus, so the node regresses. With a period of 18.6 years, one year after the epoch it
        // is about 19.4 degrees back. A period of 0 also avoids division by zero.
        return nodalPeriod == 0.0 ? longAscending : longAscending - 360.0 * (time - epoch) / nodalPeriod;
    }

    @Override
    protected double getLongPeriapsis(double time) {
        // Plus, so periapsis advances; a full turn takes apsidalPeriod years from the epoch.
        return apsidalPeriod == 0.0 ? longPeriapsis : longPeriapsis + 360.0 * (time - epoch) / apsidalPeriod;
    }
}
