/*
 * Models a globular cluster: process turns bvindex into the tint color, render draws a textured
 * square around the center, and iterator yields synthetic member stars. StarGenerator seeds Random
 * from the hash of id, so a cluster yields the same stars each time, and it counts an index up to
 * 10000 with each star dimmer than the last. A negative populatefrom disables generation, and the
 * inherited process replaces 0 with 12.
 */
package mod.lwhrvw.astrocraft.deepsky;

import com.google.gson.annotations.JsonAdapter;

import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import mod.lwhrvw.astrocraft.StarRenderer;
import mod.lwhrvw.astrocraft.utils.ColorUtils;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Cluster of stars that must correctly be populated at varying scales.
 */
public class Globular extends DeepskyObject {
    public double bvindex;
    @JsonAdapter(DSOLoader.AngleDeserializer.class)
    public double hmradius; // Half-mass radius

    /**
     * Set in process; getColor returns null until process has run.
     */
    private Vector3f color;

    @Override
    public boolean process(class_3300 manager) {
        super.process(manager);
        color = ColorUtils.fromIndex(bvindex);
        return true;
    }

    @Override
    protected class_2960 getDefaultTexture() {
        return class_2960.method_60655("astrocraft", "deepsky/globular");
    }

    @Override
    public double getArea() {
        // Square with a side of twice the radius
        return 4 * hmradius * hmradius;
    }

    @Override
    public Vector3f getColor() {
        return color;
    }

    @Override
    public void render(Matrix4f matrix, float scale, double bonus) {
        setupRender(scale, bonus);

        // The half-size is four half-mass radii, converted from degrees to radians by the
        // 0.017453292 factor.
        float radius = 4 * (float) hmradius;
        RenderUtils.BufferHelper bufferHelper = new RenderUtils.BufferHelper(0.017453292F * radius).texture();
        bufferHelper.draw(genMatrix(matrix));
    }

    @Override
    public Iterator<StarRenderer.Star> iterator() {
        if (populatefrom < 0) { // Do not populate
            return Collections.emptyIterator();
        } else {
            return new StarGenerator(populatefrom);
        }
    }

    private class StarGenerator implements Iterator<StarRenderer.Star> {
        private final double BASE_MAGNITUDE = 4.0; // Magnitude offset added to every generated star

        private Random rand;
        private int starIndex;

        public StarGenerator(double brightestMagnitude) {
            rand = new Random(id.hashCode());
            // Starts at the first index whose magnitude reaches brightestMagnitude; with magnitude
            // 6 and populatefrom 12, 10^(0.4·2) ≈ 6.3 gives index 6, whose star is about 6 +
            // 2.5·log10(7) + 4 ≈ 12.1. When brightestMagnitude is below magnitude + 4, the result
            // truncates to 0 and generation begins with the brightest star.
            starIndex = (int) Math.pow(10, 0.4 * (brightestMagnitude - magnitude - BASE_MAGNITUDE));
        }

        @Override
        public boolean hasNext() {
            // A start index at or above 10000 yields no stars.
            return starIndex < 10000;
        }

        @Override
        public StarRenderer.Star next() {
            double u = rand.nextDouble(); // Random number picked in units of fraction of total number of stars
            double angle = 2 * Math.PI * rand.nextDouble();
            // Inverts the cumulative mass u = r²/(r² + hmradius²), so u = 0.5 lands exactly at the
            // half-mass radius and half of all stars fall inside it.
            double radius = hmradius * Math.sqrt(u / (1 - u)); // Half-mass radius model

            double de = declination + radius * Math.cos(angle);
            // The right ascension offset is divided by cos(declination) so the on-sky distance
            // stays the same near the poles.
            double ra = right_ascension + radius * Math.sin(angle) / Math.cos(Math.toRadians(de));
            Vector3f pos = StarRenderer.getPosition(ra, de);
            // Only the absolute Gaussian deviation is added, so member stars are never bluer than
            // the cluster's own index.
            Vector3f color = ColorUtils.fromIndex(bvindex + Math.abs(rand.nextGaussian() * 0.75));

            // Each successive star gets dimmer with its index.
            double magn = magnitude + 2.5 * Math.log10(starIndex + 1.0) + BASE_MAGNITUDE;
            starIndex++;
            return new StarRenderer.Star(pos, color, (float) magn, 0);
        }
    }
}
