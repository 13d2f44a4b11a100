package mod.lwhrvw.astrocraft.planets.position;

import org.joml.Vector3d;

/**
 * A body at a right ascension and declination, with optional proper motion. TODO(planets).
 */
public class Equatorial extends Positioner {
    private double rightAscension;
    private double declination;
    private double distance;

    public Equatorial(double rightAscension, double declination, double distance) {
        this.rightAscension = rightAscension;
        this.declination = declination;
        this.distance = distance;
    }

    public Equatorial setProperMotion(double epoch, double pmra, double pmde, double rv) {
        return this;
    }

    @Override
    public Vector3d getPosition(double time) {
        return new Vector3d(distance, 0, 0);
    }
}
