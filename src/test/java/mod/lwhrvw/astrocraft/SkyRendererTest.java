/*
 * Drives the sky rendering through MixinWorldRenderer's handlers and checks the draws that
 * RenderSystem records for one frame. The world, player and config are static and shared. start
 * builds them once and loads the shipped resources, and reset puts them back to fixed values
 * before each test. frame clears the draw log, invokes renderRealSky by reflection and copies the
 * draws. The other helpers pick draws out by texture, line mode or buffer label, and reduce
 * vertices to sky directions.
 */
package mod.lwhrvw.astrocraft;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.*;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.StreamSupport;

import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.deepsky.*;
import mod.lwhrvw.astrocraft.mixin.MixinWorldRenderer;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.joml.Vector3f;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class SkyRendererTest {
    static final Path RES = Path.of("src/main/resources");
    static class_638 world = new class_638(class_2960.method_60654("overworld"));
    static float fov;
    static class_746 player = new class_746(world, new class_2338(0, 64, 0), 0f, null) {
        @Override
        public float method_3118(boolean firstPerson, float scale) {
            // Returns the static fov while method_31550 is true and 1 otherwise, so a test chooses
            // the multiplier by assigning fov.
            return method_31550() ? fov : 1f;
        }
    };
    static AstrocraftConfig config;

    @BeforeAll
    static void start(@TempDir Path dir) {
        FabricLoader.setUp(dir, List.of());
        class_310.setInstance(new class_310());
        class_310.method_1551().field_1687 = world;
        class_310.method_1551().field_1724 = player;
        config = Astrocraft.CONFIG;
        new Astrocraft().onInitializeClient();
        // Runs the client resource reload over src/main/resources, where the catalogue stars,
        // constellation lines and textures counted below come from.
        ResourceManagerHelper.get(class_3264.field_14188).reloadAll(new DirectoryResourceManager(RES));
    }

    @BeforeEach
    void reset() {
        config.skyRotationOptions.latitude = -30;
        config.skyRotationOptions.globeModeLatitude = false;
        config.planetTimeOptions.seedOffset = 50; // solar maximum, sunspots under a strong zoom
        config.enableDeepsky = config.enableSunspots = config.enableRealStars = config.enableSpyglassCulling = true;
        config.showConstellations = config.showZodiac = config.vanillaSun = config.vanillaMoon = config.enableVanillaStars = false;
        config.magnitudeLimit = 7;
        world.setTimeOfDay(18000);
        player.setPos(0, 64, 0);
        player.setUsingSpyglass(false);
        fov = 0.1f;
    }

    static Object mixin(String handler) throws Exception {
        // Picks the first declared method of MixinWorldRenderer with that name; get throws
        // NoSuchElementException when no handler has it.
        Method m = List.of(MixinWorldRenderer.class.getDeclaredMethods()).stream().filter(h -> h.getName().equals(handler)).findFirst().get();
        m.setAccessible(true);
        Object[] args = new Object[m.getParameterCount()];
        for (int i = 0; i < args.length; i++)
            args[i] = Array.get(Array.newInstance(m.getParameterTypes()[i], 1), 0);
        return m.invoke(new MixinWorldRenderer(), args);
    }

    static List<RenderSystem.Draw> frame() throws Exception {
        RenderSystem.resetLog();
        mixin("renderRealSky");
        return List.copyOf(RenderSystem.DRAWS);
    }

    static double altitude(Vector3f v) {
        // Altitude in degrees from the direction alone, so scale cancels: (1, 1, 0) gives
        // asin(0.707) = 45, and so does (2, 2, 0).
        return Math.toDegrees(Math.asin(v.y / v.length()));
    }

    /** Centre of the drawn Sun disc at a world time. */
    static Vector3f sunAt(long time) throws Exception {
        world.setTimeOfDay(time);
        // Sums the first Sun draw's vertices instead of averaging them; the sum points the same
        // way, and the altitude and east checks use only its direction.
        return sunDraws().get(0).stream().map(class_287.Vertex::pos).reduce(new Vector3f(), (a, b) -> a.add(b, new Vector3f()));
    }

    static double pole() {
        // Altitude of the direction StarRenderer gives for (0, 90) once turned by the equatorial
        // matrix; the checks below expect it to equal the configured latitude.
        return altitude(SkyRenderer.getEquatorialMatrix().transformDirection(StarRenderer.getPosition(0, 90)));
    }

    @Test
    void sunTurnsAndPoleStandsAtLatitude() throws Exception {
        config.skyRotationOptions.latitude = 0;
        config.planetTimeOptions.seedOffset = 0.2158; // the 2000 March equinox
        config.enableSunspots = false;
        // At latitude 0 on the equinox the Sun stands at the zenith at time 6000, on the horizon
        // at 0 and at the nadir at 18000, each within 3 degrees.
        assertEquals(90, altitude(sunAt(6000)), 3);
        Vector3f rise = sunAt(0);
        assertEquals(0, altitude(rise), 3);
        assertTrue(rise.x > 0.9 * rise.length(), "rises in the east (+X)");
        assertEquals(-90, altitude(sunAt(18000)), 3);

        for (int latitude : new int[] {-30, 50}) {
            config.skyRotationOptions.latitude = latitude;
            assertEquals(latitude, pole(), 1);
        }
        config.skyRotationOptions.globeModeLatitude = true;
        double here = pole();
        // Moves 2000 blocks along negative Z, which with globeModeLatitude on must lift the pole
        // by more than 5 degrees.
        player.setPos(0, 64, -2000);
        assertTrue(pole() > here + 5, "walking north raises the pole");
    }

    static long count(List<RenderSystem.Draw> draws, String... textures) {
        // A draw without a texture never matches; a draw counts once when its texture id contains
        // any of the given fragments.
        return draws.stream().filter(d -> d.texture() != null && List.of(textures).stream().anyMatch(d.texture().toString()::contains)).count();
    }

    static List<List<class_287.Vertex>> sunDraws() throws Exception {
        return frame().stream().filter(d -> count(List.of(d), "bodies/sun") > 0).map(RenderSystem.Draw::vertices).toList();
    }

    static int lines(List<RenderSystem.Draw> draws) {
        // Sums the vertices of draws in mode field_29344 and halves them at two vertices per line,
        // so 144 vertices count as 72 lines.
        return draws.stream().filter(d -> d.mode() == class_293.class_5596.field_29344).mapToInt(RenderSystem.Draw::vertexCount).sum() / 2;
    }

    @Test
    void piecesDrawOnlyWhenTheirSettingsSaySo() throws Exception {
        config.enableDeepsky = config.enableSunspots = false;
        List<RenderSystem.Draw> plain = frame();
        // Compared as one list so a failure shows all three: no deep-sky draws, exactly one Sun
        // draw without sunspots, and no lines.
        assertEquals(List.of(0L, 1L, 0), List.of(count(plain, "deepsky", "placeholder"), count(plain, "bodies/sun"), lines(plain)));

        config.enableDeepsky = true;
        player.setUsingSpyglass(true); // zoom 10 shows the small globular
        List<RenderSystem.Draw> deep = frame();
        assertEquals(3, count(deep, "deepsky", "placeholder"));
        var shipped = new DirectoryResourceManager(RES).method_14488("textures", id -> true).keySet();
        deep.stream().filter(d -> d.texture() != null).forEach(d -> assertTrue(shipped.contains(d.texture()), d.texture() + " is shipped"));
        config.enableSunspots = true;
        fov = 0.002f;
        assertTrue(count(frame(), "bodies/sun") > 1, "sunspots");
        // Two frames at the same time must give equal Sun vertex lists, so the spot pattern
        // repeats for the same planet time.
        assertTrue(sunDraws().equals(sunDraws()), "the same spots at the same planet time");
        player.setUsingSpyglass(false);

        config.showZodiac = true;
        assertEquals(162, lines(frame()), "lines of the twelve zodiac constellations in constellations.json");
        config.showConstellations = true;
        assertEquals(201, lines(frame()), "all lines");
        config.showZodiac = config.showConstellations = false;
        for (var grid : List.of(config.azimuthalGridOptions, config.equatorialGridOptions, config.eclipticGridOptions, config.galacticGridOptions)) {
            grid.showCircle = true;
            assertEquals(72, lines(frame()));
            grid.showCircle = false;
            grid.showGrid = true;
            // With the full grid on: 17 * 72 + 24 * 36 = 1224 + 864 = 2088 lines. Each grid is
            // switched off again before the next one is checked.
            assertEquals(17 * 72 + 24 * 36, lines(frame()));
            grid.showGrid = false;
        }

        // These handlers return false while the vanilla sun, moon and star switches are off, and
        // true once the switches are on.
        assertEquals(List.of(false, false, false), List.of(mixin("drawVanillaSun"), mixin("drawVanillaMoon"), mixin("drawVanillaStars")));
        config.vanillaSun = config.vanillaMoon = config.enableVanillaStars = true;
        assertEquals(List.of(true, true, true), List.of(mixin("drawVanillaSun"), mixin("drawVanillaMoon"), mixin("drawVanillaStars")));
    }

    static long catalog(double limit) {
        // Takes the first CompactStarFile among the deep-sky objects and counts its stars with
        // magnitude at most limit; a higher limit admits fainter stars.
        var file = StreamSupport.stream(DeepskyManager.getObjects().spliterator(), false).filter(o -> o instanceof CompactStarFile).findFirst().get();
        return StreamSupport.stream(file.spliterator(), false).filter(star -> star.magn() <= limit).count();
    }

    /** The star buffers a frame draws: static (when enableRealStars), dynamic, live. */
    static List<RenderSystem.Draw> stars() throws Exception {
        return frame().stream().filter(d -> d.what().equals("vertexbuffer")).toList();
    }

    @Test
    void staticBufferHoldsCatalogStarsDownToTheLimit() throws Exception {
        config.magnitudeLimit = 5;
        config.enableSpyglassCulling = false;
        StarRenderer.updateBuffers(StarRenderer.Level.STATIC);
        RenderSystem.Draw naked = stars().get(0);
        // At four vertices per quad, the static buffer holds one quad per catalogue star down to
        // magnitude 5 plus one dummy quad.
        assertEquals(catalog(5) + 1, naked.vertexCount() / 4, "catalog stars and the dummy quad");
        assertEquals(1630, catalog(5), 150, "Bright Star Catalogue stars to magnitude 5");
        // midnight star brightness 0.5 times starOpacity 80 percent
        assertArrayEquals(new float[] {0.4f, 0.4f, 0.4f, 1f}, naked.color(), 1e-4f);

        player.setUsingSpyglass(true);
        // The bonus is negative and the cast truncates toward zero, so a bonus of -4.6 becomes -4
        // and the limit becomes 5 - (-4) = 9.
        long bonus = (long) SpyglassManager.getMagnitudeBonus();
        assertTrue(catalog(5 - bonus) > catalog(5));
        assertEquals(catalog(5 - bonus) + 1, stars().get(0).vertexCount() / 4);

        config.enableRealStars = false;
        assertEquals(2, stars().size());
    }
}
