/*
 * Drives LightingManager through a stubbed client world, either by setting the world time and
 * calling the same mixin handlers the game calls or by feeding it direction vectors directly. Each
 * test starts from a default lighting config at latitude 0. Afterwards the config and latitude are
 * restored and three flags are reset. The checks cover sky, cloud, fog, block and star brightness
 * over a day, twilight values read off the configured curves, moonlight, eclipses and the geometry
 * of eclipse cover.
 */
package mod.lwhrvw.astrocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.config.CurveConfig;
import mod.lwhrvw.astrocraft.mixin.MixinBackgroundRenderer;
import mod.lwhrvw.astrocraft.mixin.MixinClientWorld;
import mod.lwhrvw.astrocraft.planets.PlanetManager;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LightingManagerTest {
    @TempDir
    static Path configDir;
    /**
     * The config is the game's own Astrocraft.CONFIG, so changes made here reach the code under
     * test.
     */
    private static AstrocraftConfig config;
    private static class_638 world;
    private static MixinClientWorld worldMixin;
    /**
     * Values swapped out in save and put back in restore.
     */
    private LightingManager.LightingConfig savedLighting;
    private int savedLatitude;

    @BeforeAll
    static void setUpGame() {
        FabricLoader.setUp(configDir, List.of());
        // The overworld is installed on a new client that becomes the global instance the code
        // under test reads.
        world = new class_638(class_2960.method_60654("minecraft:overworld"));
        class_310 client = new class_310();
        client.field_1687 = world;
        class_310.setInstance(client);
        config = Astrocraft.CONFIG;
        worldMixin = new MixinClientWorld();
    }

    @BeforeEach
    void save() {
        savedLighting = config.lightingOptions;
        savedLatitude = config.skyRotationOptions.latitude;
        // Latitude 0 lets the test turn the sky angle straight into the sun's altitude.
        config.lightingOptions = new LightingManager.LightingConfig();
        config.skyRotationOptions.latitude = 0;
    }

    @AfterEach
    void restore() {
        config.lightingOptions = savedLighting;
        config.skyRotationOptions.latitude = savedLatitude;
        // These flags are reset to fixed values rather than saved, so each test may assume daytime
        // stars off and moonlight and eclipses on.
        config.daytimeStars = false;
        config.enableMoonlight = true;
        config.enableEclipses = true;
    }

    /**
     * Takes the first declared method with the name, whatever its parameters, opens it and casts
     * its result to float; a null target suits static handlers, and names must be unique within
     * the class.
     */
    private static float call(Class<?> type, Object target, String name, Object... args) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return (float) method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Plays a frame at the world time; returns sky, cloud, fog, block, star brightness and sky angle as the handlers give them. */
    private static float[] frame(long time) throws Exception {
        // Bodies are moved to the new time before lighting is recomputed from them.
        world.setTimeOfDay(time);
        PlanetManager.update();
        LightingManager.update();
        // Block brightness is returned as 1 minus the handler's value, so in the checks 1 means
        // full light for it as for the other values.
        return new float[] {
                call(MixinClientWorld.class, worldMixin, "modifySkyBrightness", 0.0f),
                call(MixinClientWorld.class, worldMixin, "modifyCloudBrightness", 0.0f),
                call(MixinBackgroundRenderer.class, null, "modifyFogColor", 0.0f),
                1 - worldMixin.modifyBlockBrightness(0.0f),
                worldMixin.method_23787(0.0f),
                call(MixinBackgroundRenderer.class, null, "modifyFogSkyAngle", world, 0.0f, null)};
    }

    @Test
    void lightingFollowsTheSunThroughTheHandlers() throws Exception {
        // With moonlight off, midnight is fully dark in the first four values.
        config.enableMoonlight = false;
        float[] noon = frame(6000), midnight = frame(18000), sunrise = frame(24000);
        for (int i = 0; i < 4; i++) {
            assertEquals(1.0f, noon[i], 0.01f);
            assertEquals(0.0f, midnight[i], 0.01f);
        }
        assertEquals(0.0f, noon[4], 0.01f);
        assertEquals(1.0f, midnight[4], 0.01f);
        assertEquals(0.0f, Math.min(noon[5], 1 - noon[5]), 0.01f); // 0.99 just before noon is the same angle
        assertEquals(0.5f, midnight[5], 0.01f);
        assertEquals(0.75f, sunrise[5], 0.01f);

        float[] sunset = frame(12000), dusk = frame(12400);
        assertEquals(0.25f, sunset[5], 0.01f);
        // 400 ticks past sunset is 400/24000 of a turn, or 6 degrees, so the angle is about 0.2667
        // and the altitude about -6.
        double altitude = 90.0 - 360.0 * dusk[5];
        assertEquals(-6.0, altitude, 1.0);
        LightingManager.LightingConfig curves = config.lightingOptions;
        // Sky and block brightness both follow skyBrightness, and the star value follows
        // starVisibility, each read at that altitude.
        assertEquals(curves.skyBrightness.get(altitude), dusk[0], 1e-4);
        assertEquals(curves.skyBrightness.get(altitude), dusk[3], 1e-4);
        assertEquals(curves.starVisibility.get(altitude), dusk[4], 1e-4);
        assertTrue(dusk[0] > 0.1f && dusk[0] < 0.9f && dusk[4] > 0.1f && dusk[4] < 0.9f);
        // At dusk, deep-sky objects are still dimmer than the stars.
        assertTrue(LightingManager.getDeepskyVisibility() < dusk[4]);

        // With the dusk frame still current, an input of 0.2 comes back as 0.1.
        assertEquals(0.1f, worldMixin.modifyAmbientBrightness(0.2f), 1e-6f);

        // The full Moon of the first midnight lights the night sky.
        config.enableMoonlight = true;
        assertTrue(frame(18000)[0] > 0.1f);

        config.daytimeStars = true;
        // With daytimeStars on, stars show at full brightness even at noon.
        assertEquals(1.0f, frame(6000)[4], 1e-6f);

        // This changes the config set up in save, which restore discards; with the noon sun near
        // 90 degrees, the new line gives 0.5.
        curves.skyBrightness = new CurveConfig(List.of(0.0, 90.0), List.of(0.0, 0.5), CurveConfig.INTERPOLATION.LINEAR);
        assertEquals(0.5f, frame(6000)[0], 0.01f);
    }

    @Test
    void moonlightAndEclipsesActOnlyWhenEnabled() {
        Vector3f up = new Vector3f(0, 100, 0), down = new Vector3f(0, -100, 0);
        float[] sky = new float[6];
        for (int i = 0; i < 2; i++) {
            // The first pass runs with both flags off and the second with both on; each tries a
            // night with the second vector up and a last argument of 1, then both vectors straight
            // up with a last argument of 0.
            config.enableMoonlight = config.enableEclipses = i == 1;
            LightingManager.update(down, up, 0.27f, 0.26f, 1.0f);
            sky[i] = LightingManager.getBlockBrightness();
            LightingManager.update(up, up, 0.27f, 0.26f, 0.0f);
            sky[2 + i] = LightingManager.getSkyBrightness();
        }
        // Both flags are still on from the last pass, and with the second vector below the horizon
        // the night sky gets no light.
        LightingManager.update(down, new Vector3f(100, -10, 0), 0.27f, 0.26f, 1.0f);
        assertEquals(0.0f, LightingManager.getSkyBrightness(), 1e-6f);
        assertEquals(0.0f, sky[0], 1e-6f);
        // With moonlight on, the night block value rises from 0 to 0.2.
        assertEquals(0.2f, sky[1], 1e-6f);
        assertEquals(1.0f, sky[2], 1e-6f);
        // With eclipses on and both vectors in one direction, the sky loses 0.26²/0.27² ≈ 0.927
        // and keeps about 0.073.
        assertEquals(1.0 - (0.26 * 0.26) / (0.27 * 0.27), sky[3], 1e-5);
    }

    @Test
    void eclipseCoverIsTheCoveredPartOfTheSunsDisc() {
        // 0.53 is 0.27 + 0.26, so the discs only touch and nothing is covered, and just inside
        // that the cover is still near 0.
        assertEquals(0.0, LightingManager.getEclipseCover(0.53, 0.27, 0.26));
        assertEquals(0.0, LightingManager.getEclipseCover(0.5299, 0.27, 0.26), 1e-4);
        // A larger second disc almost centred on the first covers all of it.
        assertEquals(1.0, LightingManager.getEclipseCover(0.005, 0.27, 0.28));
        // A disc of radius 0.5 wholly inside one of radius 1 covers (0.5/1)² = 0.25, and about the
        // same at inner tangency 0.5.
        assertEquals(0.25, LightingManager.getEclipseCover(0.1, 1.0, 0.5), 1e-12);
        assertEquals(0.25, LightingManager.getEclipseCover(0.5001, 1.0, 0.5), 1e-3);
        // Equal unit discs one radius apart overlap in a lens of area 2π/3 − √3/2, which is
        // divided by the disc area π.
        assertEquals((2 * Math.PI / 3 - Math.sqrt(3) / 2) / Math.PI, LightingManager.getEclipseCover(1.0, 1.0, 1.0), 1e-12);
    }
}
