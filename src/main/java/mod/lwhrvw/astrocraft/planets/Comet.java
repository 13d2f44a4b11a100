package mod.lwhrvw.astrocraft.planets;

import mod.lwhrvw.astrocraft.planets.position.Positioner;

/**
 * A comet whose brightness follows m = M1 + 5 log D + K1 log r. TODO(planets).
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
}
