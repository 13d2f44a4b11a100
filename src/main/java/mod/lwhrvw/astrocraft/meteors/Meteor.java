package mod.lwhrvw.astrocraft.meteors;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.MathFuncs;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_287;

import org.joml.Matrix4f;
import org.joml.Vector3d;

/**
 * A class which represents a single, simulated meteor flash.
 * <br>
 * Every property of the meteor is calculated from its start time,
 * so the position can be determined at any point in time, whether
 * the flash has already appeared or not.
 */
public class Meteor extends MathFuncs
{
    // Settings
    private final double START = 0.065;    // Start point as fraction of hemisphere
    private final double LENGTH = 0.51;    // Length of line as fraction of hemisphere
    private final double WIDTH = 0.000005; // Triangle width modifier
    private final double THRESHOLD = 0.99; // Alpha threshold to switch from a line trail to a triangle trail

    private double start;              // Time at which the meteor appears
    private double alpha;              // Initial transparency (0 to 1)
    private Vector3d radiant;          // Location of stationary radiation point
    private Vector3d direction;        // Direction of motion away from the radiant
    private Vector3d color;            // RGB color of meteor flare

    /**
     * Create a Meteor object.
     *
     * @param time the start time of the meteor
     * @param alpha the initial alpha value of the flash
     * @param radiant the starting vector of the flash (the point of radiation)
     * @param direction the direction vector of the flash (the direction of travel)
     * @param color the color of the flash
     */
    public Meteor(double time, double alpha, Vector3d radiant, Vector3d direction, Vector3d color)
    {
        this.start = time;
        this.alpha = alpha;
        this.radiant = radiant;
        this.direction = direction;
        this.color = color;
    }

    /** @return the start time of the animation */
    public double getStart()
    { return this.start; }

    /** @return the fraction of the animation complete */
    public double getElapsed(double time)
    { return (time - this.start) / getDuration(); }

    /** @return true if the animation is after the start time */
    public boolean isBegun(double time)
    { return time >= this.start; }

    /** @return true if the animation is past 100% complete */
    public boolean isFinished(double time)
    { return getElapsed(time) >= 1.0; }

    /** @return the radiation point scaled out to the sky distance */
    public Vector3d getRadiant()
    {
        // The stored radiant is a unit vector, so multiplying by 100 places it on the same sky
        // distance used for the meteor vertices. A fresh vector is built so the stored one stays
        // unchanged.
        return new Vector3d(radiant).mul(100.0);
    }

    /**
     * Determine how long this meteor streak will last.
     *
     * @return the duration of the flash
     */
    public double getDuration()
    {
        // The duration grows steeply as alpha nears 1. Alpha 0.5 gives 6 seconds; alpha 0.9 gives
        // cbrt(0.9)*6/cbrt(0.1), about 12.5. Alpha 1 divides by zero, giving infinity, which the
        // clamp caps at 100. Very faint meteors are held at a floor of 0.35.
        return clamp((cbrt(this.alpha) * 6) / cbrt(1 - this.alpha), 0.35, 100);
    }

    /**
     * @return the color of the meteor
     */
    public Vector3d getColor()
    { return this.color; }


    /**
     * Get the location vector of the meteor flash at a particular time.
     * <br>
     * Works for any time, so once the start time has been set in the constructor,
     * the location can be determined for any time passed in.
     *
     * @param time the time being rendered
     * @return the approximate location of the meteor flash on the unit sphere
     */
    public Vector3d getPosition(double time)
    {
        // Elapsed is not clamped, so times before the start or after the end extrapolate along the
        // same path.
        double elapsed = getElapsed(time);

        // The meteor starts START along the direction from the radiant, never at the radiant
        // itself, and travels LENGTH more by the end. At elapsed 1 the offset is 0.575.
        double x = this.radiant.x + this.direction.x * (elapsed * LENGTH + START);
        double y = this.radiant.y + this.direction.y * (elapsed * LENGTH + START);
        double z = this.radiant.z + this.direction.z * (elapsed * LENGTH + START);

        // Normalizing puts the point back on the unit sphere, so the trail bends along the sky
        // rather than following a straight chord.
        return new Vector3d(x, y, z).normalize();
    }


