package mod.lwhrvw.astrocraft;

import com.mojang.blaze3d.systems.RenderSystem;

import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.deepsky.DeepskyManager;
import mod.lwhrvw.astrocraft.meteors.MeteorManager;
import mod.lwhrvw.astrocraft.overlays.OverlayManager;
import mod.lwhrvw.astrocraft.planets.Planet;
import mod.lwhrvw.astrocraft.planets.PlanetManager;
import mod.lwhrvw.astrocraft.planets.SunspotRenderer;
import mod.lwhrvw.astrocraft.utils.ColorUtils;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Turns the sky for the observer and draws it each frame.
 */
public class SkyRenderer {
    /**
     * This holds the options object itself, so its fields are read fresh on every call.
     */
    private static final AstrocraftConfig.SkyRotationOptions options = Astrocraft.CONFIG.skyRotationOptions;
    /** How much larger planets are drawn with bigPlanets. */
    private static final float BIG_PLANET_SCALE = 10.0f;
    /** Half-width of the ring quad in planet radii. */
    private static final float RING_SCALE = 2.3f;
    private static final SunspotRenderer sunspots = new SunspotRenderer(0L);

    /**
     * The configured latitude, or in globe mode the player's distance north of the equator line
     * (north is -Z), one circumference making 360 degrees.
     */
    public static double getLatitude() {
        class_746 player = class_310.method_1551().field_1724;
        if (!options.globeModeLatitude || player == null)
            return options.latitude;
        // North is -Z. For example, with a circumference of 40000, standing 5000 blocks north of
        // equatorZ gives 45. Past the poles the value is clamped, not wrapped.
        return MathFuncs.clamp((options.globe.equatorZ - player.method_23321()) / options.globe.circumference * 360.0, -90.0, 90.0);
    }

    /**
     * The configured longitude, or in globe mode the player's distance east of the meridian line
     * (east is +X), in [-180, 180).
     */
    public static double getLongitude() {
        class_746 player = class_310.method_1551().field_1724;
        if (!options.globeModeLongitude || player == null)
            return options.longitude;
        // Adding 180, taking mod 360 and then subtracting 180 wraps into [-180, 180), so 190
        // degrees east becomes -170.
        return MathFuncs.mod((player.method_23317() - options.globe.meridianX) / options.globe.circumference * 360.0 + 180.0, 360.0) - 180.0;
    }

    public static double getAxialTilt() {
        return Astrocraft.CONFIG.skyRotationOptions.axialTilt;
    }

    /**
     * The horizon frame is the world's own, so this is the identity.
     */
    public static Matrix4f getHorizontalMatrix() {
        return new Matrix4f();
    }

    /**
     * Sky frame to world directions: the meridian's right ascension is the local sidereal angle,
     * the pole stands at the latitude above the north horizon, and the last turn about +Y sets the
     * configured axial tilt against the 23.45 degrees the bodies are computed with.
     */
    public static Matrix4f getEquatorialMatrix() {
        // 24000 ticks turn the sky once. Adding the Sun's ecliptic longitude keeps the Sun on the
        // meridian near world time 6000 as the year goes on.
        double sidereal = (Astrocraft.getWorldTime() - 6000.0) / 24000.0 * 360.0 + PlanetManager.getTropicalAngle() + getLongitude();
        float sinLat = (float) MathFuncs.sin(getLatitude());
        float cosLat = (float) MathFuncs.cos(getLatitude());
        // JOML takes these values column by column; the sidereal turn that follows is about the
        // sky X axis.
        return new Matrix4f(
                0.0f, -sinLat, cosLat, 0.0f,
                0.0f, cosLat, sinLat, 0.0f,
                -1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f)
                .rotateX((float) Math.toRadians(MathFuncs.mod(sidereal, 360.0)))
                .rotateY((float) Math.toRadians(getAxialTilt() - 23.45));
    }

    /**
     * Turns the equatorial matrix so that its -Y points at a sky position (StarRenderer.getPosition frame).
     */
    private static Matrix4f pointAt(Matrix4f equatorial, Vector3f pos) {
        // Neither angle depends on the length of pos: atan2 ignores scale, and asin divides by the
        // length.
        float ra = (float) Math.toDegrees(Math.atan2(-pos.z, pos.y));
        float de = (float) Math.toDegrees(Math.asin(-pos.x / pos.length()));
        // A turn of 180 - ra about the first axis, then de about the second, brings -Y onto pos.
        return new Matrix4f(equatorial).rotate(class_7833.field_40714.rotationDegrees(180 - ra)).rotate(class_7833.field_40717.rotationDegrees(de));
    }

