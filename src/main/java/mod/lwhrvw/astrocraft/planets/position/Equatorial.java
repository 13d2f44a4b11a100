package mod.lwhrvw.astrocraft.planets.position;

import org.joml.Vector3d;

/**
 * A body at a right ascension and declination (degrees) and a distance (AU), moving in a straight
 * line when given a proper motion.
 */
public class Equatorial extends Positioner {
    private double rightAscension;
    private double declination;
    private double distance;
    /**
     * Fixed at construction; proper motion only adds velocity times the time since the epoch.
     */
    private final Vector3d position;
    private final Vector3d velocity = new Vector3d();
    private double epoch;

    public Equatorial(double rightAscension, double declination, double distance) {
        this.rightAscension = rightAscension;
        this.declination = declination;
        this.distance = distance;
        this.position = toEcliptic(rightAscension, declination, distance);
    }

    /**
     * Epoch in years from J2000; pmra (already times cos de, as catalogs give it) and pmde in
     * degrees per year, rv in AU per year.
     */
    public Equatorial setProperMotion(double epoch, double pmra, double pmde, double rv) {
        this.epoch = epoch;
        // Radial velocity along the line of sight, plus two tangential terms. Each is an angular
        // rate in radians times the distance, pointed east and north. For example, 1e5 AU at 1e-5
        // degrees per year gives about 0.0175 AU per year.
        velocity.set(toEcliptic(rightAscension, declination, rv))
                .add(toEcliptic(rightAscension + 90.0, 0.0, distance * Math.toRadians(pmra)))
                .add(toEcliptic(rightAscension, declination + 90.0, distance * Math.toRadians(pmde)));
        return this;
    }

    /**
     * Equatorial axes to the J2000 ecliptic (obliquity 23.45), then to the renderer's (-x, z, y).
     */
    private static Vector3d toEcliptic(double ra, double de, double length) {
        double cosDe = Math.cos(Math.toRadians(de));
        Vector3d p = new Vector3d(cosDe * Math.cos(Math.toRadians(ra)), cosDe * Math.sin(Math.toRadians(ra)), Math.sin(Math.toRadians(de)))
                .mul(length).rotateX(Math.toRadians(-23.45));
        // Renderer axes; Orbit uses the same swap, so stars and planets share one frame.
        return new Vector3d(-p.x, p.z, p.y);
    }

    @Override
    public Vector3d getPosition(double time) {
        // A fresh vector each call, since getPositionRelative adds to the result in place.
        return new Vector3d(velocity).mul(time - epoch).add(position);
    }
}
