package mod.lwhrvw.astrocraft.planets;

import java.util.SplittableRandom;

import mod.lwhrvw.astrocraft.MathFuncs;
import mod.lwhrvw.astrocraft.planets.position.Positioner;
import mod.lwhrvw.astrocraft.utils.Units;

import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * A self-luminous body with an absolute magnitude, optionally variable. Variability only adds
 * magnitudes: the absolute magnitude is the star at its brightest. Periods and durations are in
 * days, amplitudes in magnitudes.
 */
public class StarBody extends Body {
    /**
     * Ten parsecs in AU, so the distance in getMagnitude can stay in AU. At 10 pc the apparent
     * magnitude equals the absolute one, and each tenfold distance adds 5.
     */
    private static final double TEN_PARSECS = Units.convert(10.0, Units.Length.pc, Units.Length.au);

    /**
     * The star at its brightest; getVariability only ever adds to it.
     */
    protected double absoluteMagnitude;
    protected double diameter;
    protected Vector3f color;
    private double period;
    private double amplitude;
    private double scatter;
    private double eclipseEpoch;
    private double eclipsePeriod;
    private double eclipseDepth;
    private double eclipseDuration;
    private double secondaryDepth;

    public StarBody(String id, Positioner positioner, double absoluteMagnitude, double diameter, Vector3f color) {
        super(id, positioner);
        this.absoluteMagnitude = absoluteMagnitude;
        this.diameter = diameter;
        this.color = color;
    }

    /**
     * Smooth cycle from J2000 that dims the star by up to the amplitude.
     */
    public StarBody setPeriodicVariability(double period, double amplitude) {
        this.period = period;
        this.amplitude = amplitude;
        return this;
    }

    /**
     * Random dimming of up to the amplitude, drawn anew each day.
     */
    public StarBody setScatter(double amplitude) {
        this.scatter = amplitude;
        return this;
    }

    /**
     * Primary minimum at the epoch (years from J2000) and every period after, with the given depth;
     * the secondary minimum, half a period later, has the depth given as secondary. Each eclipse
     * dims and brightens linearly over its duration.
     */
    public StarBody setPeriodicEclipse(double epoch, double period, double amplitude, double duration, double secondary) {
        this.eclipseEpoch = epoch;
        this.eclipsePeriod = period;
        this.eclipseDepth = amplitude;
        this.eclipseDuration = duration;
        this.secondaryDepth = secondary;
        return this;
    }

    /**
     * Magnitudes the star is dimmed by at the time (years from J2000).
     */
    private double getVariability(double time) {
        // Julian years of 365.25 days, so periods and durations can be given in days.
        double days = time * 365.25;
        double dimming = 0.0;
        // Zero at J2000 and full amplitude half a period later. A period of 0 turns it off.
        if (period > 0.0)
            dimming += amplitude * (1.0 - Math.cos(2.0 * Math.PI * days / period)) / 2.0;
        if (scatter > 0.0)
            dimming += scatter * new SplittableRandom(id.hashCode() * 31L + (long) Math.floor(days)).nextDouble();
        if (eclipsePeriod > 0.0) {
            double phase = MathFuncs.mod((time - eclipseEpoch) * 365.25, eclipsePeriod);
            // The third term is the next primary, so an eclipse across the wrap still dims. With
            // period 10, duration 2 and phase 9.5, it adds half the depth.
            dimming += getEclipse(phase, eclipseDepth) + getEclipse(phase - eclipsePeriod / 2.0, secondaryDepth) + getEclipse(phase - eclipsePeriod, eclipseDepth);
        }
        return dimming;
    }

    private double getEclipse(double days, double depth) {
        // Triangle shape: full depth at mid-eclipse and zero at half the duration on either side.
        return depth * Math.max(0.0, 1.0 - 2.0 * Math.abs(days) / eclipseDuration);
    }

    @Override
    public double getMagnitude(Vector3d position, Vector3d observer, Vector3d sun, double time) {
        // Distance modulus on the AU distance plus the variable dimming. A larger magnitude means
        // a fainter star.
        return absoluteMagnitude + 5.0 * Math.log10(position.distance(observer) / TEN_PARSECS) + getVariability(time);
    }

    @Override
    public boolean isDrawn() {
        return true;
    }

    @Override
    public double getDiameter() {
        return diameter;
    }

    @Override
    public Vector3f getColor() {
        return color;
    }
}
