/*
 * Reads background lists and deepsky object JSON into DeepskyObject instances. loadBackground
 * parses a JSON array of strings: entries ending in "/" name directories under background/ that
 * are scanned for astrocraft .json resources, entries ending in ".json" name single files, and
 * anything else is skipped. Each JSON stream goes through loadDSO, which parses with a Gson whose
 * DSODeserializer picks the subclass from the "type" member, then calls process and keeps only
 * objects that return true. The RA and angle deserializers are attached to fields by annotation
 * and accept either a plain number or an object of parts.
 */
package mod.lwhrvw.astrocraft.deepsky;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Loads Deepsky Objects from data files.  Custom deserialization is necessary and implemented here.
 */
public class DSOLoader {
    public static class DSODeserializer implements JsonDeserializer<DeepskyObject> {
        @Override
        public DeepskyObject deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) {
            JsonObject obj = json.getAsJsonObject();
            String type = obj.get("type").getAsString();
            // Each listed type other than the first three, and any unknown type, falls through to
            // Nebula, so a misspelled type still loads as a billboard.
            switch (type) {
                case "compact_star_file": return context.deserialize(obj, CompactStarFile.class);
                case "skybox": return context.deserialize(obj, Skybox.class);
                case "globular": return context.deserialize(obj, Globular.class);
                case "nebula":
                case "galaxy":
                case "custom":
                default: return context.deserialize(obj, Nebula.class);
            }
        }
    }

    public static class RADeserializer implements JsonDeserializer<Double> {
        public class RA {
            double d, h, m, s;
            public double getDegrees() {
                // Hours are 15 degrees each (360/24), minutes a quarter degree and seconds 1/240
                // degree; for example {h: 5, m: 30} gives 75 + 7.5 = 82.5 degrees.
                return d + h * 15 + m / 4 + s / 240;
            }
        }

        @Override
        public Double deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) {
            // A JSON number is taken as degrees directly; an object makes getAsDouble throw, so it
            // falls through to the parts form.
            try {
                return json.getAsDouble();
            } catch (Exception e) {}

            JsonObject obj = json.isJsonObject() ? json.getAsJsonObject() : null;
            // Anything that is neither a number nor an object becomes 0.
            if (obj == null) return 0.0;

            try {
                RA ra = context.deserialize(obj, RA.class);
                return ra.getDegrees();
            } catch (Exception e1) {}
            return 0.0;
        }
    }

    public static class AngleDeserializer implements JsonDeserializer<Double> {
        public class Angle {
            double d, m, s, r;
            public double getDegrees() {
                // The sign comes from d alone and every part is added by magnitude, so {d: -10, m:
                // 30} gives -10.5, while {m: -30} gives +0.5; r is in radians and converted to
                // degrees.
                return (d < 0 ? -1 : 1) * (Math.abs(d) + Math.abs(m) / 60.0 + Math.abs(s) / 3600.0 + Math.abs(r) / Math.PI * 180);
            }
        }

        @Override
        public Double deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) {
            try {
                return json.getAsDouble();
            } catch (Exception e) {}

            JsonObject obj = json.isJsonObject() ? json.getAsJsonObject() : null;
            if (obj == null) return 0.0;

            try {
                Angle angle = context.deserialize(obj, Angle.class);
                return angle.getDegrees();
            } catch (Exception e1) {}
            return 0.0;
        }
    }

    private static Gson gson = new GsonBuilder().registerTypeAdapter(DeepskyObject.class, new DSODeserializer()).create();

    /**
     * Load an entire library of Deepsky Objects, storing the objects in the list /ls/.
     * @param ls        List to store the loaded objects in
     * @param manager   Resource manager to load assets
     * @param stream    JSON input to parse
     */
    public static void loadDSO(ArrayList<DeepskyObject> ls, class_3300 manager, InputStream stream) {
        JsonReader reader = new JsonReader(new InputStreamReader(stream));
        try {
            // The file is first read as an array of objects.
            List<DeepskyObject> dsos = gson.fromJson(reader, new TypeToken<List<DeepskyObject>>() {}.getType());
            for (DeepskyObject dso : dsos) {
                // Objects whose process fails are dropped; CompactStarFile, for one, returns false
                // when its data file cannot be opened.
                if (dso.process(manager)) ls.add(dso);
            }
        } catch (JsonSyntaxException e) {
            // When the content is not an array, Gson throws JsonSyntaxException and one object is
            // read from the same reader instead.
            DeepskyObject dso = gson.fromJson(reader, DeepskyObject.class);
            if (dso.process(manager)) ls.add(dso);
        }
    }

    /**
     * Load all deepsky objects listed in a background file.
     * @param manager       Resource manager to load assets
     * @param backgroundID  Identifier for the file to load
     * @return              List of parsed deepsky objects
     */
    public static Iterable<DeepskyObject> loadBackground(class_3300 manager, class_2960 backgroundID) {
        List<String> loadList;
        // Any failure opening or parsing the list returns an empty list, so nothing from that
        // background loads.
        try (InputStream stream = manager.open(backgroundID)) {
            JsonReader reader = new JsonReader(new InputStreamReader(stream));
            loadList = gson.fromJson(reader, new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
        ArrayList<DeepskyObject> objects = new ArrayList<>();

        // Iterate through the list, loading whole directories or single JSON files.
        for (String path : loadList) {
            if (path.endsWith("/")) {
                // The trailing slash is removed and the prefix added, so "nebulae/" scans
                // "background/nebulae".
                String directory = "background/" + path.substring(0, path.length() - 1);
                // The filter keeps only identifiers in the astrocraft namespace whose text ends in
                // .json.
                Map<class_2960, class_3298> resources = manager.method_14488(directory, id -> id.method_12836().equals("astrocraft") && id.toString().endsWith(".json"));
                for (class_3298 res : resources.values()) {
                    try (InputStream stream = res.method_14482()) {
                        loadDSO(objects, manager, stream);
                    } catch (IOException e) {
                        // A failing file is reported and skipped, so the rest of the directory
                        // still loads.
                        e.printStackTrace();
                    }
                }
            } else if (path.endsWith(".json")) {
                // A single file is resolved in the astrocraft namespace with "background/"
                // prefixed, so "m31.json" opens astrocraft:background/m31.json.
                try (InputStream stream = manager.open(class_2960.method_60655("astrocraft", path).method_45138("background/"))) {
                    loadDSO(objects, manager, stream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return objects;
    }
}
