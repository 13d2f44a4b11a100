package mod.lwhrvw.astrocraft;

/**
 * Small math helpers shared by the sky code; angles are in degrees.
 */
public class MathFuncs {
    public static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    public static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    /**
     * When min exceeds max, the result is min.
     */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double pow(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static double cbrt(double value) {
        return Math.cbrt(value);
    }

    public static double min(double a, double b) {
        return Math.min(a, b);
    }

    public static double abs(double value) {
        return Math.abs(value);
    }

    /**
     * Remainder that always lies in [0, b) for positive b, so mod(-30, 360) gives 330.
     */
    public static double mod(double a, double b) {
        // Java's % keeps the sign of a, so -30 % 360 is -30; adding b once brings it into range.
        double result = a % b;
        return result < 0 ? result + b : result;
    }
}
