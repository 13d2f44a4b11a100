/*
 * Gives a drawn body an apparent magnitude made of its absolute magnitude, five times the log of
 * the product of its distances from the light and from the observer, and a phase term. The slope
 * weights two exponential phase curves, and the colour is the one passed in.
 */
package mod.lwhrvw.astrocraft.planets;

import mod.lwhrvw.astrocraft.planets.position.Positioner;

import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * An asteroid whose brightness follows the H-G phase law.
 */
public class Asteroid extends Body {
    protected double absoluteMagnitude;
    protected double slope;
    protected Vector3f color;

    public Asteroid(String id, Positioner positioner, double absoluteMagnitude, double slope, Vector3f color) {
        super(id, positioner);
        this.absoluteMagnitude = absoluteMagnitude;
        this.slope = slope;
        this.color = color;
    }

    @Override
    public boolean isDrawn() {
        return true;
    }

    @Override
    public double getMagnitude(Vector3d position, Vector3d observer, Vector3d sun, double time) {
        // At zero phase, tan is 0, both curves give 1 and the phase term vanishes, so distances of
        // 2 and 1 AU give the absolute magnitude plus about 1.51.
        double tan = Math.tan(getPhaseAngle(position, observer, sun) / 2.0);
        double phase = (1.0 - slope) * Math.exp(-3.33 * Math.pow(tan, 0.63)) + slope * Math.exp(-1.87 * Math.pow(tan, 1.22));
        return absoluteMagnitude + 5.0 * Math.log10(position.distance(sun) * position.distance(observer)) - 2.5 * Math.log10(phase);
    }

    @Override
    public Vector3f getColor() {
        return color;
    }
}
