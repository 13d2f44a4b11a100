package mod.lwhrvw.astrocraft.planets;

import mod.lwhrvw.astrocraft.planets.position.Positioner;

import org.joml.Vector3f;

/**
 * A planet or moon lit by the Sun, drawn as a disc with its model texture. TODO(planets).
 */
public class Planet extends Body {
    protected String modelID;
    protected double diameter;
    protected double albedo;
    protected Vector3f color;
    protected boolean rings = false;

    public Planet(String id, Positioner positioner, String modelID, double diameter, double albedo, Vector3f color) {
        super(id, positioner);
        this.modelID = modelID;
        this.diameter = diameter;
        this.albedo = albedo;
        this.color = color;
    }

    public Planet scale(double albedoFactor, double diameterFactor, double colorFactor) {
        this.diameter *= diameterFactor;
        return this;
    }

    public Planet addRings() {
        this.rings = true;
        return this;
    }

    public String getModelID() {
        return modelID;
    }

    public boolean hasRings() {
        return rings;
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
