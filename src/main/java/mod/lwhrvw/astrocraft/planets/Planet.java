/*
 * Works out how bright a sunlit disc looks from its size, reflectivity, distances and the angle it
 * is lit from, and keeps the texture model and ring flag the sky drawing reads.
 */
package mod.lwhrvw.astrocraft.planets;

import mod.lwhrvw.astrocraft.planets.position.Positioner;

import mod.lwhrvw.astrocraft.utils.Units;

import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * A planet or moon lit by the Sun, drawn as a disc with its model texture. Its absolute
 * magnitude comes from its diameter and geometric albedo, its phase law is a Lambert sphere's.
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

    /**
     * Only the diameter is changed; the call returns this so it can be chained after the
     * constructor.
     */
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
    public double getMagnitude(Vector3d position, Vector3d observer, Vector3d sun, double time) {
        // The diameter is held in AU and turned into km here, so a body 1329 km across with albedo
        // 1 has absolute magnitude 0, and a darker or smaller one a larger value.
        double absolute = 5.0 * Math.log10(1329.0 / (Units.convert(diameter, Units.Length.au, Units.Length.km) * Math.sqrt(albedo)));
        double phase = getPhaseAngle(position, observer, sun);
        // Fraction of full-phase light a Lambert sphere sends back: 1 at phase 0, 0.5 at about 90
        // degrees is not reached (it is about 0.32), and it falls towards 0 as the phase nears 180
        // degrees, so the magnitude then grows without bound.
        double lambert = (Math.sin(phase) + (Math.PI - phase) * Math.cos(phase)) / Math.PI;
        return absolute + 5.0 * Math.log10(position.distance(sun) * position.distance(observer)) - 2.5 * Math.log10(lambert);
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