    /**
     * Draws a textured square of the given angular radius (degrees) centred on -Y of the matrix.
     */
    private static void drawDisc(Matrix4f matrix, float radius, String texture) {
        RenderUtils.setShaderTextureWithName(class_2960.method_60655("astrocraft", texture));
        new RenderUtils.BufferHelper((float) Math.toRadians(radius)).texture().draw(matrix);
    }

    /**
     * Draws the real sky; called from the sky mixin. Planets and moons go first and blank the
     * destination alpha, so the obscurable Sun, deep sky and stars drawn after stay hidden behind them.
     */
    public static void render() {
        PlanetManager.update();
        LightingManager.update();
        AstrocraftConfig config = Astrocraft.CONFIG;
        Matrix4f equatorial = getEquatorialMatrix();

        RenderSystem.setShader(RenderUtils.getPositionTexProgram());
        // Disc brightness follows the spyglass surface multiplier as well as the lit fraction.
        float surface = (float) SpyglassManager.getSurfaceBrightnessMultiplier();
        // The discs draw with this blend so they leave the destination alpha that hides the Sun,
        // deep sky and stars drawn after them.
        RenderUtils.useBlend(false, true);
        for (PlanetManager.Disc disc : PlanetManager.getDiscs()) {
            // Only the colour is dimmed by the lit fraction; a half-lit disc is drawn at half
            // colour, with alpha left at 1.
            Vector3f color = new Vector3f(disc.color()).mul(disc.litFraction() * surface);
            RenderSystem.setShaderColor(color.x, color.y, color.z, 1.0f);
            Matrix4f matrix = pointAt(equatorial, disc.position());
            // Planets are the bodies that orbit the Sun itself.
            float radius = disc.angularRadius() * (config.bigPlanets && "sun".equals(disc.body().getPrimaryID()) ? BIG_PLANET_SCALE : 1.0f);
            Planet planet = disc.body() instanceof Planet p ? p : null;
            drawDisc(matrix, radius, "bodies/" + (planet != null ? planet.getModelID() : "terrestrial"));
            if (planet != null && planet.hasRings())
                drawDisc(matrix, radius * RING_SCALE, "bodies/rings");
        }

        // The Sun is drawn after every disc so that a planet or moon in front of it can hide it.
        Matrix4f sun = pointAt(equatorial, PlanetManager.getSunPosition());
        float sunRadius = PlanetManager.getSunAngularRadius();
        RenderUtils.setShaderTextureWithName(class_2960.method_60655("astrocraft", "bodies/sun"));
        // Sunspots take the radius in radians; they are drawn before the Sun's disc.
        if (config.enableSunspots)
            sunspots.render(sun, (float) Math.toRadians(sunRadius));
        Vector3f sunColor = ColorUtils.normalize(config.sunAppearance.getColor());
        RenderSystem.setShaderColor(sunColor.x, sunColor.y, sunColor.z, 1.0f);
        RenderUtils.useBlend(true, false);
        drawDisc(sun, sunRadius, "bodies/sun");

        if (config.enableDeepsky) {
            RenderSystem.setShader(RenderUtils.getPositionTexProgram());
            DeepskyManager.render(equatorial);
        }

        // starOpacity is a percent: a visibility of 0.5 and an opacity of 80 give 0.4.
        float stars = Astrocraft.getVisibility() * config.starRenderingOptions.starOpacity / 100.0f;
        RenderSystem.setShaderColor(stars, stars, stars, 1.0f);
        // Stars get the model-view matrix already turned by the equatorial matrix, with the
        // projection passed separately.
        StarRenderer.drawAll(new Matrix4f(RenderSystem.getModelViewMatrix()).mul(equatorial), RenderSystem.getProjectionMatrix(), RenderSystem.setShader(RenderUtils.getPositionColorProgram()));

        MeteorManager.render(equatorial);
        OverlayManager.render();
        // The shader colour is reset to white so the vanilla sky drawn after this is not tinted.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