    /**
     * Render a line using the given buffer placed at the Meteor's location at a particular time.
     *
     * @param bufferBuilder the client's current buffer object
     * @param matrix4f the overall transformation matrix
     * @param time the time being rendered
     */
    public void renderLine(class_287 bufferBuilder, Matrix4f matrix4f, double time)
    {
        // Line and triangle rendering split on THRESHOLD with opposite tests, so each meteor is
        // drawn by exactly one of the two methods.
        if (!isBegun(time) || this.alpha >= THRESHOLD)
        { return; } // If the meteor hasn't started yet, or is drawn as a triangle, don't draw a line.

        // Read the meteor color
        Vector3d vColor = this.getColor();

        // The line begins at the radiation point
        Vector3d vTranslate = this.getRadiant();

        // Vertex 0 (point of radiation) is fully transparent; render it, then advance to the next vertex.
        bufferBuilder.method_22918(matrix4f, (float) vTranslate.x, (float) vTranslate.y, (float) vTranslate.z)
                     .method_22915(0f, 0f, 0f, 0f);
        // The next vertex call must follow each colored vertex, or the following position would
        // begin inside the same vertex entry.
        RenderUtils.nextVertex(bufferBuilder);

        // Meteor vertices
        Vector3d vBottomLeft = this.getPosition(time).mul(100.0);
        // Both alpha and visibility are squared, so a half-visible sky gives a quarter of the
        // opacity.
        float visibility = Astrocraft.getVisibility();
        bufferBuilder.method_22918(matrix4f, (float) vBottomLeft.x, (float) vBottomLeft.y, (float) vBottomLeft.z)
                     .method_22915((float) vColor.x, (float) vColor.y, (float) vColor.z, (float) (this.alpha * this.alpha) * visibility * visibility);
        RenderUtils.nextVertex(bufferBuilder);
    }

    /**
     * Render a triangle using the given buffer placed at the Meteor's location at a particular time.
     *
     * @param bufferBuilder the client's current buffer object
     * @param matrix4f the overall transformation matrix
     * @param time the time being rendered
     */
    public void renderTriangle(class_287 bufferBuilder, Matrix4f matrix4f, double time)
    {
        // The test here is the complement of the one in renderLine.
        if (!isBegun(time) || this.alpha < THRESHOLD)
        { return; } // If the meteor hasn't started yet, or is drawn as a line, don't draw a triangle.

        // The triangle begins at the radiation point
        Vector3d vTranslate = this.getRadiant();
        Vector3d vColor = this.getColor();

        // Vertex 0 (point of radiation) is fully transparent; render it, then advance to the next vertex.
        bufferBuilder.method_22918(matrix4f, (float) vTranslate.x, (float) vTranslate.y, (float) vTranslate.z)
                     .method_22915(0f, 0f, 0f, 0f);
        RenderUtils.nextVertex(bufferBuilder);

        // Meteor vertices
        Vector3d vCenter = getPosition(time);
        // The cross product of the radiant and the current position is perpendicular to the trail,
        // so adding and subtracting it widens the head sideways. The radiant is scaled to length
        // 100 here, which WIDTH is small enough to offset.
        Vector3d vCross = new Vector3d(vTranslate).cross(vCenter);
        // The width grows as alpha approaches 1 through the same cube-root term used in
        // getDuration. Alpha 1 makes the width infinite.
        vCross.mul(WIDTH / Math.cbrt(1 - alpha));
        Vector3d vLeft = (new Vector3d(vCenter).add(vCross)).normalize().mul(100.0);
        Vector3d vRight = (new Vector3d(vCenter).sub(vCross)).normalize().mul(100.0);
        float visibility = Astrocraft.getVisibility();

        // With the transparent radiant vertex, the two head vertices make a triangle that fades
        // toward the radiant.
        bufferBuilder.method_22918(matrix4f, (float) vLeft.x, (float) vLeft.y, (float) vLeft.z)
                     .method_22915((float) vColor.x, (float) vColor.y, (float) vColor.z, (float) (this.alpha * this.alpha) * visibility * visibility);
        RenderUtils.nextVertex(bufferBuilder);

        bufferBuilder.method_22918(matrix4f, (float) vRight.x, (float) vRight.y, (float) vRight.z)
                     .method_22915((float) vColor.x, (float) vColor.y, (float) vColor.z, (float) (this.alpha * this.alpha) * visibility * visibility);
        RenderUtils.nextVertex(bufferBuilder);
    }
}
