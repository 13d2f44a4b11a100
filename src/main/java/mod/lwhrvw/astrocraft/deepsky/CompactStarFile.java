package mod.lwhrvw.astrocraft.deepsky;

import com.google.gson.annotations.JsonAdapter;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import mod.lwhrvw.astrocraft.StarRenderer;
import mod.lwhrvw.astrocraft.utils.ColorUtils;

import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_5819;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A compact star file represents one or more star catalogs that are contained in a light-weight format, with the
 * star coordinates stored on a Morton-ordered grid and randomly scattered. For convenience, this also uses Deepsky
 * Objects deserialization data, but the /render/ function is empty.
 */
public class CompactStarFile extends DeepskyObject {
    @JsonAdapter(class_2960.class_2961.class)
    public class_2960 data;         // binary data file

    public double magnitudeLimit;   // approximate magnitude of the faintest stars in the file
    public double[] color_palette;  // color indices, selected by the top three bits of each star record
    public long scatter_seed;       // random number seed for the scatter

    public double right_ascension_scatter;
    public double declination_scatter;
    public double magnitude_scatter;

    ArrayList<StarRenderer.Star> stars = new ArrayList<>();

    @Override
    public double getArea() {
        // 64800 is the square-degree product of 360 by 180, so the file always counts as covering
        // the whole sky and passes the render size test at any zoom.
        return 64800.0;
    }

    /**
     * Loads an unsigned LEB128 word
     */
    private int loadLEB128(DataInputStream input) throws IOException, EOFException {
        int byteValue = input.readUnsignedByte();
        if (byteValue >= 128) {
            // Low seven bits come first; each continuation byte adds seven higher bits. Example:
            // bytes 0x85 0x01 give 5 + 128 * 1 = 133.
            return (byteValue - 128) + 128 * loadLEB128(input);
        } else {
            return byteValue;
        }
    }

    /**
     * Loads an input, and parses the compact star format.
     * @param stream    Binary input to parse
     */
    private void loadCompactStars(final InputStream stream) {
        try (DataInputStream input = new DataInputStream(stream)) {
            class_5819 rand = class_5819.method_43049(scatter_seed);

            int morton = 0;
            while (true) {
                int app = input.readUnsignedByte();
                // Low five bits hold a magnitude step from 0 to 31, and the top three bits pick
                // one of eight palette entries, so color_palette needs at least eight values.
                int mc = app % 32;
                int cc = app / 32;

                Vector3f color = ColorUtils.fromIndex(color_palette[cc]);
                // The magnitude step runs linearly from the object magnitude at 0 to 31/32 of the
                // way to magnitudeLimit at 31, plus a random offset in [0, magnitude_scatter).
                float magn = (float) (mc / 32.0 * (magnitudeLimit - magnitude) + magnitude + rand.method_43058() * magnitude_scatter);

                int delta = loadLEB128(input);
                // Records store only the positive gap from the previous Morton code, so stars must
                // be written in ascending Morton order.
                morton += delta;

                // De-interleave the Morton code into grid coordinates
                int px = 0, py = 0;
                // Even bits go to py and odd bits to px, giving a 16384 by 16384 grid (14 bits per
                // axis).
                for (int i = 0; i < 14; ++i) {
                    py += (morton & (1 << (2*i))) >> (i);
                    px += (morton & (1 << (2*i+1))) >> (i + 1);
                }
                // One cell is 360/16384 degrees wide; with px = 8192 the right ascension is 180
                // degrees before scatter.
                double rightAscension = px / 16384.0 * 360 + rand.method_43058() * right_ascension_scatter;
                double declination = py / 16384.0 * 180 - 90 + rand.method_43058() * declination_scatter;

                Vector3f pos = StarRenderer.getPosition(rightAscension, declination);

                StarRenderer.Star star = new StarRenderer.Star(pos, color, magn, 0);
                stars.add(star);
            }
        } catch (EOFException e) {}
        catch (Exception e) {
            e.printStackTrace();
            // Any other failure drops every star so that no half-read catalog is left behind.
            stars.clear();
        }
        // Stars are kept in order from brightest to faintest (rising magnitude), and the iterator
        // returns them in that order.
        stars.sort(Comparator.comparingDouble(StarRenderer.Star::magn));
    }

    /**
     * Loads the data binary file.
     */
    @Override
    public boolean process(class_3300 manager) {
        try {
            // The identifier gets a "background/" prefix and a ".dat" suffix, so data names the
            // file without its folder or extension.
            InputStream stream = manager.open(data.method_45138("background/").method_48331(".dat"));
            loadCompactStars(stream);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void render(Matrix4f matrix, float scale, double bonus) {}

    @Override
    public Iterator<StarRenderer.Star> iterator() {
        return new StarGenerator();
    }

    private class StarGenerator implements Iterator<StarRenderer.Star> {
        private int i = 0;
        public StarGenerator() {}

        @Override
        public boolean hasNext() {
            return i < stars.size();
        }

        @Override
        public StarRenderer.Star next() {
            return stars.get(i++);
        }
    }
}
