/*
 * Builds a seeded, fixed set of solar active regions and draws their sunspots as textured quads on
 * the sun's disk, moving them through the 22-year Hale cycle. The constructor creates 40 regions
 * of four layouts, each drawing its phase, hemisphere and cosine-series terms from the shared
 * random. It then fills every region's spot list in a second pass. Each frame, render turns planet
 * time into a cycle fraction, and every spot asks its region for intensity, latitude and longitude
 * at that fraction before sizing, culling and placing itself.
 */
package mod.lwhrvw.astrocraft.planets;

import java.util.ArrayList;
import java.util.Random;

import mod.lwhrvw.astrocraft.SpyglassManager;
import mod.lwhrvw.astrocraft.StarRenderer;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_3532;

import org.joml.Matrix4f;

public class SunspotRenderer {
    /**
     * Shared by every region and spot generator; the number and order of draws from it fix the
     * whole sky for a given seed, so reordering any generation call changes the result.
     */
    private Random random;

    /**
     * One active region: a random starting longitude, hemisphere and cycle offset, plus an 11-term
     * cosine series that sets how strong its spots are over time; each anonymous subclass supplies
     * the spot layout.
     */
    public abstract class ActiveRegion {
        public class Sunspot {
            /**
             * size is a base angular radius in degrees; x and y are offsets in degrees along
             * longitude and latitude; all three are scaled by the region's intensity when drawn,
             * so spots grow and spread as the region strengthens.
             */
            private float size;
            private float x;
            private float y;

            public Sunspot(float size, float x, float y) {
                this.size = size;
                this.x = x;
                this.y = y;
            }

            public void render(Matrix4f matrix, float diskRadius, float t) {
                float intensity = getIntensity(t);
                // y is multiplied by the sign of the latitude, so a positive y always moves the
                // spot away from the equator, whichever hemisphere the region is in.
                float longitude = (getLongitude(t) + x * intensity) % 360f;
                float latitude = getLatitude(t) + (y * intensity * Math.signum(getLatitude(t)));

                float r = this.size * intensity;
                if (r < 0) return; // does not render outside of sunspot cycle

                // The angular radius in radians times the disk radius gives the on-disk size;
                // width shrinks with the cosine of longitude and height with the cosine of
                // latitude, so spots flatten toward the limb. Example: r = 1 degree, diskRadius 10
                // and longitude 60 give w ≈ 0.1745 · 0.5 ≈ 0.087.
                float w = (r / 180 * (float) Math.PI * diskRadius) * class_3532.method_15362((longitude / 180) * (float) Math.PI);
                float h = (r / 180 * (float) Math.PI * diskRadius) * class_3532.method_15362((latitude / 180) * (float) Math.PI);

                // Skips spots whose zoomed width is below the star renderer's resolution, after
                // the same degree-to-radian factor is applied to that resolution, so spots too
                // small to see at the current spyglass zoom are not drawn.
                if (w * SpyglassManager.getZoom() < (StarRenderer.getResolution() / 180.0 * (float) Math.PI)) return;

                // Sine of each angle scaled by the disk radius; these values become rotation
                // angles about Z and X on a new matrix copied from the incoming one, so the
                // caller's matrix is left unchanged.
                float u = diskRadius * class_3532.method_15374((longitude / 180) * (float) Math.PI);
                float v = diskRadius * class_3532.method_15374((latitude / 180) * (float) Math.PI);

                Matrix4f center = new Matrix4f(matrix).rotateZ(v).rotateX(u);
                new RenderUtils.BufferHelper(h, w).texture().draw(center);
            }
        }

        // Sunspot position calculations:
        private float initialLongitude;
        /**
         * XORed with the half of the Hale cycle in getLatitude, so the region's latitude changes
         * sign at each half cycle.
         */
        private boolean hemisphere;
        /**
         * Gaussian shift of the region's cycle phase, with standard deviation 0.2 of a Hale cycle,
         * so regions do not all drift in step.
         */
        private float haleOffset;
        private ArrayList<Float> periodTerms = new ArrayList<>();
        private ArrayList<Float> amplitudeTerms = new ArrayList<>();
        private Iterable<Sunspot> sunspots;

