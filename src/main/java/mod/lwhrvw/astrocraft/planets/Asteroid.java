package mod.lwhrvw.astrocraft.planets;

import mod.lwhrvw.astrocraft.planets.position.Positioner;

import org.joml.Vector3f;

/**
 * An asteroid whose brightness follows the H-G phase law. TODO(planets).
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
    public Vector3f getColor() {
        return color;
    }
}
