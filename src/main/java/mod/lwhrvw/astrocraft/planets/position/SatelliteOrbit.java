package mod.lwhrvw.astrocraft.planets.position;

/**
 * Orbit of a moon whose node and periapsis precess. TODO(planets): full behaviour.
 */
public class SatelliteOrbit extends Orbit {
    public SatelliteOrbit(double semiMajorAxis, double period, double eccentricity, double inclination) {
        super(semiMajorAxis, period, eccentricity, inclination);
    }

    public SatelliteOrbit addPrecession(double nodalPeriod, double apsidalPeriod) {
        return this;
    }
}
