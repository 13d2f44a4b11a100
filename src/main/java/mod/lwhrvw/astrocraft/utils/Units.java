package mod.lwhrvw.astrocraft.utils;

/**
 * Unit conversions between the lengths used in the config and in the body positions.
 */
public class Units {
    public enum Length {
        /**
         * Each constant is the unit's length in kilometres.
         */
        km(1.0),
        au(1.495978707e8),
        pc(3.0856775814913673e13);

        private final double kilometres;

        Length(double kilometres) {
            this.kilometres = kilometres;
        }
    }

    public static double convert(double value, Length from, Length to) {
        // Goes through kilometres, so 10 pc is about 2.06e6 AU.
        return value * from.kilometres / to.kilometres;
    }
}
