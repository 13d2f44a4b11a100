/*
 * Plays an in-game hour of meteors frame by frame and checks the counts, the radiant and the
 * visibility rules. hour steps the shared world's time in 5-tick frames and renders MeteorManager
 * into the RenderSystem log. It splits the vertices into line pairs and triangles and records the
 * expected Geminid radiant for that moment. distinct counts meteors by colour. setUp fixes the
 * season and seed offsets so a world day maps to a known Sun position, and tearDown restores the
 * four config values a test may change.
 */
package mod.lwhrvw.astrocraft.meteors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.SkyRenderer;
import mod.lwhrvw.astrocraft.StarRenderer;
import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.planets.PlanetManager;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeteorManagerTest {
    // World days at which the mean Sun (seasonOffset 0) stands near the Geminid peak (262) and far
    // from every shower (10.6); the fraction .75 is midnight, .25 noon.
    static final double GEMINID_NIGHT = 265.75, QUIET_NIGHT = 10.75, GEMINID_DAY = 265.25;
    static AstrocraftConfig config;
    static class_638 world = new class_638(class_2960.method_60654("minecraft:overworld"));
    double savedSeed;
    /**
     * Config values changed here; setUp saves them and tearDown puts them back, because
     * Astrocraft.CONFIG is shared.
     */
    int savedSeason, savedTotal;
    boolean savedEnable;

    /** One frame's meteors: the line pairs (radiant, head) and the triangles, with the expected Geminid radiant. */
    record Frame(List<class_287.Vertex> lines, List<class_287.Vertex> triangles, Vector3f geminid) {
        /**
         * One meteor per line pair or per triangle: 4 line vertices and 3 triangle vertices count
         * as 3 meteors.
         */
        int count() { return lines.size() / 2 + triangles.size() / 3; }
    }

    @BeforeAll
    static void setUpAll(@TempDir Path dir) {
        FabricLoader.setUp(dir, List.of());
        config = Astrocraft.CONFIG;
    }

    @BeforeEach
    void setUp() {
        class_310 client = new class_310();
        client.field_1687 = world;
        class_310.setInstance(client);
        savedSeed = config.planetTimeOptions.seedOffset;
        savedSeason = config.planetTimeOptions.seasonOffset;
        savedTotal = config.totalMeteors;
        savedEnable = config.enableMeteors;
        config.planetTimeOptions.seasonOffset = 0;
        config.planetTimeOptions.seedOffset = 0.2209; // mean Sun at 280.46 + 360 * 0.2209 = 0: the season matches the seed time
    }

    @AfterEach
    void tearDown() {
        config.planetTimeOptions.seedOffset = savedSeed;
        config.planetTimeOptions.seasonOffset = savedSeason;
        config.enableMeteors = savedEnable;
        config.totalMeteors = savedTotal;
        RenderSystem.resetLog();
    }

    /** Plays one in-game hour around the given world day in frames of 5 ticks, as SkyRenderer does. */
    static List<Frame> hour(double day) {
        List<Frame> frames = new ArrayList<>();
        // Runs from 500 ticks before to 500 ticks after the given moment, 1000 ticks being an hour
        // of a 24000-tick day. That makes 201 frames, for example ticks 6377500 to 6378500 for day
        // 265.75.
        for (long tick = (long) (day * 24000) - 500, end = tick + 1000; tick <= end; tick += 5) {
            world.setTimeOfDay(tick);
            RenderSystem.resetLog();
            MeteorManager.render(SkyRenderer.getEquatorialMatrix());
            List<class_287.Vertex> lines = new ArrayList<>(), triangles = new ArrayList<>();
            for (RenderSystem.Draw draw : RenderSystem.DRAWS)
                (draw.mode() == class_293.class_5596.field_29344 ? lines : triangles).addAll(draw.vertices());
            // Right ascension 112.5, shifted by how far the tropical angle is from the peak's
            // 262.2, at declination 33, turned into the same frame as the drawn meteors.
            Vector3f geminid = StarRenderer.getPosition(112.5 + PlanetManager.getTropicalAngle() - 262.2, 33);
            frames.add(new Frame(lines, triangles, SkyRenderer.getEquatorialMatrix().transformDirection(geminid)));
        }
        return frames;
    }

    /** Meteors are told apart by their random colour. */
    static int distinct(List<Frame> frames) {
        Set<List<Float>> colors = new HashSet<>();
        for (Frame frame : frames) {
            // Reads the colour of the second vertex of each pair and of each triangle, so a meteor
            // seen in many frames counts once; two meteors that share a colour count as one.
            for (int i = 1; i < frame.lines().size(); i += 2)
                colors.add(List.of(frame.lines().get(i).r(), frame.lines().get(i).g(), frame.lines().get(i).b()));
            for (int i = 1; i < frame.triangles().size(); i += 3)
                colors.add(List.of(frame.triangles().get(i).r(), frame.triangles().get(i).g(), frame.triangles().get(i).b()));
        }
        return colors.size();
    }

    @Test
    void geminidNightOutnumbersQuietNightAndLeavesTheRadiant() {
        List<Frame> geminid = hour(GEMINID_NIGHT);
        int shower = distinct(geminid), quiet = distinct(hour(QUIET_NIGHT));
        // More than 80 meteors in the Geminid hour, and over five times the quiet hour's count.
        assertTrue(shower > 80 && shower > 5 * quiet, shower + " Geminid-night meteors against " + quiet);

        // Drawn with the turned equatorial matrix, the radiant is where the sky puts ra 112.5, de 33
        // (shifted by the Sun's distance from the peak).
        int pairs = 0, fromGeminid = 0;
        for (Frame frame : geminid) {
            for (int i = 0; i < frame.lines().size(); i += 2, pairs++) {
                // The even vertex of each pair is the radiant end, which must lie within 0.05 of
                // the expected radiant direction and be fully transparent.
                if (frame.lines().get(i).pos().distance(frame.geminid()) < 0.05f)
                    fromGeminid++;
                assertEquals(0.0f, frame.lines().get(i).a());
            }
        }
        assertTrue(fromGeminid > 0.8 * pairs, fromGeminid + " of " + pairs + " lines leave the Geminid radiant");
    }

    @Test
    void switchCapAndDaylight() {
        config.enableMeteors = false;
        assertTrue(hour(GEMINID_NIGHT).stream().allMatch(frame -> frame.count() == 0));

        config.enableMeteors = true;
        config.totalMeteors = 3;
        List<Frame> capped = hour(GEMINID_NIGHT);
        assertTrue(capped.stream().allMatch(frame -> frame.count() <= 3));
        // The cap is reached at least once, so it actually limits the count rather than going
        // unused.
        assertTrue(capped.stream().anyMatch(frame -> frame.count() == 3));

        config.totalMeteors = savedTotal;
        List<Frame> day = hour(GEMINID_DAY);
        assertTrue(distinct(day) > 50);
        // In daylight, meteors are still generated, but every vertex is drawn with alpha 0.
        assertTrue(day.stream().allMatch(frame -> frame.lines().stream().allMatch(v -> v.a() == 0.0f)
                && frame.triangles().stream().allMatch(v -> v.a() == 0.0f)));
    }
}
