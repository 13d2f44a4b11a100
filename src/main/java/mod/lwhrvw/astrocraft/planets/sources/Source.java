package mod.lwhrvw.astrocraft.planets.sources;

import mod.lwhrvw.astrocraft.planets.Body;

/**
 * Anything that hands bodies to the PlanetManager.
 */
public interface Source {
    Iterable<Body> getBodies();
}
