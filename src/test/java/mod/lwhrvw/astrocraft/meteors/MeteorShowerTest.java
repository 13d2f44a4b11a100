package mod.lwhrvw.astrocraft.meteors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.StarRenderer;
import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.planets.PlanetManager;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeteorShowerTest {
    /**
     * Picked by list index, so reordering SHOWERS changes which shower each test checks; index 30
     * below is taken to be the Quadrantids.
     */
    static final MeteorShower GEMINIDS = MeteorShower.SHOWERS.get(27), LEONIDS = MeteorShower.SHOWERS.get(22);
    static AstrocraftConfig.PlanetTimeOptions options;
    /**
     * One world is shared by all tests, and scan sets its time of day directly.
     */
    static class_638 world = new class_638(class_2960.method_60654("minecraft:overworld"));
    double savedOffset;
    int savedSeason;

    @BeforeAll
    static void setUpAll(@TempDir Path dir) {
        FabricLoader.setUp(dir, List.of());
        options = Astrocraft.CONFIG.planetTimeOptions;
    }

    @BeforeEach
    void setUp() {
        class_310 client = new class_310();
        client.field_1687 = world;
        class_310.setInstance(client);
        // The config is shared and static, so what the tests change is saved here and restored in
        // tearDown.
        savedOffset = options.seedOffset;
        savedSeason = options.seasonOffset;
        // With no season offset, day from / 360 of a year lands near tropical angle from, which
        // scan relies on.
        options.seasonOffset = 0;
    }

    @AfterEach
    void tearDown() {
        options.seedOffset = savedOffset;
        options.seasonOffset = savedSeason;
    }

    /**
     * Steps the world through the days in which the Sun's tropical angle crosses [from, to] and gives
     * { first angle where the test holds, last such angle, largest intensity }.
     */
    static double[] scan(MeteorShower shower, double from, double to, boolean byActivity) {
        double first = Double.NaN, last = Double.NaN, most = 0.0;
        // Steps are 0.005 day, 120 ticks. An angle of 240 maps to day 240 / 360 of the year.
        for (double day = from / 360.0 * options.yearLength; day < to / 360.0 * options.yearLength; day += 0.005) {
            world.setTimeOfDay(Math.round(day * 24000));
            double angle = PlanetManager.getTropicalAngle(), intensity = shower.getIntensity();
            if (byActivity ? shower.isActive() : intensity > 0.0) {
                first = Double.isNaN(first) ? angle : first;
                last = angle;
            }
            // The largest intensity counts every step, whether or not the test holds.
            most = Math.max(most, intensity);
        }
        return new double[] {first, last, most};
    }

    @Test
    void activityWindowRunsARangeBeforeThePeakAndHalfARangeAfter() {
        options.seedOffset = 0.2209; // the mean Sun of the seed time agrees with the season
        double[] window = scan(GEMINIDS, 240, 280, true);
        // Geminids: peak 262.2, range 10.51, the tropical angle taken 0.73921 ahead.
        assertEquals(262.2 - 10.51 - 0.73921, window[0], 0.02);
        assertEquals(262.2 + 10.51 / 2 - 0.73921, window[1], 0.02);
        assertEquals(150.0, window[2], 0.5);
    }

    @Test
    void quadrantidsRadiateFromBootes() {
        // Drawn turned by the peak, as getRadiant's frame is: ra 230, de +49.
        Vector3f bootes = StarRenderer.getPosition(230 - 283.1 + 180, 49).normalize();
        assertEquals(0.0, MeteorShower.SHOWERS.get(30).getRadiant().angle(new Vector3d(bootes)), Math.toRadians(1));
    }

    @Test
    void leonidsStormAround2001AndNotIn2017() {
        options.seedOffset = 1.2209; // the Leonid peak falls in November 2001
        // These windows go by intensity above zero, not by isActive.
        double[] storm = scan(LEONIDS, 220, 245, false);
        options.seedOffset = 17.2209; // and in November 2017
        double[] quiet = scan(LEONIDS, 220, 245, false);
        assertTrue(storm[2] > 500 && quiet[2] < 50, storm[2] + " per hour in 2001 against " + quiet[2] + " in 2017");
        // A storm is brief: its window narrows as its rate rises.
        assertTrue(storm[1] - storm[0] < 4 && quiet[1] - quiet[0] > 12, (storm[1] - storm[0]) + " against " + (quiet[1] - quiet[0]));
    }
}
