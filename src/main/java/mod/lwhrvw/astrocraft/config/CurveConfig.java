/*
 * Maps x onto a curve given by matching xs and ys lists. get returns 0 for a bad curve or NaN,
 * clamps x to the end values, and otherwise interpolates either linearly or through three
 * neighbouring points.
 */
package mod.lwhrvw.astrocraft.config;

import java.util.List;

public class CurveConfig {
    public List<Double> xs;
    public List<Double> ys;
    public INTERPOLATION interpolation;

    public enum INTERPOLATION {
        LINEAR,
        QUADRATIC
    }

    public CurveConfig(List<Double> xs, List<Double> ys, INTERPOLATION interpolation) {
        this.xs = xs;
        this.ys = ys;
        this.interpolation = interpolation;
    }

    public boolean isValid() {
        return xs != null && ys != null && xs.size() == ys.size() && xs.size() >= 2;      // Return true if curve is well configured
    }


    /**
     * Returns the first i with xs[i] <= x < xs[i+1], or -1 if there is none. The xs are expected
     * in ascending order.
     */
    private int getInterval(double x) {
        for (int i = 0; i < xs.size() - 1; ++i) {
            double start = xs.get(i);
            double end = xs.get(i + 1);
            if (x >= start && x < end)
                return i;
        }
        return -1;
    }

    private double getLinear(double x) {
        int i = getInterval(x);
        double x1 = xs.get(i);
        double y1 = ys.get(i);
        double x2 = xs.get(i + 1);
        double y2 = ys.get(i + 1);
        double k = (y2 - y1) / (x2 - x1);
        return y1 + k * (x - x1);
    }

    private double getQuadratic(double x) {
        // Example with xs 0,1,2,3: x = 0.5 uses points 0–2, and x = 2.5 uses points 1–3.
        int i = Math.max(Math.min(getInterval(x), xs.size() - 2), 1);      // 3+ points required, extrapolate near start/end
        double x0 = xs.get(i - 1), x1 = xs.get(i), x2 = xs.get(i + 1);
        double y0 = ys.get(i - 1), y1 = ys.get(i), y2 = ys.get(i + 1);

        // Get each basis polynomial
        double l0 = (x - x1) * (x - x2) / (x0 - x1) / (x0 - x2);
        double l1 = (x - x0) * (x - x2) / (x1 - x0) / (x1 - x2);
        double l2 = (x - x0) * (x - x1) / (x2 - x0) / (x2 - x1);

        // Example with xs 0,1,2 and ys 0,1,4: x = 1.5 gives weights -0.125, 0.75 and 0.375, for a
        // result of 2.25.
        return y0 * l0 + y1 * l1 + y2 * l2;
    }

    public double get(double x) {
        if (!isValid() || Double.isNaN(x)) return 0.0;     // Misconfigured curve or NaN input gives 0
        if (x <= xs.get(0)) return ys.get(0);
        int last = xs.size() - 1;
        if (x >= xs.get(last)) return ys.get(last);

        switch (this.interpolation) {
            case LINEAR: return getLinear(x);
            case QUADRATIC: {
                // A quadratic curve with only two points falls through to the linear call.
                if (xs.size() >= 3) return getQuadratic(x);
            }
        }
        return getLinear(x);
    }


}
