package mod.lwhrvw.astrocraft;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.FileReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.StreamSupport;

import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.deepsky.CompactStarFile;
import mod.lwhrvw.astrocraft.deepsky.DeepskyManager;
import mod.lwhrvw.astrocraft.deepsky.DeepskyObject;
import mod.lwhrvw.astrocraft.mixin.MixinWorldRenderer;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkyRendererTest {
    static final Path RESOURCES = Path.of("src/main/resources");
    static class_638 world = new class_638(class_2960.method_60654("overworld"));
    static float fov = 0.1f;
    static class_746 player = new class_746(world, new class_2338(0, 64, 0), 0f, null) {
        @Override
        public float method_3118(boolean firstPerson, float scale) {
            return method_31550() ? fov : 1f;
        }
    };
    static final AstrocraftConfig config = Astrocraft.CONFIG;

    @BeforeAll
    static void start(@TempDir Path dir) {
        FabricLoader.setUp(dir, List.of());
        class_310 client = new class_310();
        client.field_1687 = world;
        client.field_1724 = player;
        class_310.setInstance(client);
        new Astrocraft().onInitializeClient();
        ResourceManagerHelper.get(class_3264.field_14188).reloadAll(new DirectoryResourceManager(RESOURCES));
    }

    @BeforeEach
    void reset() {
        AstrocraftConfig defaults = new AstrocraftConfig();
        config.skyRotationOptions.latitude = defaults.skyRotationOptions.latitude;
        config.skyRotationOptions.globeModeLatitude = false;
        config.planetTimeOptions.seedOffset = defaults.planetTimeOptions.seedOffset;
        config.enableDeepsky = config.enableSunspots = true;
        config.showConstellations = config.showZodiac = false;
        config.vanillaSun = config.vanillaMoon = config.enableVanillaStars = false;
        config.magnitudeLimit = defaults.magnitudeLimit;
        config.enableRealStars = config.enableSpyglassCulling = true;
        world.setTimeOfDay(18000);
        player.setPos(0, 64, 0);
        player.setUsingSpyglass(false);
    }

    static Object mixin(String handler) throws Exception {
        for (Method m : MixinWorldRenderer.class.getDeclaredMethods())
            if (m.getName().equals(handler)) {
                m.setAccessible(true);
                Object[] args = new Object[m.getParameterCount()];
                for (int i = 0; i < args.length; i++)
                    args[i] = Array.get(Array.newInstance(m.getParameterTypes()[i], 1), 0);
                return m.invoke(new MixinWorldRenderer(), args);
            }
        throw new NoSuchMethodException(handler);
    }

    static List<RenderSystem.Draw> frame() throws Exception {
        RenderSystem.resetLog();
        mixin("renderRealSky");
        return List.copyOf(RenderSystem.DRAWS);
    }

    static double altitude(Vector3f v) {
        return Math.toDegrees(Math.asin(v.y / v.length()));
    }

    /** Altitude and direction of the drawn Sun disc at a world time, at latitude 0 on an equinox. */
    static Vector3f sunAt(long time) throws Exception {
        world.setTimeOfDay(time);
        Vector3f centre = new Vector3f();
        for (RenderSystem.Draw draw : frame())
            if (class_2960.method_60654("astrocraft:textures/bodies/sun.png").equals(draw.texture()))
                centre = draw.vertices().stream().map(class_287.Vertex::pos).reduce(new Vector3f(), (a, b) -> a.add(b, new Vector3f()));
        return centre;
    }

    @Test
    void sunTurnsAndPoleStandsAtLatitude() throws Exception {
        config.skyRotationOptions.latitude = 0;
        config.planetTimeOptions.seedOffset = 0.2158; // 2000 March equinox
        config.enableSunspots = false;
        assertEquals(90, altitude(sunAt(6000)), 3);
        Vector3f rise = sunAt(0);
        assertEquals(0, altitude(rise), 3);
        assertTrue(rise.x > 0.9 * rise.length(), "rises in the east (+X)");
        assertEquals(-90, altitude(sunAt(18000)), 3);

        for (int latitude : new int[] {-30, 50}) {
            config.skyRotationOptions.latitude = latitude;
            assertEquals(latitude, altitude(SkyRenderer.getEquatorialMatrix().transformDirection(StarRenderer.getPosition(0, 90))), 1);
        }
        config.skyRotationOptions.globeModeLatitude = true;
        double here = altitude(SkyRenderer.getEquatorialMatrix().transformDirection(StarRenderer.getPosition(0, 90)));
        player.setPos(0, 64, -2000);
        double north = altitude(SkyRenderer.getEquatorialMatrix().transformDirection(StarRenderer.getPosition(0, 90)));
        assertTrue(north > here + 5, here + " -> " + north);
    }

    static long count(List<RenderSystem.Draw> draws, String texture) {
        return draws.stream().filter(d -> d.texture() != null && d.texture().toString().contains(texture)).count();
    }

    static int lines(List<RenderSystem.Draw> draws) {
        return draws.stream().filter(d -> d.mode() == class_293.class_5596.field_29344).mapToInt(RenderSystem.Draw::vertexCount).sum() / 2;
    }

    @Test
    void piecesDrawOnlyWhenTheirSettingsSaySo() throws Exception {
        config.enableDeepsky = config.enableSunspots = false;
        List<RenderSystem.Draw> plain = frame();
        assertEquals(0, count(plain, "deepsky") + count(plain, "placeholder"));
        assertEquals(1, count(plain, "bodies/sun"));
        assertEquals(0, lines(plain));
        assertEquals(3, plain.stream().filter(d -> d.what().equals("vertexbuffer")).count());

        config.enableDeepsky = true;
        player.setUsingSpyglass(true);
        List<RenderSystem.Draw> deep = frame();
        assertEquals(3, count(deep, "deepsky") + count(deep, "placeholder"));
        Set<class_2960> shipped = new DirectoryResourceManager(RESOURCES).method_14488("textures", id -> true).keySet();
        deep.stream().filter(d -> d.texture() != null).forEach(d -> assertTrue(shipped.contains(d.texture()), d.texture() + " is shipped"));
        config.enableSunspots = true;
        fov = 0.002f;
        assertTrue(count(frame(), "bodies/sun") > 1, "sunspots");
        player.setUsingSpyglass(false);
        fov = 0.1f;

        int zodiac = 0, all = 0;
        for (var c : JsonParser.parseReader(new FileReader(RESOURCES.resolve("assets/astrocraft/overlays/constellations.json").toFile())).getAsJsonArray()) {
            int n = c.getAsJsonObject().getAsJsonArray("lines").size();
            all += n;
            zodiac += c.getAsJsonObject().get("type").getAsString().equals("zodiac") ? n : 0;
        }
        config.showZodiac = true;
        assertEquals(zodiac, lines(frame()));
        config.showConstellations = true;
        assertEquals(all, lines(frame()));
        config.showZodiac = config.showConstellations = false;
        for (AstrocraftConfig.GridOptions grid : Set.of(config.azimuthalGridOptions, config.equatorialGridOptions, config.eclipticGridOptions, config.galacticGridOptions)) {
            grid.showCircle = true;
            assertEquals(72, lines(frame()));
            grid.showCircle = false;
            grid.showGrid = true;
            assertEquals(17 * 72 + 24 * 36, lines(frame()));
            grid.showGrid = false;
        }

        for (String piece : List.of("Sun", "Moon", "Stars")) {
            assertEquals(false, mixin("drawVanilla" + piece));
            config.vanillaSun = config.vanillaMoon = config.enableVanillaStars = true;
            assertEquals(true, mixin("drawVanilla" + piece));
            config.vanillaSun = config.vanillaMoon = config.enableVanillaStars = false;
        }
    }

    static long catalog(double limit) {
        for (DeepskyObject dso : DeepskyManager.getObjects())
            if (dso instanceof CompactStarFile file)
                return StreamSupport.stream(file.spliterator(), false).filter(star -> star.magn() <= limit).count();
        return -1;
    }

    @Test
    void staticBufferHoldsCatalogStarsDownToTheLimit() throws Exception {
        config.magnitudeLimit = 5;
        config.enableSpyglassCulling = false;
        StarRenderer.updateBuffers(StarRenderer.Level.STATIC);
        RenderSystem.Draw naked = frame().stream().filter(d -> d.what().equals("vertexbuffer")).findFirst().get();
        assertEquals(catalog(5) + 1, naked.vertexCount() / 4, "catalog stars and the dummy quad");
        assertEquals(1630, catalog(5), 150, "Bright Star Catalogue stars to magnitude 5");
        // world star brightness at midnight 0.5 times starOpacity 80 percent
        assertArrayEquals(new float[] {0.4f, 0.4f, 0.4f, 1f}, naked.color(), 1e-4f);

        player.setUsingSpyglass(true);
        long bonus = (long) SpyglassManager.getMagnitudeBonus();
        RenderSystem.Draw spyglass = frame().stream().filter(d -> d.what().equals("vertexbuffer")).findFirst().get();
        assertTrue(bonus < 0);
        assertEquals(catalog(5 - bonus) + 1, spyglass.vertexCount() / 4);
        assertTrue(catalog(5 - bonus) > catalog(5));

        config.enableRealStars = false;
        assertEquals(2, frame().stream().filter(d -> d.what().equals("vertexbuffer")).count());
    }
}
