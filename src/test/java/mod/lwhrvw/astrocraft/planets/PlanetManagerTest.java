/*
 * Runs PlanetManager end to end against the stubbed client and renderer. Each test resets the
 * shared Astrocraft.CONFIG, the world, the player and a server, then reloads the shipped
 * resources. It then changes config, reloads or updates, and reads positions, discs or the star
 * buffers drawn into RenderSystem.DRAWS. After a config change, reload must come before update, or
 * the manager keeps bodies built from the old values. The tests cover the first midnight sky, the
 * tropical angle, the observer and the overworld-only parts, custom stars with planets, and
 * skipped source lines.
 */
package mod.lwhrvw.astrocraft.planets;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.List;

import com.google.gson.Gson;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import mod.lwhrvw.astrocraft.*;
import mod.lwhrvw.astrocraft.config.*;
import mod.lwhrvw.astrocraft.planets.position.PlanetSurface;
import mod.lwhrvw.astrocraft.utils.Units;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class PlanetManagerTest {
    @TempDir
    static Path dir;
    static final DirectoryResourceManager RESOURCES = new DirectoryResourceManager(Path.of("src/main/resources"));
    static class_310 client;
    static AstrocraftConfig config;

    @BeforeEach
    void setUp() {
        // Only the first test sets up the loader and creates the client; later tests reuse them.
        if (client == null) {
            FabricLoader.setUp(dir, List.of());
            class_310.setInstance(client = new class_310());
        }
        enter("minecraft:overworld");
        // Each test gets a new server with the fixed seed 42, so results repeat from run to run.
        client.setServer(new class_1132(new class_3218(42L)));
        config = Astrocraft.CONFIG;
        // There is no tearDown, so these resets are what undo the previous test's changes to the
        // shared config.
        config.planetTimeOptions.liveMode = false;
        config.planetTimeOptions.seasonOffset = 0;
        config.planetTimeOptions.seedOffset = 50;
        config.enablePlanets = config.updateInterpolation = true;
        config.observerPlanet = "Earth";
        config.customStars = List.of();
        // Reload after the config is set, so the bodies are built from these values.
        PlanetManager.reload(RESOURCES);
    }

    static void enter(String dimension) {
        client.field_1687 = new class_638(class_2960.method_60654(dimension));
        // Replaces the player too, so it belongs to the new world.
        client.field_1724 = new class_746(client.field_1687, new class_2338(0, 64, 0), 0f, new GameProfile(null, "p"));
    }

    static boolean hasDisc(String id) {
        // Matches full dotted IDs, so "sun.earth.moon" does not match "sun.earth".
        return PlanetManager.getDiscs().stream().anyMatch(disc -> disc.body().getID().equals(id));
    }

    /** A star quad of the level is centred at the point. */
    static boolean drawnAt(StarRenderer.Level level, Vector3f point) {
        // Refreshes the renderer's config first, so the buffer reflects the current settings.
        StarRenderer.reloadConfig();
        class_291 buffer = StarRenderer.getBuffer(level);
        // Clearing the log makes draw 0 this buffer's draw.
        RenderSystem.DRAWS.clear();
        buffer.method_1353();
        buffer.method_34427(new Matrix4f(), new Matrix4f(), null);
        List<class_287.Vertex> quads = RenderSystem.DRAWS.get(0).vertices();
        // The vertices form quads, four at a time; a quad's centre is the mean of its four
        // vertices, within 0.05.
        for (int i = 0; i + 3 < quads.size(); i += 4)
            if (quads.get(i).pos().add(quads.get(i + 1).pos(), new Vector3f()).add(quads.get(i + 2).pos()).add(quads.get(i + 3).pos()).div(4f).distance(point) < 0.05f)
                return true;
        return false;
    }

    @Test
    void firstMidnightSky() {
        // A Minecraft day is 24000 ticks, so 18000 is midnight.
        client.field_1687.setTimeOfDay(18000);
        PlanetManager.update();
        double sun = Math.toRadians(PlanetManager.getTropicalAngle());
        // Ecliptic longitude λ to equatorial coordinates with obliquity 23.45: ra = atan2(sin λ
        // cos ε, cos λ) and de = asin(sin λ sin ε). For example, λ = 90 gives ra 90 and de 23.45.
        double ra = Math.toDegrees(Math.atan2(Math.sin(sun) * MathFuncs.cos(23.45), Math.cos(sun)));
        Vector3f expected = StarRenderer.getPosition(ra, Math.toDegrees(Math.asin(Math.sin(sun) * MathFuncs.sin(23.45))));
        // With interpolation on, the Sun is drawn in the LIVE level.
        assertTrue(drawnAt(StarRenderer.Level.LIVE, expected));
        assertEquals(0f, PlanetManager.getSunPosition().distance(expected), 0.05f);
        // With interpolation off, the reload moves the Sun into DYNAMIC and out of LIVE.
        config.updateInterpolation = false;
        PlanetManager.reload(RESOURCES);
        PlanetManager.update();
        assertTrue(drawnAt(StarRenderer.Level.DYNAMIC, expected) && !drawnAt(StarRenderer.Level.LIVE, expected));
        assertTrue(PlanetManager.getMoonLitFraction() > 0.95f);
        // Observing from Earth, Earth itself gets no disc.
        assertTrue(hasDisc("sun.jupiter") && hasDisc("sun.earth.moon") && !hasDisc("sun.earth"));
        // Algol comes from the sources file through JsonLoader.
        assertTrue(drawnAt(StarRenderer.Level.DYNAMIC, StarRenderer.getPosition(47.042218, 40.955647)));
    }

    @Test
    void tropicalAngle() {
        // Wrapping into [−180, 180) lets an angle near 360 count as near 0.
        assertEquals(0.0, MathFuncs.mod(PlanetManager.getTropicalAngle() + 180.0, 360.0) - 180.0, 2.5);
        config.planetTimeOptions.seasonOffset = 90;
        PlanetManager.reload(RESOURCES);
        assertEquals(90.0, PlanetManager.getTropicalAngle(), 2.5);
        // Bodies built in live mode keep their J2000 elements; with the seed time at 0, world time
        // 0 then is planet time 0.
        config.planetTimeOptions.liveMode = true;
        config.planetTimeOptions.seedOffset = 0;
        client.setServer(null);
        PlanetManager.reload(RESOURCES);
        // This read happens while live mode is still on; live mode is turned off only afterwards.
        PlanetManager.getTropicalAngle();
        config.planetTimeOptions.liveMode = false;
        // The value expected at planet time 0.
        assertEquals(280.4, PlanetManager.getTropicalAngle(), 1.0);
    }

    @Test
    void observerAndEssentials() {
        // The observer stands under the zenith the sky is drawn with.
        Vector3f zenith = PlanetManager.toSky(new PlanetSurface(1.0).getPosition(PlanetManager.getPlanetTime())).normalize();
        // The equatorial matrix must take the observer's zenith to straight up.
        assertEquals(0f, SkyRenderer.getEquatorialMatrix().transformDirection(zenith).distance(0f, 1f, 0f), 0.02f);
        enter("minecraft:the_nether");
        PlanetManager.update();
        // In the nether the Moon has no position and no disc, while Earth gets one.
        assertNull(PlanetManager.getMoonPosition());
        assertTrue(hasDisc("sun.earth") && !hasDisc("sun.earth.moon"));
        enter("minecraft:overworld");
        config.enablePlanets = false;
        PlanetManager.reload(RESOURCES);
        PlanetManager.update();
        // With planets off, the Sun falls back to a fixed distance of 100, and there are no discs.
        assertEquals(100f, PlanetManager.getSunPosition().length(), 0.01f);
        double angle = PlanetManager.getTropicalAngle();
        assertTrue(angle >= 0.0 && angle < 360.0 && PlanetManager.getDiscs().isEmpty());
    }

    @Test
    void customStarWithPlanets() {
        config.customStars = List.of(new Gson().fromJson("""
                {"name": "Test Star", "position": {"rightAscension": "123.4", "declination": "-45.6", "distance": -50},
                  "appearance": {"magnitude": 1.0, "color": "k5v"},
                  "companions": [{"name": "Companion", "appearance": {"color": "pink"}, "orbit": {"perihelionRadius": 20, "aphelionRadius": 40}}],
                  "planets": [{"name": "Vulcan", "orbit": {"perihelionRadius": 0.9, "aphelionRadius": 1.1},
                    "moons": [{"name": "Vulcan Moon", "orbit": {"perigeeRadius": 4e5, "apogeeRadius": 4e5, "synodicPeriod": 30}}]}]}
                """, ConfigurableStar.class));
        // The observer is found by name among the custom star's planets.
        config.observerPlanet = "Vulcan";
        PlanetManager.reload(RESOURCES);
        PlanetManager.update();
        // From Vulcan, 50 mas of parallax (20 pc) away, the Sun stands opposite the Test Star.
        assertEquals(0f, PlanetManager.getSunPosition().distance(StarRenderer.getPosition(303.4, 45.6)), 0.05f);
        // The Sun's radius of 695700 km over 20 pc, in radians by the small-angle rule, converted
        // to degrees.
        double radius = Math.toDegrees(695700 / Units.convert(20, Units.Length.pc, Units.Length.km));
        assertEquals(radius, PlanetManager.getSunAngularRadius(), radius * 0.01);
        Body moon = PlanetManager.getDiscs().stream().map(PlanetManager.Disc::body).filter(body -> body.isNamed("Vulcan Moon")).findAny().get();
        // Custom bodies get dotted IDs from their lowercased, hyphenated names under the Sun, and
        // the planet's primary is the StarBody.
        assertTrue(moon.getPrimary().isNamed("sun.test-star.vulcan") && moon.getPrimary().getPrimary() instanceof StarBody);
        config.observerPlanet = "Earth";
        // Update without reload, to switch the observer back.
        PlanetManager.update();
        assertTrue(drawnAt(StarRenderer.Level.DYNAMIC, StarRenderer.getPosition(123.4, -45.6)));
    }

    @Test
    void badSourceLine() throws Exception {
        Path planets = Files.createDirectories(dir.resolve("res/assets/astrocraft/planets"));
        // The bare "json" line and "something else" must each be skipped; the third line loads
        // p.json.
        Files.writeString(planets.resolve("sources.txt"), "json\nsomething else\njson astrocraft:planets/p.json\n");
        Files.writeString(planets.resolve("p.json"), "[{'type': 'star', 'id': 'p', 'primary': 'sun', 'M': -10, 'position': {'type': 'equatorial', 'ra': 10, 'de': 20}}]");
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures stdout during the reload to count the skip messages, then restores it.
        System.setOut(new PrintStream(out));
        PlanetManager.reload(new DirectoryResourceManager(dir.resolve("res")));
        System.setOut(stdout);
        assertEquals(2, out.toString().lines().filter(line -> line.contains("Skipped bad line")).count());
        PlanetManager.update();
        // Star p is drawn at its ra 10 and de 20.
        assertTrue(drawnAt(StarRenderer.Level.DYNAMIC, StarRenderer.getPosition(10, 20)));
    }
}
