/*
 * Checks ColorUtils conversions: hex to vector and back, color index to temperature, temperature
 * colors kept within 0 to 1 across the whole range, and albedo scaling that keeps hue.
 */
package mod.lwhrvw.astrocraft;

import static org.junit.jupiter.api.Assertions.*;

import mod.lwhrvw.astrocraft.utils.ColorUtils;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ColorUtilsTest {
    @Test
    void conversions() {
        // The top byte 0x7f is dropped and 0x80 becomes 128/255.
        assertEquals(new Vector3f(1f, 128 / 255f, 0f), ColorUtils.fromHex(0x7fFF8000));
        assertEquals(0x2f97ff, ColorUtils.toHex(ColorUtils.fromHex(0x2f97ff)));
        assertEquals(5778, ColorUtils.temperatureFromIndex(0.65), 1);
        Vector3f hot = ColorUtils.fromTemperature(10000), cool = ColorUtils.fromTemperature(3000);
        assertTrue(hot.z == 1f && hot.x < hot.y && hot.y < 1f, "hot stars are blue-white: " + hot);
        assertTrue(cool.x == 1f && cool.z < cool.y && cool.y < 1f, "cool stars are orange: " + cool);
        for (double t = 1000; t < 40000; t += 100) {
            Vector3f c = ColorUtils.fromTemperature(t);
            assertTrue(c.minComponent() >= 0 && c.get(c.maxComponent()) <= 1f, t + " K: " + c);
        }
        // assertSame requires one shared instance, not just equal components.
        assertSame(ColorUtils.fromIndex(0.65), ColorUtils.fromTemperature(5751));
        Vector3f blue = ColorUtils.fromHex(0x2f97ff), lit = ColorUtils.fromRelativeAlbedo(blue, 0.3);
        assertEquals(0.3, ColorUtils.getRelativeAlbedo(lit), 1e-5);
        // Equal green-to-red ratios before and after show the albedo change scales brightness
        // without shifting hue.
        assertEquals(blue.y / blue.x, lit.y / lit.x, 1e-5);
        // Dividing by the largest component turns 4, 2, 1 into 1, 0.5, 0.25.
        assertEquals(new Vector3f(1f, 0.5f, 0.25f), ColorUtils.ceil(new Vector3f(4f, 2f, 1f)));
    }
}
