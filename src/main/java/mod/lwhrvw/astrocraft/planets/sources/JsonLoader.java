/*
 * Reads JSON arrays of body descriptions from game resources and turns each entry into a Body.
 * loadJson resolves the path to a resource and hands the stream to loadStream. loadStream parses
 * it with Gson, using two custom deserializers that pick a concrete data class from each object's
 * "type" field: one for the body and one for its nested position. Each data object then builds its
 * Body and positioner, converting catalogue units and Julian dates along the way. Bodies
 * accumulate across loadJson calls, and getBodies returns that list.
 */
package mod.lwhrvw.astrocraft.planets.sources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.planets.Asteroid;
import mod.lwhrvw.astrocraft.planets.Body;
import mod.lwhrvw.astrocraft.planets.Comet;
import mod.lwhrvw.astrocraft.planets.Planet;
import mod.lwhrvw.astrocraft.planets.StarBody;
import mod.lwhrvw.astrocraft.planets.position.Equatorial;
import mod.lwhrvw.astrocraft.planets.position.Orbit;
import mod.lwhrvw.astrocraft.planets.position.Positioner;
import mod.lwhrvw.astrocraft.planets.position.Static;
import mod.lwhrvw.astrocraft.utils.ColorUtils;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

import org.joml.Vector3f;

// Body source loaded from JSON through reflection
public class JsonLoader implements Source {

    // Body data classes
    private static class DynamicData { // full class generated during deserialization
        public String type;
        public String id;
        public String primary;
        /**
         * Defaults to an empty array, so entries without aliases pass an empty array to alias.
         */
        public String[] aliases = new String[]{};
        public PositionData position;
        public double bvi;
        public double temp;
        public int hex;

        /**
         * Example: primary "sun" and id "mars" give "sun.mars".
         */
        protected String getFullID() {
            return primary + "." + id;
        }

        /**
         * Uses the first usable source: a positive hex colour, else a positive temperature, else
         * the B-V index. Absent JSON numbers stay 0, so an entry giving only temp 5800 takes the
         * temperature path.
         */
        protected Vector3f getColor() {
            if (hex > 0) return ColorUtils.fromHex(hex);
            else if (temp > 0) return ColorUtils.fromTemperature(temp);
            else return ColorUtils.fromIndex(bvi);
        }

        /**
         * Used for dummy and unrecognised types: a plain Body built from only the id and position.
         */
        public Body genBody() {
            return new Body(getFullID(), position.genPositioner());
        }
    }
    private static class AsteroidData extends DynamicData{
        public double H;
        public double G;

        @Override
        public Body genBody() {
            return new Asteroid(getFullID(), position.genPositioner(), H, G, getColor()).alias(aliases);
        }
    }
    private static class CometData extends DynamicData {
        public double M1;
        public double K1;

        @Override
        public Body genBody() {
            return new Comet(getFullID(), position.genPositioner(), M1, K1).alias(aliases);
        }
    }
    public static class PlanetData extends DynamicData {
        public double diameter;
        public double albedo;
        public String model; // the planet render model (default is "terrestrial")

        @Override
        public Body genBody() {
            // Converts the diameter from kilometres to AU; for example, 12742 km becomes about
            // 8.52e-5 AU.
            double diamAU = diameter * 6.6846e-09;
            String modelID = model != null ? model : "terrestrial";
            return new Planet(getFullID(), position.genPositioner(), modelID, diamAU, albedo, getColor()).alias(aliases);
        }
    }
    private static class StarData extends DynamicData {
        public double M;
        public double B;
        public double diameter;
        public Variability variability;

        public class Variability {
            public String type = null;
            public double period;
            public double amplitude;
            public double duration;
            public double secondary;
            public double epoch;
        }

        @Override
        public Body genBody() {
            // The magnitude passed is M + B; the diameter uses the same kilometre-to-AU factor as
            // planets.
            StarBody star = new StarBody(getFullID(), position.genPositioner(), M + B, 6.6846e-09*diameter, getColor());
            // Without variability, without a type, or with an unrecognised type, the star stays
            // constant. For "scatter", a positive period splits the amplitude, half into a
            // periodic term and half into random scatter; otherwise all of it is scatter.
            // "eclipse" also converts its Julian-date epoch.
            if (variability != null && variability.type != null) {
                if (variability.type.equals("scatter")) {
                    if (variability.period > 0) {
                        star.setPeriodicVariability(variability.period, variability.amplitude / 2);
                        star.setScatter(variability.amplitude / 2);
                    } else {
                        star.setScatter(variability.amplitude);
                    }
                } else if (variability.type.equals("cepheid")) {
                    star.setPeriodicVariability(variability.period, variability.amplitude);
                } else if (variability.type.equals("eclipse")) {
                    star.setPeriodicEclipse(JsonLoader.getAstrocraftEpoch(variability.epoch), variability.period, variability.amplitude, variability.duration, variability.secondary);
                }
            }
            star.alias(aliases);
            return star;
        }
    }
    public static class DummyData extends DynamicData {/* no custom fields */}

