package mod.lwhrvw.astrocraft.planets;

import java.util.ArrayList;
import java.util.List;

import mod.lwhrvw.astrocraft.planets.position.Positioner;

import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * A named point on a positioner; a plain Body is an anchor and is not drawn. Its primary is the
 * body whose id is its own id up to the last dot.
 */
public class Body {
    protected final String id;
    protected final Positioner positioner;
    protected final List<String> aliases = new ArrayList<>();
    protected Body primary;

    public Body(String id, Positioner positioner) {
        this.id = id;
        this.positioner = positioner;
    }

    public Body alias(String... names) {
        if (names != null)
            aliases.addAll(List.of(names));
        return this;
    }

    public String getID() {
        return id;
    }

    public String getPrimaryID() {
        int dot = id.lastIndexOf('.');
        // "sun.earth.moon" gives "sun.earth"; an id with no dot gives null, which makes the body a
        // root.
        return dot < 0 ? null : id.substring(0, dot);
    }

    /**
     * True when the name is this body's id, the last part of its id or one of its aliases,
     * ignoring case.
     */
    public boolean isNamed(String name) {
        // Spaces become hyphens before the last-part and alias checks, so "Alpha Centauri" matches
        // an id ending in "alpha-centauri". The full id is compared with the raw name.
        String lower = name.replace(" ", "-").toLowerCase();
        return id.equalsIgnoreCase(name) || id.substring(id.lastIndexOf('.') + 1).equalsIgnoreCase(lower)
                || aliases.stream().anyMatch(lower::equalsIgnoreCase);
    }

    public void setPrimary(Body primary) {
        this.primary = primary;
    }

    public Body getPrimary() {
        return primary;
    }

    /**
     * Position in AU from the root of the body tree (the Sun), in the renderer's ecliptic frame.
     */
    public Vector3d getPosition(double time) {
        // This recurses up the primaries on every call, so the chain of primaries must end at a
        // root.
        return primary == null ? positioner.getPosition(time) : positioner.getPositionRelative(time, primary.getPosition(time));
    }

    public boolean isDrawn() {
        return false;
    }

    /**
     * Apparent magnitude seen from the observer, with the Sun giving the light; positions in AU.
     */
    public double getMagnitude(Vector3d position, Vector3d observer, Vector3d sun, double time) {
        // A plain anchor has an infinite magnitude, so it is never bright enough to show.
        return Double.POSITIVE_INFINITY;
    }

    /**
     * Angle in radians at the body between the light source and the observer.
     */
    public static double getPhaseAngle(Vector3d position, Vector3d observer, Vector3d sun) {
        // These are the vectors from the body to the light and to the observer: 0 means fully lit
        // as seen, and pi means the body is between them.
        return new Vector3d(sun).sub(position).angle(new Vector3d(observer).sub(position));
    }

    public double getDiameter() {
        return 0.0;
    }

    public Vector3f getColor() {
        return new Vector3f(1.0f, 1.0f, 1.0f);
    }
}
