/*
 * Turns star lists and deep-sky objects into cached vertex buffers and draws them each frame.
 * Callers refill the dynamic and live lists through the init and add methods, then drawAll fetches
 * one buffer per level through genKey, which folds the spyglass zoom, magnitude bonus and, when
 * culling applies, a coarse view direction into the key. getBuffer creates missing buffers,
 * refills dirty ones through renderBuffer and renderStar, and returns them; updateBuffers marks a
 * level dirty so its next fetch rebuilds. reloadConfig must run before any rendering, because
 * renderStar reads baseStarColor and saturation.
 */
package mod.lwhrvw.astrocraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.deepsky.DeepskyManager;
import mod.lwhrvw.astrocraft.deepsky.DeepskyObject;
import mod.lwhrvw.astrocraft.utils.ColorUtils;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_287;
import net.minecraft.class_290;
import net.minecraft.class_291;
import net.minecraft.class_293;
import net.minecraft.class_3532;
import net.minecraft.class_5944;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector3i;

/**
 * Builds and caches star vertex buffers per level, zoom, magnitude bonus and sky region; cached
 * buffers are rebuilt only when marked dirty, except LIVE, which is rebuilt on every fetch. Past
 * MAX_BUFFERS, the least recently fetched buffer is closed and dropped.
 */
public class StarRenderer {
    /**
     * STATIC draws the deep-sky objects, DYNAMIC the dynamicStars list and LIVE the liveStars
     * list.
     */
    public enum Level {
        LIVE,
        DYNAMIC,
        STATIC
    }

    public static final AstrocraftConfig.StarRenderingConfig options = Astrocraft.CONFIG.starRenderingOptions;
    /**
     * Set only by reloadConfig and null until it runs.
     */
    public static Vector3f baseStarColor;
    public static float saturation;

    public record Star(Vector3f pos, Vector3f color, float magn, float radius) {}
    /**
     * Record equality means each distinct combination of level, region, rounded zoom and truncated
     * bonus gets its own buffer; region is null when culling is off.
     */
    private record BufferKey(Level level, Vector3i region, long scale, long bonus) {}

