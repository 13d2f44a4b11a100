package mod.lwhrvw.astrocraft.planets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.MathFuncs;
import mod.lwhrvw.astrocraft.StarRenderer;
import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.config.ConfigurablePlanet;
import mod.lwhrvw.astrocraft.config.ConfigurableStar;
import mod.lwhrvw.astrocraft.planets.position.PlanetSurface;
import mod.lwhrvw.astrocraft.planets.position.Static;
import mod.lwhrvw.astrocraft.planets.sources.CometGenerator;
import mod.lwhrvw.astrocraft.planets.sources.EssentialBodies;
import mod.lwhrvw.astrocraft.planets.sources.JsonLoader;
import mod.lwhrvw.astrocraft.planets.sources.Source;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_638;

import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * Gathers the bodies of every source, finds the observer and hands the bodies to the StarRenderer.
 * The body tree is built again only on reload or when the seed time changes (a world was joined).
 */
public class PlanetManager {
    /**
     * A planet or moon disc to draw this frame: sky position (length 100, StarRenderer.getPosition
     * frame), angular radius in degrees, colour and lit fraction. The angular radius is the true
     * one: bigPlanets is left to the sky drawing.
     */
    public record Disc(Body body, Vector3f position, float angularRadius, Vector3f color, float litFraction) {}

    /**
     * Each line of the sources file is "json <path>" or "comets <a> <b> <c>".
     */
    private static final class_2960 SOURCES = class_2960.method_60655("astrocraft", "planets/sources.txt");
    private static final AstrocraftConfig CONFIG = Astrocraft.CONFIG;

    private static final List<Source> sources = new ArrayList<>();
    private static final List<Body> bodies = new ArrayList<>();
    private static final List<Planet> planets = new ArrayList<>();
    private static final List<Disc> discs = new ArrayList<>();
    private static boolean built = false;
    private static double builtSeedTime;
    private static Body sun;
    private static Body earth;
    private static Body moon;
    /**
     * A null observerName makes getObserver look the observer up again in the current tree.
     */
    private static String observerName;
    private static Body observer;
    private static Body surface;
    /**
     * A NaN lastUpdate fails every comparison, so the next update() rebuilds the dynamic stars.
     */
    private static double lastUpdate = Double.NaN;

    /**
     * Years from J2000.
     */
    public static double getPlanetTime() {
        // Live mode uses Julian years of 365.25 days.
        if (Astrocraft.CONFIG.planetTimeOptions.liveMode)
            return Astrocraft.getRealDays() / 365.25;
        // yearLength is in game days; with 8, one planet year takes 192000 ticks.
        return Astrocraft.getSeedTime() + Astrocraft.getWorldTime() / 24000.0 / Astrocraft.CONFIG.planetTimeOptions.yearLength;
    }

    /**
     * Ecliptic longitude of the Sun seen from the Earth (or from the observer's body when no body
     * is named Earth), in degrees.
     */
    public static double getTropicalAngle() {
        ensureBuilt();
        double time = getPlanetTime();
        Vector3d view = sun.getPosition(time).sub((earth != null ? earth : getObserver()).getPosition(time));
        // A Sun direction of -X gives 0 degrees, and +Z gives 90.
        return MathFuncs.mod(Math.toDegrees(Math.atan2(view.z, -view.x)), 360.0);
    }

