/*
 * Checks how a CurveConfig reads a y for an x: linear and quadratic curves pass through their
 * knots and hold the end values beyond them, while a bad setup or a NaN input yields 0.
 */
package mod.lwhrvw.astrocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import mod.lwhrvw.astrocraft.config.CurveConfig;
import mod.lwhrvw.astrocraft.config.CurveConfig.INTERPOLATION;

import org.junit.jupiter.api.Test;

class CurveConfigTest {
    private static CurveConfig curve(List<Double> ys, INTERPOLATION interpolation) {
        // Knots sit at x = 0, 1, 2, 3, cut to as many as there are y values.
        return new CurveConfig(List.of(0.0, 1.0, 2.0, 3.0).subList(0, ys.size()), ys, interpolation);
    }

    @Test
    void linearMeetsKnotsInterpolatesAndHoldsEnds() {
        CurveConfig c = curve(List.of(0.0, 2.0, 1.0), INTERPOLATION.LINEAR);
        assertEquals(2.0, c.get(1.0), 1e-12);
        // Halfway between the knots (0, 0) and (1, 2) the straight line gives 1.
        assertEquals(1.0, c.get(0.5), 1e-12);
        assertEquals(1.5, c.get(1.5), 1e-12);
        assertEquals(0.0, c.get(-5.0), 1e-12);
        assertEquals(1.0, c.get(2.0), 1e-12);
        assertEquals(1.0, c.get(9.0), 1e-12);
    }

    @Test
    void quadraticFollowsParabolaInFirstAndLastIntervalsAndNeedsThreePoints() {
        CurveConfig c = curve(List.of(0.0, 1.0, 4.0, 9.0), INTERPOLATION.QUADRATIC);
        // The y values are x squared, so a quadratic through them gives 0.5² = 0.25, 1.5² = 2.25
        // and 2.5² = 6.25.
        assertEquals(0.25, c.get(0.5), 1e-12);
        assertEquals(2.25, c.get(1.5), 1e-12);
        assertEquals(6.25, c.get(2.5), 1e-12);
        assertEquals(9.0, c.get(4.0), 1e-12);
        // With only two points the quadratic gives the straight-line value halfway from 0 to 1.
        assertEquals(0.5, curve(List.of(0.0, 1.0), INTERPOLATION.QUADRATIC).get(0.5), 1e-12);
    }

    @Test
    void misconfiguredCurveOrNaNGivesZero() {
        // Unequal list lengths, null x values and a single knot all give 0 instead of failing.
        assertEquals(0.0, new CurveConfig(List.of(0.0, 1.0), List.of(1.0), INTERPOLATION.LINEAR).get(0.5));
        assertEquals(0.0, new CurveConfig(null, List.of(1.0, 1.0), INTERPOLATION.LINEAR).get(0.5));
        assertEquals(0.0, new CurveConfig(List.of(0.0), List.of(1.0), INTERPOLATION.LINEAR).get(0.0));
        assertEquals(0.0, curve(List.of(1.0, 1.0), INTERPOLATION.LINEAR).get(Double.NaN));
    }
}