    private static ArrayList<Star> dynamicStars = new ArrayList<>();
    private static ArrayList<Star> liveStars = new ArrayList<>();
    private static final int MAX_BUFFERS = 64;
    /**
     * The third constructor argument makes iteration follow access order, so get and put move an
     * entry to the end and the eldest entry is the least recently used one.
     */
    private static HashMap<BufferKey, class_291> buffers = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<BufferKey, class_291> eldest) {
            if (size() <= MAX_BUFFERS) return false;
            // Closing the evicted buffer frees it, and dropping its dirty flag keeps updateBuffers
            // from reviving it; a later fetch of the same key creates a fresh buffer.
            eldest.getValue().close();
            dirty.remove(eldest.getKey());
            return true;
        }
    };
    private static HashMap<BufferKey, Boolean> dirty = new HashMap<>();

    public static double getResolution() {
        return options.minimumRadius;
    }

    public static void reloadConfig()
    {
        baseStarColor = ColorUtils.fromHex(Astrocraft.CONFIG.skyboxColor);
        // The square root softens the setting, e.g. a starSaturation of 25 gives 0.5, used in
        // renderStar as the lerp factor from the base color toward the star's own color.
        saturation = class_3532.method_15355(0.01f * options.starSaturation);
    }

    public static Vector3f getPosition(double rightAscension, double declination)
    {
        // Converts right ascension and declination (in degrees) to a point on the sky sphere of radius 100
        Vector3f pos = new Vector3f((float) -Math.sin(declination / 180 * Math.PI), (float) (Math.cos(declination / 180 * Math.PI) * Math.cos(rightAscension / 180 * Math.PI)), (float) (Math.cos(declination / 180 * Math.PI) * -Math.sin(rightAscension / 180 * Math.PI)));
        // Examples: declination 0 and right ascension 0 give (0, 100, 0); declination 90 gives
        // (-100, 0, 0).
        return pos.normalize(100.0f);
    }

    public static void initDynamicStars()
    {
        dynamicStars.clear();
    }

    public static void addDynamicStar(double rightAscension, double declination, double magnitude, double radius, Vector3f color)
    {
        Vector3f pos = getPosition(rightAscension, declination);
        Star star = new Star(pos, color, (float) magnitude, (float) radius);
        dynamicStars.add(star);
    }

    public static void addDynamicStar(Vector3d viewPos, double magnitude, double radius, Vector3f color)
    {
        // Make everything the correct unit length
        Vector3f pos = new Vector3f((float) viewPos.x, (float) viewPos.y, (float) viewPos.z).normalize(100.0f);
        // Flips y, then rotates 23.45 degrees about X and a quarter turn about Z and negates;
        // addLiveStar applies the same steps but fills liveStars.
        pos.y *= -1;
        // Rotate from view coordinates into renderer sky coordinates
        pos.rotateX((float) Math.toRadians(23.45));
        pos.rotateZ((float)Math.PI/2).negate();

        Star star = new Star(pos, color, (float) magnitude, (float) radius);
        dynamicStars.add(star);
    }

    public static void initLiveStars()
    {
        liveStars.clear();
    }

    public static void addLiveStar(Vector3d viewPos, double magnitude, double radius, Vector3f color)
    {
        // Make everything the correct unit length
        Vector3f pos = new Vector3f((float) viewPos.x, (float) viewPos.y, (float) viewPos.z).normalize(100.0f);
        pos.y *= -1;
        // Rotate from view coordinates into renderer sky coordinates
        pos.rotateX((float) Math.toRadians(23.45));
        pos.rotateZ((float)Math.PI/2).negate();

        Star star = new Star(pos, color, (float) magnitude, (float) radius);
        liveStars.add(star);
    }

    /**
     * Builds one quad: the quaternion turns the -X axis onto pos and then spins about that axis by
     * rotation minus ra, so the corners at (0, ±radius, ±radius) lie in the plane perpendicular to
     * pos, listed in loop order around pos.
     */
    private static void genStarVertices(class_287 bufferBuilder, Vector3f pos, Vector3f color, float radius, float rotation, float ra) {
        Quaternionf quaternionf = new Quaternionf();
        quaternionf.identity().rotateTo(new Vector3f(-1f, 0f, 0f), pos).rotateX(rotation - ra);
        bufferBuilder.method_60830(new Vector3f(0f, radius, -radius).rotate(quaternionf).add(pos)).method_22915(color.x, color.y, color.z, 1f);
        bufferBuilder.method_60830(new Vector3f(0f, radius, radius).rotate(quaternionf).add(pos)).method_22915(color.x, color.y, color.z, 1f);
        bufferBuilder.method_60830(new Vector3f(0f, -radius, radius).rotate(quaternionf).add(pos)).method_22915(color.x, color.y, color.z, 1f);
        bufferBuilder.method_60830(new Vector3f(0f, -radius, -radius).rotate(quaternionf).add(pos)).method_22915(color.x, color.y, color.z, 1f);
    }

    /**
     * A zero-colored quad collapsed at the origin; renderBuffer appends it so every built buffer
     * holds at least one quad even when no star passes the filters.
     */
    public static void genDummyVertices(class_287 bufferBuilder)
    {
        Vector3f pos = new Vector3f(0f, 0f, 0f);
        int color = 0;
        bufferBuilder.method_60830(pos).method_39415(color);
        bufferBuilder.method_60830(pos).method_39415(color);
        bufferBuilder.method_60830(pos).method_39415(color);
        bufferBuilder.method_60830(pos).method_39415(color);
    }

    public static void renderStar(class_287 bufferBuilder, Star star, float scale, float bonus)
    {
        // Negative magnitudes are compressed with -log1p(-m), e.g. -3 becomes about -1.39, which
        // limits how large very bright stars grow.
        double magn = star.magn + bonus;
        if (magn < 0.0)
            magn = -Math.log1p(-magn);
        float total = (float) Math.pow(options.brightnessPower, -magn);
        // With brightnessPower 2.512 a magnitude of 5 gives total near 0.01, so the radius is a
        // tenth of baseRadius times scale; for an extended star its own radius is subtracted.
        float lightRadius = options.baseRadius * class_3532.method_15355(total) * scale;
        if (star.radius > 0.0)
            lightRadius -= star.radius;
        // >= what's needed and >= what's below
        float radius = Math.max(lightRadius, Math.max(star.radius, options.minimumRadius * scale));
        // non-physical brightness
        float brightness = class_3532.method_15363(lightRadius / radius, 0f, 1f);
        // fake Purkinje shift
        float purkinje = brightness / (brightness + 1f);
        // A star too faint for the minimum size is drawn at that size and dimmed by brightness;
        // purkinje stays in [0, 0.5), so dim stars are tinted more by baseStarColor before the
        // saturation lerp.
        Vector3f renderColor =  new Vector3f(baseStarColor).lerp(new Vector3f(star.color).mul(baseStarColor.x + (1 - baseStarColor.x) * purkinje, baseStarColor.y + (1 - baseStarColor.y) * purkinje, baseStarColor.z + (1 - baseStarColor.z) * purkinje), saturation);
        renderColor.mul(brightness);
        float ra = star.pos.angleSigned(new Vector3f(0, 1, 0), new Vector3f(1, 0, 0));
        float rotation = (float) -magn * 2.0f * (float)Math.PI;
        // When the quad is less than sqrt(2) times the star's radius, the spin is clamped to [0,
        // acos(star.radius / radius)].
        if (star.radius > 0.0 && radius * radius < 2.0f * star.radius * star.radius) {
            rotation = class_3532.method_15363(rotation, 0.0f, (float) Math.acos(star.radius / radius));
        }
        // Treats radius as degrees and converts it to arc length on the radius-100 sphere, e.g.
        // 0.9 gives about 1.57.
        float tradius = 100.0f * (radius / 90.0f * ((float)Math.PI / 2f));
        genStarVertices(bufferBuilder, star.pos, renderColor, tradius, rotation, ra);
    }

    private static boolean inRegion(Vector3f position, Vector3f region, float regionSizeSquared)
    {
        // A null region means culling is off, so every position counts as inside.
        return position == null || region == null || position.distanceSquared(region) < regionSizeSquared;
    }

    private static class_9801 renderBuffer(BufferKey key)
    {
        // The bonus is subtracted, so a negative bonus raises the limit, e.g. limit 6 and bonus -3
        // admit magnitude 9.
        float maxMagn = (float) Astrocraft.CONFIG.magnitudeLimit - key.bonus;
        float scale = 1.0f / key.scale;
        Vector3f region = key.region != null ? new Vector3f(key.region.x, key.region.y, key.region.z).normalize(100.0f) : null;
        // A squared-distance threshold: at scale 1 its root is about 224, more than the sphere's
        // diameter of 200, so nothing is culled; at scale 1/10 it is about 22.4.
        float regionSize = 50000.0f * scale * scale;
        double resolutionSquared = getResolution() * getResolution() * scale * scale;

        class_287 bufferBuilder = RenderUtils.setupBuffer(class_293.class_5596.field_27382, class_290.field_1576);
        switch (key.level)
        {
            case LIVE -> {
                for (Star star : liveStars)
                    if (star.magn <= maxMagn)
                        renderStar(bufferBuilder, star, scale, key.bonus);
            }
            case DYNAMIC -> {
                for (Star star : dynamicStars)
                    if (star.magn <= maxMagn)
                        renderStar(bufferBuilder, star, scale, key.bonus);
            }
            case STATIC -> { for (DeepskyObject dso : DeepskyManager.getObjects())
                {
                    // Could be smarter since the DSO list is sorted by brightness, but clusters and nebulae are overlapping
                    if (dso.magnitude > maxMagn || !inRegion(dso.starPos, region, regionSize))
                        continue;
                    // Objects whose area is at or below the squared resolution are also drawn as
                    // one point star.
                    if (dso.getArea() <= resolutionSquared)
                        renderStar(bufferBuilder, dso.renderAsStar(), scale, key.bonus);
                    // The loop stops at the first member star fainter than maxMagn, so no member
                    // after it is drawn whatever its magnitude.
                    for (Star star : dso) {
                        if (star.magn > maxMagn)
                            break;
                        if (inRegion(star.pos, region, regionSize))
                            renderStar(bufferBuilder, star, scale, key.bonus);
                    }
                }
            }
        }
        // Dummy vertices
        genDummyVertices(bufferBuilder);
        return bufferBuilder.method_60800();
    }

    private static class_291 getBuffer(BufferKey key)
    {
        // A new buffer is marked dirty so this same call fills it.
        if (!buffers.containsKey(key))
        {
            class_291 buffer = new class_291(RenderUtils.getDynamicUsage());
            buffers.put(key, buffer);
            dirty.put(key, true);
        }
        // LIVE ignores the flag and is refilled on every fetch.
        if (dirty.get(key) || key.level == Level.LIVE)
        {
            class_291 buffer = buffers.get(key);
            // The buffer is bound before upload and unbound after.
            buffer.method_1353();
            buffer.method_1352(renderBuffer(key));
            class_291.method_1354();
            dirty.put(key, false);
        }
        // This get also refreshes the key's access order, which the eviction relies on.
        return buffers.get(key);
    }

    private static BufferKey genKey(Level level)
    {
        // Rounding the zoom and truncating the bonus toward zero (-4.7 becomes -4) lets small
        // changes reuse a cached buffer.
        long scale = Math.round(SpyglassManager.getZoom());
        long bonus = (long) SpyglassManager.getMagnitudeBonus();
        // The direction is stretched to length scale and truncated, so higher zoom gives a finer
        // grid of regions, e.g. at zoom 10 the direction (0.6, 0.8, 0) becomes region (6, 8, 0).
        Vector3f dir = SpyglassManager.getEquatorialDirection().normalize(scale);
        Vector3i region = SpyglassManager.isInUse() && Astrocraft.CONFIG.enableSpyglassCulling ? new Vector3i((int) dir.x, (int) dir.y, (int) dir.z) : null;
        return new BufferKey(level, region, scale, bonus);
    }

    public static class_291 getBuffer(Level level)
    {
        return getBuffer(genKey(level));
    }

    private static void draw(class_291 buffer, Matrix4f viewMatrix, Matrix4f projectionMatrix, class_5944 program)
    {
        buffer.method_1353();
        buffer.method_34427(viewMatrix, projectionMatrix, program);
        class_291.method_1354();
    }

    /**
     * All three buffers are fetched, and so rebuilt if needed, before drawing, even when real
     * stars are disabled; live stars are drawn last with their own blend setting.
     */
    public static void drawAll(Matrix4f viewMatrix, Matrix4f projectionMatrix, class_5944 program)
    {
        class_291 staticBuffer = getBuffer(Level.STATIC);
        class_291 dynamicBuffer = getBuffer(Level.DYNAMIC);
        class_291 liveBuffer = getBuffer(Level.LIVE);

        RenderUtils.useBlend(true, false);
        if (Astrocraft.CONFIG.enableRealStars) draw(staticBuffer, viewMatrix, projectionMatrix, program);
        draw(dynamicBuffer, viewMatrix, projectionMatrix, program);

        RenderUtils.useBlend(false, false);
        draw(liveBuffer, viewMatrix, projectionMatrix, program);
    }

    public static void updateBuffers(Level level)
    {
        // Only existing keys are overwritten, which does not structurally change the map, so
        // iterating keySet here is allowed; rebuilding waits for the next matching fetch.
        for (BufferKey key : dirty.keySet())
            if (key.level == level) dirty.put(key, true);
    }
}
