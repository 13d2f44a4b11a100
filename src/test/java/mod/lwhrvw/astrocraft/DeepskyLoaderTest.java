/*
 * Writes assets into a temporary directory and loads them through DSOLoader.loadBackground to
 * check the deep-sky reader. One test covers the JSON list, meaning which entries load and as
 * which class, and how angles given as numbers, as hour or degree parts, or as bad values are
 * read. The other covers a binary star file with its magnitudes, sky positions and palette colors.
 */
package mod.lwhrvw.astrocraft;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;

import mod.lwhrvw.astrocraft.deepsky.*;
import mod.lwhrvw.astrocraft.utils.ColorUtils;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.DirectoryResourceManager;
import net.minecraft.class_2960;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeepskyLoaderTest {
    @TempDir
    Path dir;

    List<DeepskyObject> load(String list, String... files) throws Exception {
        FabricLoader.setUp(dir, List.of());
        // Creating background/more also creates background, whose path getParent returns; files
        // then come as name and content pairs, so their count must be even.
        Path bg = Files.createDirectories(dir.resolve("assets/astrocraft/background/more")).getParent();
        Files.writeString(dir.resolve("assets/astrocraft/list.json"), list);
        for (int i = 0; i < files.length; i += 2)
            Files.writeString(bg.resolve(files[i]), files[i + 1]);
        List<DeepskyObject> objects = new ArrayList<>();
        // The resource manager is rooted at the same temporary directory, so this id resolves to
        // the list.json just written.
        DSOLoader.loadBackground(new DirectoryResourceManager(dir), class_2960.method_60654("astrocraft:list.json")).forEach(objects::add);
        return objects;
    }

    @Test
    void typesAndAngleForms() throws Exception {
        List<DeepskyObject> o = load("[\"a.json\", \"missing.json\", \"more/\", \"skipped.txt\"]", "a.json", """
                [{"id": "g", "type": "globular", "right_ascension": {"h": 16, "m": 41, "s": 42}, "declination": {"d": -10, "m": 30}, "hmradius": {"r": 0.01}},
                 {"id": "n", "type": "galaxy", "right_ascension": 10.5, "declination": {"d": -5, "m": 23, "s": 28}, "width": {"m": 90}, "height": 2},
                 {"id": "x", "type": "typo", "right_ascension": "bad", "declination": true},
                 {"id": "s", "type": "skybox"}]""",
                "more/one.json", "{\"id\": \"single\", \"type\": \"nebula\", \"declination\": 12.5}");
        // missing.json and skipped.txt add nothing, more/ adds the single object of its one file,
        // and galaxy and an unknown type both load as Nebula.
        assertEquals(List.of(Globular.class, Nebula.class, Nebula.class, Skybox.class, Nebula.class), o.stream().map(Object::getClass).toList());
        // 16h 41m 42s is 16.695 hours, and at 15 degrees an hour that gives 250.425.
        assertEquals(250.425, o.get(0).right_ascension, 1e-9);
        // The minutes take the sign of the degrees, so -10° 30' reads as -10.5.
        assertEquals(-10.5, o.get(0).declination, 1e-9);
        // An hmradius of 0.01 radians is turned into degrees, and the area is the square of twice
        // that.
        assertEquals(4 * Math.pow(Math.toDegrees(0.01), 2), o.get(0).getArea(), 1e-9);
        // A plain number is kept as degrees as it stands.
        assertEquals(10.5, o.get(1).right_ascension);
        assertEquals(-(5 + 23 / 60.0 + 28 / 3600.0), o.get(1).declination, 1e-9);
        // A width of 90 arcminutes is 1.5 degrees, and times a height of 2 that gives 3.
        assertEquals(3.0, o.get(1).getArea(), 1e-9);
        assertEquals(0.0, o.get(2).right_ascension + o.get(2).declination, "malformed angles read as 0");
        assertEquals(12.5, o.get(4).declination);
    }

    @Test
    void compactStarFormat() throws Exception {
        // Star A: palette 1, step 0, Morton code 3 << 26 = grid (8192, 8192); star B: palette 7, step 31,
        // code 2^28 - 1 = grid (16383, 16383); the codes are LEB128 deltas.
        Files.createDirectories(dir.resolve("assets/astrocraft/background"));
        Files.write(dir.resolve("assets/astrocraft/background/cat.dat"), new byte[] {
            32, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x60, (byte) 255, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x1F});
        String entry = "{\"type\": \"compact_star_file\", \"data\": \"astrocraft:cat\", \"magnitude\": 1, \"magnitudeLimit\": 33, \"color_palette\": %s}";
        List<DeepskyObject> o = load("[\"c.json\"]", "c.json",
                "[" + entry.formatted("[0, -0.3, 0, 0, 0, 0, 0, 1.8]") + "," + entry.formatted("[0, 0]") + "]");

        List<StarRenderer.Star> stars = new ArrayList<>();
        o.get(0).forEach(stars::add);
        assertEquals(2, stars.size());
        // Steps 0 and 31 on top of the base magnitude 1 give 1 and 32.
        assertEquals(1.0f, stars.get(0).magn());
        // Grid 8192 of 16384 maps to 180 degrees of right ascension and 0 of declination, on a
        // sphere of radius 100.
        assertTrue(stars.get(0).pos().distance(new Vector3f(0, -100, 0)) < 1e-3, "ra 180, de 0");
        // Palette entries are color indices: star A's entry 1 is -0.3 and star B's entry 7 is 1.8.
        assertEquals(ColorUtils.fromIndex(-0.3), stars.get(0).color());
        assertEquals(32.0f, stars.get(1).magn(), 1e-4);
        assertTrue(stars.get(1).pos().distance(StarRenderer.getPosition(16383 / 16384.0 * 360, 16383 / 16384.0 * 180 - 90)) < 1e-3);
        assertEquals(ColorUtils.fromIndex(1.8), stars.get(1).color());
        // A palette too short for a star's index drops the file's stars, not the object.
        assertFalse(o.get(1).iterator().hasNext());
    }
}