    /**
     * Reads the sources file again and rebuilds the bodies on next use; called from the reload
     * listener.
     */
    public static void reload(class_3300 manager) {
        // The sources are cleared first, so a file that cannot be opened leaves none.
        sources.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(SOURCES)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A blank line splits to a single empty token, which is skipped below.
                String[] args = line.trim().split("\\s+");
                if (args[0].isEmpty())
                    continue;
                // A line with too few arguments throws an index error, which, like an unknown
                // type, is logged and skipped.
                try {
                    sources.add(switch (args[0]) {
                        case "json" -> {
                            JsonLoader loader = new JsonLoader();
                            loader.loadJson(manager, args[1]);
                            yield loader;
                        }
                        case "comets" -> CometGenerator.buildWithArgs(args[1], args[2], args[3]);
                        default -> throw new IllegalArgumentException("unknown source type");
                    });
                } catch (RuntimeException e) {
                    Astrocraft.log("Skipped bad line in " + SOURCES + ": " + line + " (" + e + ")");
                }
            }
        } catch (IOException e) {
            Astrocraft.log("Unable to load asset: " + SOURCES);
        }
        built = false;
    }

    private static void ensureBuilt() {
        double seedTime = Astrocraft.getSeedTime();
        // The seed time is compared exactly; it changes when a world with another seed is joined
        // or when the seed options change.
        if (built && seedTime == builtSeedTime)
            return;
        bodies.clear();
        planets.clear();
        // The Sun is always the first body, at the origin, so it keeps the id "sun" when later ids
        // repeat it.
        sun = ConfigurableStar.genStar("sun", new Static(0.0, 0.0, 0.0), CONFIG.sunAppearance);
        bodies.add(sun);
        // With planets disabled, the essential bodies take their place.
        if (CONFIG.enablePlanets)
            for (Object planet : CONFIG.getPlanetSupplier().get())
                addPlanet((ConfigurablePlanet) planet, sun.getID());
        else
            new EssentialBodies().getBodies().forEach(bodies::add);
        for (Object object : CONFIG.getCustomStarSupplier().get()) {
            ConfigurableStar star = (ConfigurableStar) object;
            addStar(star.genStar(sun.getID()), star.companions, star.planets);
        }
        for (Source source : sources)
            source.getBodies().forEach(bodies::add);

        Map<String, Body> ids = new HashMap<>();
        for (Body body : bodies)
            ids.putIfAbsent(body.getID(), body);
        for (Body body : bodies) {
            // A primary id that matches no body leaves the body a root, placed by its positioner
            // alone.
            body.setPrimary(body.getPrimaryID() == null ? null : ids.get(body.getPrimaryID()));
            if (body instanceof Planet planet)
                planets.add(planet);
        }
        // find returns the first match in body order.
        earth = find("earth");
        moon = find("moon");
        // This forces the observer to be looked up again in the new tree.
        observerName = null;
        built = true;
        builtSeedTime = seedTime;
    }

    private static void addStar(Body star, List<ConfigurableStar.ConfigurableCompanion> companions, List<ConfigurablePlanet> planets) {
        bodies.add(star);
        // Companions recurse, so each one brings its own companions and planets under its own id.
        for (ConfigurableStar.ConfigurableCompanion companion : companions)
            addStar(companion.genStar(star.getID()), companion.companions, companion.planets);
        for (ConfigurablePlanet planet : planets)
            addPlanet(planet, star.getID());
    }

    private static void addPlanet(ConfigurablePlanet config, String mount) {
        Body planet = config.genPlanet(mount);
        bodies.add(planet);
        for (ConfigurablePlanet.ConfigurableMoon moon : config.moons)
            bodies.add(moon.genPlanet(planet.getID(), config));
    }

    private static Body find(String name) {
        for (Body body : bodies)
            if (body.isNamed(name))
                return body;
        return null;
    }

    /**
     * The body named by the current dimension's entry of dimensionObservers, else by
     * observerPlanet; the Earth (or the Sun) when no body has that name.
     */
    private static Body getObserver() {
        String name = CONFIG.observerPlanet;
        class_638 world = class_310.method_1551().field_1687;
        if (world != null) {
            String dimension = world.method_27983().method_29177().toString();
            for (AstrocraftConfig.DimensionObserver entry : CONFIG.dimensionObservers)
                if (dimension.equals(entry.dimension))
                    name = entry.observer;
        }
        // The lookup runs only when the name changes; a rebuild resets the cached name to force
        // it.
        if (!name.equals(observerName)) {
            observerName = name;
            observer = find(name);
            if (observer == null) {
                Astrocraft.log("No body named " + name + " to observe from");
                // The Sun always exists after ensureBuilt, so the observer is never null.
                observer = earth != null ? earth : sun;
            }
            // The surface sits one radius from the observer's centre. It is kept out of bodies, so
            // it is never drawn or found by name.
            surface = new Body(observer.getID() + ".observer", new PlanetSurface(observer.getDiameter() / 2.0));
            surface.setPrimary(observer);
            // A new observer refreshes the dynamic stars on the next update().
            lastUpdate = Double.NaN;
        }
        return observer;
    }

    /**
     * The nearest star the body is bound to, which lights it.
     */
    private static Body getLight(Body body) {
        // This walks up the primaries to the nearest star; a body with no star above it, the Sun
        // included, is lit by the Sun.
        for (Body primary = body.getPrimary(); primary != null; primary = primary.getPrimary())
            if (primary instanceof StarBody)
                return primary;
        return sun;
    }

    private static boolean isShown(Body body) {
        // The body the observer stands on is never drawn.
        return body.isDrawn() && body != observer && (CONFIG.enableAsteroids || !(body instanceof Asteroid));
    }

    private static boolean isLive(Body body) {
        // The Sun and the observer's own moons move fastest across the sky, so with
        // updateInterpolation they are redrawn every frame.
        return CONFIG.updateInterpolation && (body == sun || body.getPrimary() == observer);
    }

    private static void addStar(Body body, double time, Vector3d eye) {
        Vector3d position = body.getPosition(time);
        Vector3d view = new Vector3d(position).sub(eye);
        // The magnitude is computed with light from the body's own star, not always from the Sun.
        double magnitude = body.getMagnitude(position, eye, getLight(body).getPosition(time), time);
        if (body instanceof Asteroid)
            magnitude += CONFIG.asteroidBonus;
        else if (body instanceof Comet)
            magnitude += CONFIG.cometBonus;
        if (isLive(body))
            StarRenderer.addLiveStar(view, magnitude, getAngularRadius(body, view), body.getColor());
        else
            StarRenderer.addDynamicStar(view, magnitude, getAngularRadius(body, view), body.getColor());
    }

    /**
     * Called once a frame before drawing: every updateTime ticks the bodies become dynamic stars;
     * the live ones (with updateInterpolation) and the discs follow every frame.
     */
    public static void update() {
        ensureBuilt();
        getObserver();
        double time = getPlanetTime();
        Vector3d eye = surface.getPosition(time);
        double worldTime = Astrocraft.getWorldTime();
        // The negated < also refreshes on NaN and on a jump back by more than updateTime; with 20,
        // the dynamic stars refresh every 20 ticks.
        if (!(Math.abs(worldTime - lastUpdate) < CONFIG.updateTime)) {
            lastUpdate = worldTime;
            StarRenderer.initDynamicStars();
            for (Body body : bodies)
                if (isShown(body) && !isLive(body))
                    addStar(body, time, eye);
            StarRenderer.updateBuffers(StarRenderer.Level.DYNAMIC);
        }
        // Live stars are cleared and added again on every frame.
        StarRenderer.initLiveStars();
        for (Body body : bodies)
            if (isShown(body) && isLive(body))
                addStar(body, time, eye);
        discs.clear();
        for (Planet planet : planets) {
            // The planet the observer stands on gets no disc.
            if (planet == observer)
                continue;
            Vector3d position = planet.getPosition(time);
            Vector3d view = new Vector3d(position).sub(eye);
            // Every planet gets a disc each frame, however far it is; the angular radius is the
            // true one.
            discs.add(new Disc(planet, toSky(view), getAngularRadius(planet, view), planet.getColor(), getLitFraction(planet, time)));
        }
    }

    private static Vector3d getView(Body body) {
        double time = getPlanetTime();
        return body.getPosition(time).sub(surface.getPosition(time));
    }

    private static float getAngularRadius(Body body, Vector3d view) {
        // atan2 of the radius over the distance is the angular radius; at distance 0 it is 90
        // degrees.
        return (float) Math.toDegrees(Math.atan2(body.getDiameter() / 2.0, view.length()));
    }

    private static float getLitFraction(Body body, double time) {
        double phase = Body.getPhaseAngle(body.getPosition(time), surface.getPosition(time), getLight(body).getPosition(time));
        // (1 + cos)/2 gives 1 at phase 0, 0.5 at 90 degrees and 0 at 180.
        return (float) (1.0 + Math.cos(phase)) / 2.0f;
    }

    /**
     * The body named Moon, unless the observer stands on it.
     */
    private static Body getMoon() {
        ensureBuilt();
        // This is also null when no body is named Moon.
        return getObserver() == moon ? null : moon;
    }

    /**
     * The Sun as seen by the observer, in the sky frame at length 100.
     */
    public static Vector3f getSunPosition() {
        ensureBuilt();
        // Calling getObserver first makes sure the surface exists for the current observer before
        // getView reads it.
        getObserver();
        return toSky(getView(sun));
    }

    /**
     * Angular radius of the Sun in degrees.
     */
    public static float getSunAngularRadius() {
        ensureBuilt();
        getObserver();
        return getAngularRadius(sun, getView(sun));
    }

    /**
     * The Moon seen by the observer in the sky frame at length 100, or null when there is none.
     */
    public static Vector3f getMoonPosition() {
        Body moon = getMoon();
        return moon == null ? null : toSky(getView(moon));
    }

    public static float getMoonAngularRadius() {
        Body moon = getMoon();
        return moon == null ? 0.0f : getAngularRadius(moon, getView(moon));
    }

    public static float getMoonLitFraction() {
        Body moon = getMoon();
        return moon == null ? 0.0f : getLitFraction(moon, getPlanetTime());
    }

    public static List<Disc> getDiscs() {
        return discs;
    }

    /**
     * Turns a view vector of the ecliptic frame into the sky frame at length 100, as
     * StarRenderer.addDynamicStar does.
     */
    public static Vector3f toSky(Vector3d view) {
        // The vector is scaled to length 100, its Y is flipped, it is tilted by 23.45 degrees
        // about X, turned a quarter turn about Z and negated. SkyRenderer's tilt correction relies
        // on this fixed 23.45.
        Vector3f pos = new Vector3f((float) view.x, (float) view.y, (float) view.z).normalize(100.0f);
        pos.y *= -1;
        pos.rotateX((float) Math.toRadians(23.45));
        return pos.rotateZ((float) Math.PI / 2).negate();
    }
}
