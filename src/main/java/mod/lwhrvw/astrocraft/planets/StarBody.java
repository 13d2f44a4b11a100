package mod.lwhrvw.astrocraft.planets;

import mod.lwhrvw.astrocraft.planets.position.Positioner;

import org.joml.Vector3f;

/**
 * A self-luminous body with an absolute magnitude, optionally variable. TODO(planets).
 */
public class StarBody extends Body {
    protected double absoluteMagnitude;
    protected double diameter;
    protected Vector3f color;

    public StarBody(String id, Positioner positioner, double absoluteMagnitude, double diameter, Vector3f color) {
        super(id, positioner);
        this.absoluteMagnitude = absoluteMagnitude;
        this.diameter = diameter;
        this.color = color;
    }

    public StarBody setPeriodicVariability(double period, double amplitude) {
        return this;
    }

    public StarBody setScatter(double amplitude) {
        return this;
    }

    public StarBody setPeriodicEclipse(double epoch, double period, double amplitude, double duration, double secondary) {
        return this;
    }

    @Override
    public boolean isDrawn() {
        return true;
    }

    @Override
    public double getDiameter() {
        return diameter;
    }

    @Override
    public Vector3f getColor() {
        return color;
    }
}
