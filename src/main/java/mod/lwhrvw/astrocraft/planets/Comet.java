package mod.lwhrvw.astrocraft.planets;

import mod.lwhrvw.astrocraft.planets.position.Positioner;

import org.joml.Vector3d;

/**
 * A comet whose brightness follows m = M1 + 5 log D + K1 log r (D from the observer, r from the
 * Sun, in AU).
 */
public class Comet extends Body {
    protected double absoluteMagnitude;
    protected double slope;

    public Comet(String id, Positioner positioner, double absoluteMagnitude, double slope) {
        super(id, positioner);
        this.absoluteMagnitude = absoluteMagnitude;
        this.slope = slope;
    }

    @Override
    public boolean isDrawn() {
        return true;
    }

    @Override
    public double getMagnitude(Vector3d position, Vector3d observer, Vector3d sun, double time) {
        // slope is K1. For example, M1 5, K1 10, D 1 and r 2 give about 8.01.
        return absoluteMagnitude + 5.0 * Math.log10(position.distance(observer)) + slope * Math.log10(position.distance(sun));
    }
}
