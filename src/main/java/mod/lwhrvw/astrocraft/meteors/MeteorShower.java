package mod.lwhrvw.astrocraft.meteors;

import java.util.List;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.MathFuncs;
import mod.lwhrvw.astrocraft.planets.PlanetManager;

import org.joml.Vector3d;

/**
 * A class which represents a specific meteor shower.
 * <br>
 * Each meteor shower is modeled using the angle of the sun, the intensity, as well
 * as a radiation point from which its meteors appear.
 */
public class MeteorShower extends MathFuncs
{
    // Meteor shower data (sorted by peak angle):
    public static final List<MeteorShower> SHOWERS = List.of(
        new MeteorShower(271.5,  34.0,  32.32, 10.51, 18),
        new MeteorShower(337.5,  -1.0,  45.50, 26.28, 50),
        new MeteorShower(291.0,  43.0,  50.00,  7.228,  3),
        new MeteorShower( 43.5,  24.0,  76.60, 26.28, 30),
        new MeteorShower(340.5,  15.0, 107.50,  6.57,  5),
        new MeteorShower(340.5, -25.0, 125.00, 16.42,  5),
        new MeteorShower(280.5,  51.0, 125.30,  3.942,  5),
        new MeteorShower(307.5, -10.0, 127.00, 28.25,  5),
        new MeteorShower(340.5, -16.0, 127.00, 26.94, 25),
        new MeteorShower( 40.5, -11.0, 135.00, 13.14,  3),
        new MeteorShower( 48.0,  58.0, 140.00, 24.97, 100),
        new MeteorShower( 91.5,  39.0, 158.60, 11.17,  6),
        new MeteorShower( 48.0,  40.0, 166.70, 10.51,  5),
        new MeteorShower(151.5,   0.0, 184.30, 20.37,  5),
        new MeteorShower(163.5,  79.0, 192.60,  0.657,  5),
        new MeteorShower(262.5,  54.0, 195.40,  2.628, 10),
        new MeteorShower( 84.0,  44.0, 198.00,  5.257,  2),
        new MeteorShower(102.0,  27.0, 205.00,  8.542,  3),
        new MeteorShower( 94.5,  16.0, 208.00, 23.00, 20),
        new MeteorShower(162.0,  37.0, 211.00,  5.257,  2),
        new MeteorShower( 52.5,  15.0, 223.00, 19.71,  7),
        new MeteorShower( 58.5,  22.0, 230.00, 13.14,  5),
        new MeteorShower(151.5,  22.0, 235.30, 15.77, 10, 33.83),
        new MeteorShower( 91.5,  16.0, 246.00, 15.11,  3),
        new MeteorShower(123.0, -45.0, 255.00,  9.199, 10),
        new MeteorShower(124.5,   2.0, 257.00, 11.17,  7),
        new MeteorShower(100.5,   8.0, 257.00,  9.856,  3),
        new MeteorShower(112.5,  33.0, 262.20, 10.51, 150),
        new MeteorShower(157.5,  30.0, 264.00, 19.06,  3),
        new MeteorShower(217.5,  76.0, 270.70,  5.914, 10),
        new MeteorShower(229.5,  49.0, 283.10,  4.928, 220),
        new MeteorShower(228.0,  67.0, 298.00,  7.885,  3),
        new MeteorShower(210.0, -59.0, 319.20, 13.80,  6)
    );

    /**
     * The radiant angles are passed to sin and cos directly, so those helpers must take degrees
     * for these values to mean degrees.
     */
    private double ra;                 // Right ascension (degrees)
    private double de;                 // Declination (degrees)
    private double peak;               // Peak angle (degrees)
    private double range;              // Angular range of activity (degrees)
    private double intensity;          // Peak hourly rate

    /**
     * Only values above Double.MIN_NORMAL turn storms on, so zero means an ordinary shower.
     */
    private double stormPeriod;        // Period for storm cycles (0 for none)


    /**
     * Create a Meteor Shower object.
     *
     * @param ra the right ascension coordinate of the point of radiation in degrees
     * @param de the declination coordinate of the point of radiation in degrees
     * @param peak the angle at which the meteor shower reaches peak intensity in degrees
     * @param range the range used to determine the start and end angle in degrees
     * @param intensity the peak intensity of the shower (meteors per hour)
     * @param stormPeriod the period between major outbursts (0 for no storms)
     */
    public MeteorShower(double ra, double de, double peak, double range, double intensity, double stormPeriod)
    {
        // The SHOWERS table passes right ascension first, then declination, peak, range and hourly
        // rate, in that order.
        this.ra = ra;
        this.de = de;
        this.peak = peak;
        this.range = range;
        this.intensity = intensity;
        this.stormPeriod = stormPeriod;
    }

    // Same as the other constructor, but without storms (normal showers)
    public MeteorShower(double ra, double de, double peak, double range, double intensity)
    { this(ra, de, peak, range, intensity, 0); }


    /** @return true if the shower angle is active */
    public boolean isActive()
    {
        // The meteor shower is active if the current angle is in the span.
        double tangle = PlanetManager.getTropicalAngle();
        // The constant offset shifts the tropical angle before it is compared with the peak.
        double diff = tangle + 0.73921 - this.peak;

        // Activity spans a full range before the peak but only half a range after it. This matches
        // the asymmetric falloff in getIntensity.
        return ((diff > -this.range) && (diff < (this.range / 2.0)));
    }

    /**
     * Determine the approximate brightness of the meteor shower.
     *
     * @return the brightness of the meteor shower
     */
    public double getIntensity()
    {
        // A multiplier of 1 leaves both the intensity and the range as given.
        double stormMult = 1.0;

        // Handle storms (or normal showers)
        if (this.stormPeriod > Double.MIN_NORMAL)
        {
            // Determine the current storm multiplier.
            stormMult = 0.5 + 180.0 / mod(Astrocraft.getTimeAngle(this.stormPeriod, (this.stormPeriod * -37.0)), 360.0);
        }

        // The maximum numerical brightness of the shower capped and squared based on the storm multiplier
        double iMax = min(1000, this.intensity * stormMult * stormMult);

        // The range of the shower, accounting for storm status
        double trueRange = this.range / stormMult;

        // The current angle of the sun
        double tangle = PlanetManager.getTropicalAngle();

        // Determine the percent of completion for the shower
        double prog = clamp(1.0 - ((abs(tangle - this.peak)) / (tangle < this.peak ? trueRange : trueRange / 2)), 0.0, 1.0);

        // Multiply by the peak brightness to get the current (numerical) brightness.
        return iMax * prog;
    }

    /**
     * @return the normalized direction of the radiation point
     */
    public Vector3d getRadiant()
    {
        // Float precision is enough here because the result is normalized straight after, which
        // makes the factor of 100 cancel out.
        float x = (float)(100 * -sin(de));
        // Measuring right ascension relative to the peak angle rotates the radiant into the frame
        // the meteors are drawn in.
        float y = (float)(100 * -cos(ra - peak) * cos(de));
        float z = (float)(100 * sin(ra - peak) * cos(de));
        return new Vector3d(x, y, z).normalize();
    }
}
