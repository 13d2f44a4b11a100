package mod.lwhrvw.astrocraft.deepsky;

import com.google.gson.annotations.JsonAdapter;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Collections;
import java.util.Iterator;

import mod.lwhrvw.astrocraft.StarRenderer;
import mod.lwhrvw.astrocraft.utils.ColorUtils;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Superclass for all Deepsky Objects, such as galaxies or nebulae.
 */
public abstract class DeepskyObject implements Iterable<StarRenderer.Star> {
    public String id;
    public String type;  // Deserializing type

    public double magnitude;
    @JsonAdapter(DSOLoader.RADeserializer.class)
    public double right_ascension;
    @JsonAdapter(DSOLoader.AngleDeserializer.class)
    public double declination;
    @JsonAdapter(DSOLoader.AngleDeserializer.class)
    public double orientation;

    public double populatefrom = 0d;

    @JsonAdapter(class_2960.class_2961.class)
    public class_2960 texture = null;

    public Vector3f starPos;

    /**
     * Prepare this Deepsky Object for render. This is called when loading to "process" all the deepsky objects.
     * Objects that return false are not kept.
     */
    public boolean process(class_3300 manager) {
        // starPos is fixed at load time, so later changes to coordinates do not move renderAsStar.
        starPos = StarRenderer.getPosition(right_ascension, declination);
        // Zero means unset, and it becomes 12; a negative value stays as it is, and Globular
        // treats a negative value as no population.
        if (populatefrom == 0d) populatefrom = 12d;
        if (texture == null) texture = getDefaultTexture();
        return true;
    }

    /**
     * Generate a transformation matrix for the DSO by rotating the equatorial matrix to its coordinates and
     * orientation.
     */
    private static Matrix4f genMatrix(final Matrix4f equatorial, double rightAscension, double declination, double orientation) {
        Matrix4f mat = new Matrix4f(equatorial);
        // Right ascension is mirrored by 180 minus the angle, then declination and orientation are
        // applied in that order; swapping the rotations changes placement.
        mat.rotate(class_7833.field_40714.rotationDegrees((float) (180 - rightAscension)));
        mat.rotate(class_7833.field_40717.rotationDegrees((float) (declination)));
        mat.rotate(class_7833.field_40715.rotationDegrees((float) orientation));
        return mat;
    }

    protected Matrix4f genMatrix(final Matrix4f equatorial) {
        return genMatrix(equatorial, right_ascension, declination, orientation);
    }

    /**
     * Pushes common setup work (blend, texture, color) for rendering.  Call genMatrix after to set up
     * transformations.
     * @param scale     Magnification scale
     * @param bonus     Magnitude adjustment in low light
     */
    protected void setupRender(double scale, double bonus){
        RenderUtils.useBlend(true, false);
        RenderUtils.setShaderTextureWithName(texture);

        // Deepsky textures are tinted by their surface brightness.
        double mag = magnitude + bonus;
        // The area passed in is the magnified one, so zooming spreads the same flux and dims the
        // texture.
        float b = DeepskyManager.useTextureBrightness(mag, getArea() * scale * scale);
        Vector3f color = new Vector3f(getColor()).mul(StarRenderer.baseStarColor).mul(b);
        RenderSystem.setShaderColor(color.x, color.y, color.z, 1.0f);
    }

    protected class_2960 getDefaultTexture() {
        return class_2960.method_60655("astrocraft", "placeholder");
    }

    /**
     * @return Number of square degrees that this DS object occupies
     */
    public abstract double getArea();

    public abstract void render(Matrix4f matrix, float scale, double bonus);

    public Vector3f getColor() {
        return ColorUtils.WHITE;
    }

    /**
     * Render this deepsky object as a star.
     * @return  A Star object to be rendered
     */
    public StarRenderer.Star renderAsStar() {
        return new StarRenderer.Star(starPos, getColor(), (float) magnitude, 0);
    }

    /**
     * Creates an iterator for rendering this deepsky object as a set of stars.  The default produces no stars.
     * @return  An iterator over the stars of this object
     */
    @Override
    public Iterator<StarRenderer.Star> iterator() {
        return Collections.emptyIterator();
    }
}
