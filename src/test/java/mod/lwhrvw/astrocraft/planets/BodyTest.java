/*
 * Checks how single bodies place themselves and how bright they look: Kepler orbits read from
 * JSON, precessing satellite orbits, proper motion of fixed stars, the magnitude laws of planets,
 * asteroids and comets, and variable stars. Bodies come either from JSON files read through
 * JsonLoader over a DirectoryResourceManager, or straight from their constructors. Time is in
 * years since J2000 throughout, and positions are in au with the Sun at the origin. setUp must run
 * before any body is built.
 */
package mod.lwhrvw.astrocraft.planets;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;

import mod.lwhrvw.astrocraft.*;
import mod.lwhrvw.astrocraft.planets.position.*;
import mod.lwhrvw.astrocraft.planets.sources.JsonLoader;
import mod.lwhrvw.astrocraft.utils.Units;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.joml.Vector3d;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class BodyTest {
    @TempDir
    static Path dir;
    /**
     * SUN is the origin, and AT a body 1 au away on x. Seen from SIDE, the body stands 1 au away
     * with the Sun at 90 degrees, which is quarter phase.
     */
    static final Vector3d SUN = new Vector3d(), AT = new Vector3d(1, 0, 0), SIDE = new Vector3d(1, 1, 0);
    /**
     * One day in years, since every getPosition and getMagnitude call takes years.
     */
    static final double DAY = 1.0 / 365.25;

    @BeforeAll
    static void setUp() {
        FabricLoader.setUp(dir, List.of());
        class_310.setInstance(new class_310());
    }

    /**
     * Each call uses a fresh loader, so bodies from earlier loads never mix in; callers take
     * bodies with next() in the order getBodies gives them.
     */
    static Iterator<Body> load(Path root, String path) {
        JsonLoader loader = new JsonLoader();
        loader.loadJson(new DirectoryResourceManager(root), path);
        return loader.getBodies().iterator();
    }

    /**
     * Compares by distance rather than by component, and builds the failure message only when the
     * check fails.
     */
    static void assertAt(double x, double y, double z, Vector3d position) {
        assertEquals(0.0, position.distance(x, y, z), 1e-6, position::toString);
    }

    /**
     * Observer and light source both sit at the origin, so the phase angle is zero and a fixed
     * star's magnitude changes only with its own variation.
     */
    static double m(Body body, double time) {
        return body.getMagnitude(body.getPosition(time), SUN, SUN, time);
    }

    @Test
    void kepler() throws Exception {
        // Ceres (shipped JPL elements) at opposition on 2023-03-21, latitude 16.9, magnitude 6.9.
        Body ceres = load(Path.of("src/main/resources"), "astrocraft:planets/minor.json").next();
        // A Julian day minus the J2000 Julian day 2451545.0, over 365.25 days, gives years since
        // J2000.
        double t = (2460024.5 - 2451545.0) / 365.25;
        Vector3d earth = new Orbit(1, 1, 0.0167, 0).sync(0, 0, 102.93768, 100.46435).getPosition(t);
        Vector3d view = ceres.getPosition(t).sub(earth);
        // The two atan2 terms use mirrored signs, so Ceres seen from Earth lying in Earth's
        // direction from the Sun gives 180 degrees.
        assertEquals(180, MathFuncs.mod(Math.toDegrees(Math.atan2(view.z, -view.x) - Math.atan2(-earth.z, earth.x)), 360), 1);
        // y is the axis out of the orbital plane, so asin(y / length) is the latitude.
        assertEquals(16.9, Math.toDegrees(Math.asin(view.y / view.length())), 1);
        assertEquals(6.9, ceres.getMagnitude(ceres.getPosition(t), earth, SUN, t), 0.2);
        // An orbit that omits its epoch is at J2000, M = 0 at periapsis.
        Files.createDirectories(dir.resolve("assets/t"));
        // With a = 2 and e = 0.5 the periapsis lies at 2 × (1 − 0.5) = 1 au, and T = 2.83 is close
        // to 2^1.5 years.
        Files.writeString(dir.resolve("assets/t/a.json"), "[{\"type\": \"asteroid\", \"id\": \"a\", \"primary\": \"sun\", \"H\": 9, "
                + "\"position\": {\"type\": \"orbit\", \"a\": 2, \"e\": 0.5, \"T\": 2.83, \"i\": 0, \"n\": 0, \"w\": 0, \"M\": 0}}]");
        assertAt(-1, 0, 0, load(dir, "t:a.json").next().getPosition(0));
    }

    @Test
    void precessionAndProperMotion() {
        // The node regresses a quarter turn in 2 of 8 years: the body tops its polar orbit.
        assertAt(0, 1, 0, new SatelliteOrbit(1, 1, 0, 90).addPrecession(8, 0).sync(0, 0, 0, 0).getPosition(2));
        // Mean longitude (a turn a year) meets the periapsis (a turn in 4 years) at 120 degrees.
        assertAt(0.25, 0, 0.5 * MathFuncs.sin(120), new SatelliteOrbit(1, 1, 0.5, 0).addPrecession(0, 4).sync(0, 0, 0, 0).getPosition(4.0 / 3.0));
        // pmra is along the sky (times cos de): one degree at de 60 is two of ra.
        Vector3d moved = new Equatorial(0, 60, 1e6).setProperMotion(0, 0.01, 0, 0).getPosition(100);
        // 0.01 a year for 100 years is the one degree along the sky.
        assertEquals(0f, PlanetManager.toSky(moved).distance(StarRenderer.getPosition(2, 60)), 0.05f);
        // The first argument serves as the epoch of the motion: from −100 to time 0 is 100 years,
        // so 0.01 in declination gives 1 degree.
        moved = new Equatorial(30, 0, 1e6).setProperMotion(-100, 0, 0.01, 0).getPosition(0);
        assertEquals(0f, PlanetManager.toSky(moved).distance(StarRenderer.getPosition(30, 1)), 0.05f);
        // The fourth argument changes the distance linearly: 1000 + 10 × 5 = 1050.
        assertEquals(1050, new Equatorial(30, 10, 1000).setProperMotion(0, 0, 0, 10).getPosition(5).length(), 1e-9);
    }

    @Test
    void magnitudeLaws() {
        Body earth = Astrocraft.CONFIG.planets.get(2).genPlanet("sun");
        Body mars = Astrocraft.CONFIG.planets.get(3).genPlanet("sun");
        Body jupiter = Astrocraft.CONFIG.planets.get(4).genPlanet("sun");
        // Steps of 0.005 years over 30 years sample many Mars oppositions and more than two
        // Jupiter orbits.
        for (double t = 40; t < 70; t += 0.005) {
            double m = mars.getMagnitude(mars.getPosition(t), earth.getPosition(t), SUN, t);
            double j = jupiter.getMagnitude(jupiter.getPosition(t), earth.getPosition(t), SUN, t);
            assertTrue(m >= -3.1 && m <= 2.0 && j >= -3.1 && j <= -1.5, t + ": " + m + ", " + j);
        }
        // H = 5 log10(1329 km / (D sqrt(albedo))); at quarter phase a Lambert sphere loses 2.5 log10(pi).
        Planet planet = new Planet("p", null, "moon", Units.convert(1329, Units.Length.km, Units.Length.au), 0.25, null);
        // Seen from the Sun at 1 au and fully lit, the magnitude is H itself.
        assertEquals(5 * Math.log10(2), planet.getMagnitude(AT, SUN, SUN, 0), 1e-9);
        assertEquals(5 * Math.log10(2) + 2.5 * Math.log10(Math.PI), planet.getMagnitude(AT, SIDE, SUN, 0), 1e-9);
        // At 90 degrees tan(α/2) = 1, so both H-G phase terms reduce to bare exponentials,
        // weighted 1 − G and G with G = 0.15.
        double hg = 0.85 * Math.exp(-3.33) + 0.15 * Math.exp(-1.87);
        assertEquals(5 - 2.5 * Math.log10(hg), new Asteroid("a", null, 5, 0.15, null).getMagnitude(AT, SIDE, SUN, 0), 1e-9);
        // Sun distance r = 2 and observer distance Δ = 10 give H + 5 log10 Δ + K log10 r with K =
        // 10.
        assertEquals(5 + 5 + 10 * Math.log10(2), new Comet("c", null, 5, 10).getMagnitude(new Vector3d(2, 0, 0), new Vector3d(2, 10, 0), SUN, 0), 1e-9);
    }

    @Test
    void variability() {
        Iterator<Body> stars = load(Path.of("src/main/resources"), "astrocraft:planets/variables.json");
        Body betelgeuse = stars.next(), cepheid = stars.next(), algol = stars.next();
        // The cepheid's full 0.89 range is expected between time 0 and half a period later.
        assertEquals(0.89, m(cepheid, 5.366249 / 2 * DAY) - m(cepheid, 0), 1e-4);
        // Algol a thousand periods after its epoch: primary eclipse, half-way out of it, secondary.
        double epoch = (2445641.5135 - 2451545.0) / 365.25 + 1000 * 2.8673043 * DAY, quiet = m(algol, epoch + DAY);
        assertEquals(1.21, m(algol, epoch) - quiet, 1e-4);
        // 0.1 day from the centre, the eclipse is expected at exactly half its 1.21 depth.
        assertEquals(0.605, m(algol, epoch + 0.1 * DAY) - quiet, 1e-4);
        assertEquals(0.06, m(algol, epoch + 2.8673043 / 2 * DAY) - quiet, 1e-4);
        // Betelgeuse: a 400-day cycle and a draw each day, spanning at most 1.6.
        double low = 99, high = -99, jumps = 0;
        for (int d = 0; d < 400; d++) {
            double a = m(betelgeuse, (d + 0.2) * DAY);
            // Two times in the same day must agree, so a day's draw holds all day.
            assertEquals(a, m(betelgeuse, (d + 0.7) * DAY), 0.01);
            // The largest change from one day to the next must exceed 0.3.
            jumps = Math.max(jumps, Math.abs(m(betelgeuse, (d + 1.2) * DAY) - a));
            low = Math.min(low, a);
            high = Math.max(high, a);
        }
        assertTrue(high - low <= 1.6 && high - low > 1 && jumps > 0.3);
    }
}