        public ActiveRegion() {
            // Generate period and amplitude terms from this region Fourier Series:
            initialLongitude = 360 * random.nextFloat();
            hemisphere = random.nextBoolean();
            haleOffset = (float) random.nextGaussian(0.0, 0.2);

            // The first term has period 0.5 and amplitude 0.5, giving one peak per half Hale
            // cycle. Each later period is the previous one times a random fraction, so periods
            // only shrink. Each later amplitude takes a random share of what is left of a second
            // 0.5, so all amplitudes sum to less than 1.
            float period = 0.5f;
            float amplitudeLeft = 0.5f;
            periodTerms.add(period);
            amplitudeTerms.add(0.5f);
            for (int i = 0; i < 10; i++) {
                period *= random.nextFloat();
                float amplitude = amplitudeLeft * random.nextFloat();
                amplitudeLeft -= amplitude;
                periodTerms.add(period);
                amplitudeTerms.add(amplitude);
            }

        }

        /**
         * Returns -0.2 minus the sum of amplitude · cos(2π · haleTime / period). At haleTime 0
         * every cosine is 1, so intensity is at most -0.2 and the region's spots are not drawn; at
         * haleTime 0.25 the main term alone contributes +0.5.
         */
        public float getIntensity(float haleTime) {
            float total = -0.2f;
            for (int i = 0; i < periodTerms.size(); i++) {
                total -= amplitudeTerms.get(i) * class_3532.method_15362((float) Math.PI * 2 * haleTime / periodTerms.get(i));
            }
            return total;
        }

        public float getLatitude(float haleTime) {
            haleTime += haleOffset;
            // Adding 10 keeps the remainder non-negative when the offset pushes time below zero; t
            // restarts every half cycle. The magnitude 5 + 30·cos²(πt/2) falls from 35 degrees at
            // t = 0 toward 5 near t = 1; for example, t = 0.5 gives 5 + 30 · 0.5 = 20 degrees.
            float t = (haleTime * 2 + 10f) % 1f;
            float cosValue = class_3532.method_15362((float) Math.PI / 2 * t);
            // Positive in one half of the Hale cycle and negative in the other, with the pattern
            // inverted by hemisphere.
            float signValue = (((haleTime + 10f) % 1f) < 0.5f) ^ hemisphere ? 1 : -1;
            return (5f + 30 * cosValue * cosValue) * signValue;
        }

        public float getLongitude(float haleTime) {
            haleTime += haleOffset;
            float CYCLE_DAYS = 4017.75f;
            float ROT_DAYS_5 = 14.695f;
            float ROT_DAYS_35 = 13.733f;
            // The rotation period runs from the 35-degree value at t = 0 to the 5-degree value at
            // t = 1, matching the latitude drift; longitude is 360 times the rotations made since
            // the half cycle began. Example: t = 0.5 gives a period of 14.214 days and about 50879
            // degrees, which Sunspot.render reduces mod 360.
            float t = (haleTime * 2) % 1f;
            float period = (t * ROT_DAYS_5) + ((1 - t) * ROT_DAYS_35);
            return initialLongitude + (360 * t * CYCLE_DAYS / period);
        }

        /**
         * Size is uniform in [0, maxSize); offsets are Gaussian around the given centre with the
         * given spreads.
         */
        public Sunspot genRandomSunspot(float maxSize, float centerX, float centerY, float spreadX, float spreadY) {
            float size = maxSize * random.nextFloat();
            float x = (float) random.nextGaussian(centerX, spreadX);
            float y = (float) random.nextGaussian(centerY, spreadY);
            return new Sunspot(size, x, y);
        }

        /**
         * Each call draws new spots from the shared random; the renderer takes them once, after
         * all regions are built.
         */
        public abstract Iterable<Sunspot> getSunspots();
    }

    /**
     * One dominant spot near size 1.5 at the region centre plus five small spots scattered around
     * it.
     */
    public ActiveRegion genAlpha() {
        return new ActiveRegion() {
            @Override
            public Iterable<Sunspot> getSunspots() {
                ArrayList<Sunspot> sunspots = new ArrayList<>();
                sunspots.add(new Sunspot((float) random.nextGaussian(1.5, 0.25), 0f, 0f));
                for (int i = 0; i < 5; i++) {
                    sunspots.add(genRandomSunspot(0.5f, 0f, 0f, 1.5f, 1.5f));
                }
                return sunspots;
            }
        };
    }

