/*
 * Supplies a fixed single-entry list holding the planet "sun.earth", aliased "earth", on an orbit
 * synced at epoch 0.
 */
package mod.lwhrvw.astrocraft.planets.sources;

import java.util.List;

import mod.lwhrvw.astrocraft.planets.Body;
import mod.lwhrvw.astrocraft.planets.Planet;
import mod.lwhrvw.astrocraft.planets.position.Orbit;
import mod.lwhrvw.astrocraft.utils.ColorUtils;

public class EssentialBodies implements Source {
    private static List<Body> bodies = List.of(
            new Planet("sun.earth", new Orbit(1, 1, 0.0167, 1.57).sync(0, 348.73936, 102.94719, 101.56419), "moon", 0.0, 0.367, ColorUtils.fromHex(0x2F97FF)).alias("earth")
    );

    @Override
    public Iterable<Body> getBodies() {
        // Returns the same immutable list on every call.
        return bodies;
    }
}
