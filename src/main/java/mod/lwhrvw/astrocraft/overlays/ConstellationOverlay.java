/*
 * Loads constellation figures from a JSON resource with Gson and draws them as line segments into
 * a shared buffer. Each entry holds a name, an optional type and a list of Line endpoints. render
 * fetches the equatorial matrix once and passes it to every line. Entries typed "zodiac" get a
 * warmer tint and stay visible when general constellations are switched off.
 */
package mod.lwhrvw.astrocraft.overlays;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.SkyRenderer;

import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class ConstellationOverlay {
    private List<Constellation> constellations = List.of();

    /**
     * Filled by Gson from the JSON. type may be absent from an entry, and the null check in render
     * handles that.
     */
    private class Constellation {
        public String name;
        public String type;
        public ArrayList<Line> lines;

        public void render(class_287 bufferBuilder, Matrix4f matrix) {
            Vector3f color;
            if (type != null && type.equals("zodiac")) {
                color = new Vector3f(0.2f, 0.15f, 0.12f);
            }
            else {
                color = new Vector3f(0.12f, 0.15f, 0.12f);
            }
            Vector4f colorAlpha = new Vector4f(color.x, color.y, color.z, 1.0f);

            for (Line line : lines) {
                line.render(bufferBuilder, matrix, colorAlpha);
            }
        }
    }

    /**
     * On any load or parse failure the stack trace is printed and no constellations are drawn.
     */
    public ConstellationOverlay(class_3300 manager, class_2960 id) {
        try (InputStream stream = manager.open(id)) {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new InputStreamReader(stream));
            this.constellations = gson.fromJson(reader, new TypeToken<List<Constellation>>(){}.getType());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void render(class_287 bufferBuilder) {
        Matrix4f matrix = SkyRenderer.getEquatorialMatrix();

        for (Constellation constellation : constellations) {
            // Non-zodiac entries need showConstellations, but zodiac entries are drawn whenever
            // this method runs; the showZodiac check is left to OverlayManager.
            if (Astrocraft.CONFIG.showConstellations || "zodiac".equals(constellation.type))
                constellation.render(bufferBuilder, matrix);
        }
    }
}
