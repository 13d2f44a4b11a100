package mod.lwhrvw.astrocraft.utils;

import java.util.HashMap;

import mod.lwhrvw.astrocraft.MathFuncs;

import org.joml.Vector3f;

public class ColorUtils {
//  Basic methods for converting different data types to color (r,g,b)
//  and for manipulating colors.

    public static Vector3f WHITE = new Vector3f(1.0f, 1.0f, 1.0f);

// ==========
//  Base conversions (from various formats to color)
// ==========

// Convert 24-bit hex color to rgb
    public static Vector3f fromHex(int hex) {
        // Each channel is masked and shifted down to 0..255, then divided by 255, so 0xFF8000
        // gives (1.0, about 0.502, 0.0). Bits above the low 24 are ignored.
        float red = ((hex & 0xFF0000) >> 16) / 255.0f;
        float green = ((hex & 0x00FF00) >> 8) / 255.0f;
        float blue = ((hex & 0x0000FF)) / 255.0f;
        return new Vector3f(red, green, blue);
    }

    // Convert rgb to 24-bit hex color
    public static int toHex(Vector3f color) {
        Vector3f norm = new Vector3f(color);
        int red = (int)(255 * norm.x);
        int green = (int)(255 * norm.y);
        int blue = (int)(255 * norm.z);
        // Components are truncated, not rounded, and nothing is clamped, so a component above 1.0
        // spills into the neighbouring channel's bits. Pass the color through ceil first, as
        // fromRelativeAlbedo does.
        return ((red << 16) + (green << 8) + blue);
    }

// ==========
//  Temperature conversions
// ==========

    // Cache of computed colors, keyed by temperature / 100
    public static HashMap<Integer, Vector3f> temperatureCache = new HashMap<Integer, Vector3f>();

// Convert a temperature in Kelvin to an approximate blackbody color.
    public static Vector3f fromTemperature(double tempK) {
        // Rounding the temperature to the nearest 100 lets nearby temperatures share a cache entry.
        int cacheIndex = (int)Math.round(tempK / 100);
        // Cached vectors are returned by reference and shared between callers, so a caller that
        // mutates the result changes the color for every later caller with the same index.
        if (temperatureCache.containsKey(cacheIndex)) {
            return (temperatureCache.get(cacheIndex));
        }
        float red = 1.0f;
        float green = 1.0f;
        float blue = 1.0f;
        double t = tempK  / 100;
        if (t > 66) {
            // Above 6600 K blue stays at 1.0 and red and green fall off as powers of (t - 60). For
            // example, at 10000 K, t = 100.
            red = (float)MathFuncs.clamp(329.698727446 * MathFuncs.pow((t - 60), - 0.13320247592) / 256, 0, 1);
            green = (float)MathFuncs.clamp(288.1221695283 * MathFuncs.pow((t - 60), - 0.0755148492) / 256, 0, 1);
        } else {
            // At or below 6600 K red stays at 1.0 and only green and blue vary with temperature.
            green = (float)MathFuncs.clamp((99.4708025861 * Math.log(t) - 161.1195681661) / 256, 0, 1);
            if (t < 19) {
                blue = 0.0f;
            } else {
                double A = 138.5177312231 * Math.log(t - 10) - 305.0447927307;
                // The upper bound here is 360 rather than 1, so a large A is not limited to 1.0
                // the way the other channels are.
                blue = (float)MathFuncs.clamp(A / 256, 0, 360);
            }
        }
        Vector3f color = new Vector3f(red, green, blue);
        temperatureCache.put(cacheIndex, color);
        return color;
    }

// Temperature Index conversions
// Approximate formula to convert the B-V Color Index of a star to its temperature in Kelvin.
    public static double temperatureFromIndex(double bvi) {
        // For example, bvi = 0.65 gives 4600 * (1/2.298 + 1/1.218), which is about 5778 K.
        return 4600 * (1 / (0.92 * bvi + 1.7) + 1 / (0.92 * bvi + 0.62));
    }

    // Converts color index to color
    public static Vector3f fromIndex(double bvi) {
        return (fromTemperature(temperatureFromIndex(bvi)));
    }

// ==========
// Albedo conversions
//   Any albedo conversions will actually be relative to the base color.
// ==========

// Given a color that is relative to "blackness", scale to a pseudo-albedo value which is
// perceived as grayscale by humans.
//   m = a^(1/2.2)
    public static Vector3f fromRelativeAlbedo(Vector3f norm, double albedo) {
        double normLum = getLuminosity(norm);
        // The exponent is 1/2.2. Dividing by the luminosity of norm makes the result's luminosity
        // equal albedo^(1/2.2). A black input gives a zero divisor, so the components come out as
        // NaN or infinite.
        double mult = Math.pow(albedo, 1 / 2.2) / normLum;
        return new Vector3f(norm).mul((float)mult);
    }

    public static int fromRelativeAlbedo(int hex, double albedo) {
        // ceil is applied before toHex so that the scaled color has no component above 1.0 when it
        // is packed.
        return (toHex(ceil(fromRelativeAlbedo(fromHex(hex), albedo))));
    }

// ==========
// Utility conversions (to be used as modifiers inside other functions)
// ==========

    // Convert color to reach 1.0 stimulus on maximum component
    public static Vector3f normalize(Vector3f color) {
        // If the largest component is zero, every component is divided by zero.
        float max = color.get(color.maxComponent());
        Vector3f norm = new Vector3f(color);
        return norm.div(max);
    }

    // Convert color to limit range from 0.0 to 1.0
    public static Vector3f ceil(Vector3f color) {
        float max = color.get(color.maxComponent());
        Vector3f norm = new Vector3f(color);
        if (max > 1.0f) {
            return norm.div(max);
        } else {
            // The argument itself is returned, not a copy, so callers may receive an alias of
            // their input.
            return color;
        }
    }

    // Calculates the luminosity of a color to match what humans see.
    private static double getLuminosity(Vector3f color) {
        return color.x * 0.298702 + color.y * 0.518469 + color.z * 0.182829;
    }

    // Convert a color to an albedo value [0.0 to 1.0] which is perceived as the same brightness
    // by humans when drawn in grayscale.
    public static double getRelativeAlbedo(Vector3f color) {
        return Math.pow(getLuminosity(color), 2.2);
    }
}