    /**
     * Gson calls this for every DynamicData list element. Delegating to context with a concrete
     * subclass does not re-enter this deserializer, because the adapter is registered for
     * DynamicData exactly. The subclass is therefore filled reflectively, and its nested position
     * goes through PositionDeserializer.
     */
    public class DynamicDeserializer implements JsonDeserializer<DynamicData> {
        @Override
        public DynamicData deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) {
            JsonObject obj = json.getAsJsonObject();
            // An object without a type field makes get return null, and this line then throws.
            String type = obj.get("type").getAsString();
            return switch (type) {
                case "asteroid" ->
                    context.deserialize(obj, AsteroidData.class);
                case "comet" ->
                    context.deserialize(obj, CometData.class);
                // Artificial objects share the planet layout and produce a Planet.
                case "planet", "artificial" ->
                    context.deserialize(obj, PlanetData.class);
                case "star" ->
                    context.deserialize(obj, StarData.class);
                case "dummy" ->
                    context.deserialize(obj, DummyData.class);
                // Unrecognised types fall back to DummyData, which produces a plain Body.
                default ->
                    context.deserialize(obj, DummyData.class);
            };
        }
    }


    // Position data full classes
    public static class PositionData { // full class created during deserialization
        public String type;
        public double epoch = 2451545; // use a J2000 epoch for default
        /**
         * A fixed point at the origin.
         */
        public Positioner genPositioner() {
            return new Static(0, 0, 0);
        }
    }
    public static class OrbitData extends PositionData {
        public double e;
        public double a;
        public double q;
        public double T;

        public double i;
        public double n;
        public double w;

        public double M;

        @Override
        public Positioner genPositioner() {
            // A positive perihelion distance q overrides a through a = q / (1 - e); for example, q
            // 0.5 and e 0.9 give 5 AU. The angles passed are node, node plus argument of
            // perihelion, and that sum plus the mean anomaly.
            double sma = q > 0 ? q / (1 - e) : a;
            return new Orbit(sma, T, e, i).sync(JsonLoader.getAstrocraftEpoch(epoch), n, n + w, n + w + M);
        }
    }
    public static class EquatorialData extends PositionData {
        public double ra;
        public double de;
        public double plx = 0.0;
        public double pmra = 0.0;
        public double pmde = 0.0;
        public double rv = 0.0;

        @Override
        public Positioner genPositioner() {
            final double MAX_PLX = 1;
            // Example: plx 100 gives about 2.06e6 AU. Any parallax at or below 1, including a
            // missing 0, is treated as 1.
            final double dist = 2.06264806245380E8/(plx > MAX_PLX ? plx : MAX_PLX); // in AU, using mas and min value of 1
            Equatorial equatorial = new Equatorial(ra, de, dist);
            // Proper motion is attached only when at least one of the three rates is non-zero.
            if (pmra != 0.0 || pmde != 0.0 || rv != 0.0) {
                equatorial.setProperMotion(
                        JsonLoader.getAstrocraftEpoch(epoch),
                        pmra * 2.7777778E-7,     // mas/yr to deg/yr
                        pmde * 2.7777778E-7,     // mas/yr to deg/yr
                        rv * 0.2109452857        // km/s to AU/yr
                );
            }
            return equatorial;
        }
    }
    public static class RectangularData extends PositionData {
        public double x;
        public double y;
        public double z;

        @Override
        public Positioner genPositioner() {
            return new Static(x, y, z);
        }
    }
    /**
     * Dispatches the nested position object as DynamicDeserializer does; unrecognised types become
     * RectangularData, whose absent x, y and z stay 0.
     */
    public class PositionDeserializer implements JsonDeserializer<PositionData> {
        @Override
        public PositionData deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) {
            JsonObject obj = json.getAsJsonObject();
            String type = obj.get("type").getAsString();
            return switch (type) {
                case "orbit" -> context.deserialize(obj, OrbitData.class);
                case "equatorial" -> context.deserialize(obj, EquatorialData.class);
                case "rectangular" -> context.deserialize(obj, RectangularData.class);
                default -> context.deserialize(obj, RectangularData.class);
            };
        }
    }


    private ArrayList<Body> bodies = new ArrayList<>();

    public void loadJson(class_3300 resources, String path) {
        // Parses the path into a resource id split at ':'; a null result means it could not be
        // parsed, so the method logs and returns with bodies unchanged.
        class_2960 id = class_2960.method_60935(path, ':');
        if (id == null) {
            Astrocraft.log("Unable to load asset: " + path);
            return;
        }
        // try-with-resources closes the stream; an IOException is logged and leaves bodies loaded
        // earlier in place. Gson's parse errors are unchecked and are not caught here.
        try (InputStream stream = resources.open(id)) {
            loadStream(stream);
        } catch (IOException e) {
            Astrocraft.log("Unable to load asset: " + id);
            e.printStackTrace();
        }
    }

    private void loadStream(InputStream stream) {
        // Built on each call so both deserializers are registered before parsing; the top level of
        // the stream must be a JSON array of body objects.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(DynamicData.class, new DynamicDeserializer())
                .registerTypeAdapter(PositionData.class, new PositionDeserializer())
                .create();
        List<DynamicData> entries = gson.fromJson(new JsonReader(new InputStreamReader(stream)), new TypeToken<List<DynamicData>>(){}.getType());

        // Each entry builds its Body immediately and appends it to the shared list, so bodies from
        // several files accumulate in load order.
        for (DynamicData dynamic : entries) {
            bodies.add(dynamic.genBody());
        }
    }

    /**
     * Converts a Julian date to Julian years since J2000; for example, 2455197.5 gives 10.0.
     */
    private static double getAstrocraftEpoch(double julianDate) {
        return (julianDate - 2451545) / 365.25;
    }


    @Override
    public Iterable<Body> getBodies() {
        // Returns the field itself, so bodies loaded later also appear in a list a caller already
        // holds.
        return bodies;
    }
}
