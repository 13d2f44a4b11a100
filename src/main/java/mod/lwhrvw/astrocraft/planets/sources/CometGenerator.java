/*
 * Generates a deterministic population of comets around a primary body, staggered evenly in time.
 * The constructor derives one shared orbital period from count and perYear, and a semi-major axis
 * from Kepler's third law. getBodies then builds one comet per cycle number, each from its own
 * seeded random, so the same cycle always yields the same comet.
 */
package mod.lwhrvw.astrocraft.planets.sources;

import java.util.ArrayList;
import java.util.Random;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.planets.Body;
import mod.lwhrvw.astrocraft.planets.Comet;
import mod.lwhrvw.astrocraft.planets.position.Orbit;

public class CometGenerator implements Source {
    private final double PERIHELIC_MAX = 8.0; // AU
    private String primary = "sun";
    private double semiMajorAxis = 64;
    private double period = (long) Math.sqrt(semiMajorAxis * semiMajorAxis * semiMajorAxis); // T^2=a^3 (years)
    private double perYear = 2;

    /**
     * period = count / perYear and a = cbrt(period²). Example: count 128 and perYear 2 give a
     * period of 64 years and a = 16 AU.
     */
    public CometGenerator(String primary, double count, double perYear) {
        this.primary = primary;
        this.period = count/perYear;
        this.semiMajorAxis = Math.cbrt(this.period*this.period); // inverse of the above
        this.perYear = perYear;
    }

    public static CometGenerator buildWithArgs(String primary, String count, String perYear) throws NullPointerException, NumberFormatException {
        return new CometGenerator(primary, Double.parseDouble(count), Double.parseDouble(perYear));
    }

    public Comet generateNonPeriodic(long cycle) {
        Random rand = new Random(cycle * 651415236L + 1);
        double eccentricValue = rand.nextDouble();
        // The 0.01 factors cancel, so e = 1 - v³ · 8 / a and the perihelion distance a(1 - e) is
        // v³ · 8 AU, in [0, 8) and skewed toward small values. Example: a = 16 and v = 0.5 give e
        // = 0.9375 and a perihelion of 1 AU.
        double eccentricity = 1.0 - Math.pow(eccentricValue,3) * 0.01 * PERIHELIC_MAX / (0.01 * semiMajorAxis);
        double inclination = 180.0 * rand.nextDouble();
        double nodalLongitude = 360.0 * rand.nextDouble();
        double longitude = 360.0 * rand.nextDouble(); // used for both longitude of perihelion and mean longitude
        // Each epoch is the cycle number over the yearly rate, so consecutive comets are staggered
        // by 1/perYear years.
        double epoch = cycle / perYear;

        Orbit orbit = new Orbit(semiMajorAxis, this.period, eccentricity, inclination);
        orbit.sync(epoch, nodalLongitude, longitude, longitude);

        // M lies in (4, 8] and K in [6, 11); both are passed to Comet.
        double M = 8 - 4*rand.nextDouble()*rand.nextDouble();
        double K = 6 + 5*rand.nextDouble();

        return new Comet(primary + ".comet-" + cycle, orbit, M, K);
    }

    @Override
    public Iterable<Body> getBodies() {
        // Returns an empty list when comets are disabled or live mode is on.
        if (!Astrocraft.CONFIG.enableComets || Astrocraft.CONFIG.planetTimeOptions.liveMode) return new ArrayList<>();

        ArrayList<Body> comets = new ArrayList<>();
        // perYear · period equals count, so this builds count comets, rounded up when count is
        // fractional.
        for (long cycle = 0; cycle < perYear*period; cycle++) {
            comets.add(generateNonPeriodic(cycle));
        }
        return comets;
    }
}