    /**
     * Two main spots placed symmetrically at (-2, 1) and (2, -1), each with five small spots
     * clustered farther out on its side, giving an elongated two-part group.
     */
    public ActiveRegion genBeta() {
        return new ActiveRegion() {
            @Override
            public Iterable<Sunspot> getSunspots() {
                ArrayList<Sunspot> sunspots = new ArrayList<>();
                sunspots.add(new Sunspot((float) random.nextGaussian(1, 0.2), -2f, 1f));
                sunspots.add(new Sunspot((float) random.nextGaussian(1, 0.2), 2f, -1f));
                for (int i = 0; i < 5; i++) {
                    sunspots.add(genRandomSunspot(0.5f, -3f, 1f, 2.5f, 1f));
                    sunspots.add(genRandomSunspot(0.5f, 3f, -1f, 2.5f, 1f));
                }
                return sunspots;
            }
        };
    }

    /**
     * Two main spots placed as in genBeta, plus 25 spots spread widely along longitude (spread 4)
     * around the centre.
     */
    public ActiveRegion genGamma() {
        return new ActiveRegion() {
            @Override
            public Iterable<Sunspot> getSunspots() {
                ArrayList<Sunspot> sunspots = new ArrayList<>();
                sunspots.add(new Sunspot((float) random.nextGaussian(1.5, 0.3), -2f, 1f));
                sunspots.add(new Sunspot((float) random.nextGaussian(1.5, 0.3), 2f, -1f));
                for (int i = 0; i < 25; i++) {
                    sunspots.add(genRandomSunspot(1f, 0f, 0f, 4f, 1.5f));
                }
                return sunspots;
            }
        };
    }

    /**
     * One large central spot (mean size 2.5, deviation 1) surrounded by 35 spots, the most spots
     * and widest spreads of the four layouts.
     */
    public ActiveRegion genDelta() {
        return new ActiveRegion() {
            @Override
            public Iterable<Sunspot> getSunspots() {
                ArrayList<Sunspot> sunspots = new ArrayList<>();
                sunspots.add(new Sunspot((float) random.nextGaussian(2.5, 1), 0f, 0f));
                for (int i = 0; i < 35; i++) {
                    sunspots.add(genRandomSunspot(1.5f, 0f, 0f, 5f, 2.5f));
                }
                return sunspots;
            }
        };
    }

    private ArrayList<ActiveRegion> activeRegions = new ArrayList<>();

    /**
     * random must be set first because each ActiveRegion constructor draws from it. Regions are
     * built in a fixed order (12 alpha, 20 beta, 6 gamma, 2 delta), and spots are drawn only after
     * all regions exist, so the draw sequence, and thus the sky, is the same for a given seed.
     */
    public SunspotRenderer(long seed) {
        random = new Random(seed);
        for (int i = 0; i < 12; i++) {
            activeRegions.add(genAlpha());
        }
        for (int i = 0; i < 20; i++) {
            activeRegions.add(genBeta());
        }
        for (int i = 0; i < 6; i++) {
            activeRegions.add(genGamma());
        }
        for (int i = 0; i < 2; i++) {
            activeRegions.add(genDelta());
        }
        for (ActiveRegion activeRegion : activeRegions) {
            activeRegion.sunspots = activeRegion.getSunspots();
        }
    }

    public void render(Matrix4f matrix, float diskRadius) {
        float t = (float) ((PlanetManager.getPlanetTime() / 22) % 1); // fraction of the 22-year Hale cycle
        RenderUtils.useBlend(true, true, false);
        // Every region and spot is visited each frame; culling happens inside Sunspot.render.
        for (ActiveRegion activeRegion : activeRegions) {
            for (ActiveRegion.Sunspot sunspot : activeRegion.sunspots) {
                sunspot.render(matrix, diskRadius, t);
            }
        }
    }
}
