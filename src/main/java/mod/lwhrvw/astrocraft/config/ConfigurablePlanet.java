/*
 * Holds the editable settings for one planet and its moons, and turns them into Body objects.
 * genPlanet builds a dotted id from the mount and the name, turns the orbit settings into an
 * Orbit, re-times that Orbit for a special id, and passes the orbit and appearance to the static
 * genPlanet factory. Moons take the same route through ConfigurableMoon, but their period is
 * derived from the primary's ConfigurableOrbit. The time and live-mode options are read from
 * Astrocraft.CONFIG at generation time, so the result depends on the settings in force at that
 * moment.
 */
package mod.lwhrvw.astrocraft.config;

import java.util.List;

import me.shedaniel.autoconfig.annotation.ConfigEntry;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.planets.Body;
import mod.lwhrvw.astrocraft.planets.Planet;
import mod.lwhrvw.astrocraft.planets.StarBody;
import mod.lwhrvw.astrocraft.planets.position.Orbit;
import mod.lwhrvw.astrocraft.planets.position.SatelliteOrbit;
import mod.lwhrvw.astrocraft.utils.ColorUtils;
import mod.lwhrvw.astrocraft.utils.Units;

import org.joml.Vector3f;

public class ConfigurablePlanet {
    public String name;
    @ConfigEntry.Gui.CollapsibleObject
    public ConfigurableOrbit orbit;
    @ConfigEntry.Gui.CollapsibleObject
    public ConfigurableAppearance appearance;

    public List<ConfigurableMoon> moons;
    /**
     * Set only through setSpecialID and hidden from the config screen. Only "earth" (here) and
     * "moon" (for moons) change the generated orbit, and "earth" also triggers the diameter
     * scaling.
     */
    @ConfigEntry.Gui.Excluded
    public String specialID = null;

    public ConfigurablePlanet() {
        this("", new ConfigurableOrbit(), new ConfigurableAppearance());
    }

    public ConfigurablePlanet(String name, ConfigurableOrbit orbit, ConfigurableAppearance appearance) {
        this.name = name;
        this.orbit = orbit;
        this.appearance = appearance;
        // An immutable empty list, so moons is not null after this constructor. addMoons replaces
        // the list rather than appending to it, so a second call keeps only the second set.
        this.moons = List.of();
    }

    public ConfigurablePlanet setSpecialID(String specialID) {
        this.specialID = specialID;
        return this;
    }

    public ConfigurablePlanet addMoons(ConfigurableMoon... moons) {
        this.moons = List.of(moons);
        return this;
    }

    /**
     * The orbit is re-timed before the body is built. The Earth scaling comes after, because it
     * needs the built Planet, and it is skipped when the model id is "star" because the factory
     * then returns a StarBody.
     */
    public Body genPlanet(String mount) {
        String id = genID(this, this.name, mount);
        Orbit orbit = this.orbit.genOrbit();
        if (this.specialID != null) {
            this.orbit.modifyOrbit(orbit, this.specialID);
        }
        Body planet = genPlanet(id, orbit, this.appearance);
        if (planet instanceof Planet && this.specialID != null && this.specialID.equals("earth")) {  // Earth custom diameter
            ((Planet) planet).scale(1.0, 1.0 / Astrocraft.CONFIG.diameterScale, 0.0);
        }
        // The alias is made the same way as genID's local part: lowercase, with hyphens for
        // spaces. An empty name gives an empty alias, while the id falls back to a hash.
        planet.alias(this.name.replace(" ", "-").toLowerCase());
        return planet;
    }

    /**
     * Example: mount "sol" and name "Red Giant" give "sol.red-giant". With an empty name the id
     * becomes "config-" plus the object's hash code, which is not guaranteed to be unique.
     */
    public static String genID(Object obj, String name, String mount) {
        String localID = "config-" + obj.hashCode();
        if (name.length() > 0)
            localID = name.toLowerCase().replace(' ', '-');
        return mount + "." + localID;
    }

    /**
     * Takes a diameter that is already in AU. A diameter of 0.0093 gives 4.83, and each tenfold
     * increase subtracts 10.94, so 0.093 gives -6.11.
     */
    private static double estimateMagnitudeMainSequence(double diameter) {
        return 4.83 - 10.94 * Math.log10(diameter / 0.0093);
    }

    /**
     * Radii and period are passed to Orbit without unit conversion. Companion stars in
     * ConfigurableStar reuse this class.
     */
    public static class ConfigurableOrbit {
        @ConfigEntry.Gui.Tooltip(count = 1)
        public double perihelionRadius, aphelionRadius;
        @ConfigEntry.Gui.Tooltip(count = 2)
        public double siderealPeriod;
        @ConfigEntry.Gui.Tooltip(count = 1)
        public double inclination;

        @ConfigEntry.Gui.CollapsibleObject
        public AdvancedOrbitConfig advanced;

        public static class AdvancedOrbitConfig {
            public double longAscending;
            public double longPeriapsis;
            public double longMean;

            public AdvancedOrbitConfig(double longAscending, double longPeriapsis, double longMean) {
                this.longAscending = longAscending;
                this.longPeriapsis = longPeriapsis;
                this.longMean = longMean;
            }

            public AdvancedOrbitConfig() {
                // Each angle is drawn uniformly from [0, 360), so a default orbit gets a random
                // orientation and starting position.
                this(360.0 * Math.random(), 360.0 * Math.random(), 360.0 * Math.random());
            }
        }

        public ConfigurableOrbit(double perihelion, double aphelion, double siderealPeriod, double inclination, double longAscending, double longPeriapsis, double longMean) {
            this(perihelion, aphelion, siderealPeriod, inclination);
            this.advanced = new AdvancedOrbitConfig(longAscending, longPeriapsis, longMean);
        }

        public ConfigurableOrbit(double perihelion, double aphelion, double siderealPeriod, double inclination) {
            this.perihelionRadius = perihelion;
            this.aphelionRadius = aphelion;
            this.siderealPeriod = siderealPeriod;
            this.inclination = inclination;

            this.advanced = new AdvancedOrbitConfig();
        }

        public ConfigurableOrbit() {
            // Equal radii of 2.8 give a circular orbit, and a period of 0 makes getPeriod return
            // sqrt(2.8³) ≈ 4.69.
            this(2.8, 2.8, 0, 0);
            this.advanced = new AdvancedOrbitConfig();
        }

        /**
         * Any positive siderealPeriod wins. Zero or a negative value falls back to sqrt(a³); for
         * example, radii 1 and 3 give a = 2 and a period of ≈ 2.83. Moon orbits call this on their
         * primary.
         */
        public double getPeriod() {     // Defaults to Kepler's Law, config overrides
            double sma = (perihelionRadius + aphelionRadius) / 2.0;
            return siderealPeriod > 0.0 ? siderealPeriod : Math.sqrt(sma * sma * sma);
        }

        public Orbit genOrbit() {
            // The swap writes back into the fields, so the config object itself ends up with the
            // smaller radius as perihelion, and the eccentricity below stays non-negative.
            if (aphelionRadius < perihelionRadius) {
                double larger = perihelionRadius;
                perihelionRadius = aphelionRadius;
                aphelionRadius = larger;
            }

            double sma = (perihelionRadius + aphelionRadius) / 2.0;
            // Example: perihelion 1 and aphelion 3 give a semi-major axis of 2 and an eccentricity
            // of 2/4 = 0.5.
            double ecc = (aphelionRadius - perihelionRadius) / (aphelionRadius + perihelionRadius);
            Orbit orbit = new Orbit(sma, getPeriod(), ecc, inclination);

            orbit.sync(
                    0.0,
                    advanced.longAscending,
                    advanced.longPeriapsis,
                    advanced.longMean);
            return orbit;
        }

        public void modifyOrbit(Orbit orbit, String specialID) {
            // Acts only for "earth" and only when live mode is off. It syncs again at the seed
            // time with a mean longitude of 180 plus the season offset, and keeps the node and
            // periapsis angles.
            if (!Astrocraft.CONFIG.planetTimeOptions.liveMode && specialID.equals("earth"))
                orbit.sync(
                        Astrocraft.getSeedTime(),
                        advanced.longAscending,
                        advanced.longPeriapsis,
                        180.0 + Astrocraft.CONFIG.planetTimeOptions.seasonOffset);
        }
    }

    public static class ConfigurableMoon {
        public String name;
        @ConfigEntry.Gui.CollapsibleObject
        public ConfigurableMoonOrbit orbit;
        @ConfigEntry.Gui.CollapsibleObject
        public ConfigurableAppearance appearance;

        @ConfigEntry.Gui.Excluded
        public String specialID = null;

        public ConfigurableMoon() {
            this("", new ConfigurableMoonOrbit(), new ConfigurableAppearance());
        }

        public ConfigurableMoon(String name, ConfigurableMoonOrbit orbit, ConfigurableAppearance appearance) {
            this.name = name;
            this.orbit = orbit;
            this.appearance = appearance;
        }

        public ConfigurableMoon setSpecialID(String specialID) {
            this.specialID = specialID;
            return this;
        }

        /**
         * The primary is used only for its period, which genOrbit needs to turn the synodic period
         * into a sidereal one. There is no Earth scaling here, and a model id of "star" still
         * yields a StarBody.
         */
        public Body genPlanet(String mount, ConfigurablePlanet primary) {
            String id = ConfigurablePlanet.genID(this, this.name, mount);
            SatelliteOrbit orbit = this.orbit.genOrbit(primary.orbit);
            if (this.specialID != null) {
                this.orbit.modifyOrbit(orbit, this.specialID);
            }
            Body planet = ConfigurablePlanet.genPlanet(id, orbit, this.appearance);
            planet.alias(this.name.replace(" ", "-").toLowerCase());
            return planet;
        }
    }

    /**
     * Radii are entered in km and converted to AU. The entered period is synodic and becomes
     * sidereal in genOrbit.
     */
    public static class ConfigurableMoonOrbit {
        @ConfigEntry.Gui.Tooltip(count = 1)
        public double perigeeRadius, apogeeRadius;
        @ConfigEntry.Gui.Tooltip(count = 1)
        public double synodicPeriod;
        public double inclination;

        @ConfigEntry.Gui.CollapsibleObject
        public AdvancedMoonOrbitConfig advanced;

        public static class AdvancedMoonOrbitConfig {
            public double longAscending;
            public double longPeriapsis;
            public double longMean;
            public double nodalPrecessionPeriod;
            public double apsidalPrecessionPeriod;

            public AdvancedMoonOrbitConfig(double longAscending, double longPeriapsis, double longMean, double nodalPP, double apsidalPP) {
                this.longAscending = longAscending;
                this.longPeriapsis = longPeriapsis;
                this.longMean = longMean;
                this.nodalPrecessionPeriod = nodalPP;
                this.apsidalPrecessionPeriod = apsidalPP;
            }

            public AdvancedMoonOrbitConfig() {
                this(360.0 * Math.random(), 360.0 * Math.random(), 360.0 * Math.random(), 0.0, 0.0);
            }
        }

        public ConfigurableMoonOrbit(double perigee, double apogee, double synodicPeriod, double inclination, double longAscending, double longPeriapsis, double longMean, double nodalPP, double apsidalPP) {
            this(perigee, apogee, synodicPeriod, inclination);
            this.advanced = new AdvancedMoonOrbitConfig(longAscending, longPeriapsis, longMean, nodalPP, apsidalPP);
        }

        public ConfigurableMoonOrbit(double perigee, double apogee, double synodicPeriod, double inclination) {
            this.perigeeRadius = perigee;
            this.apogeeRadius = apogee;
            this.synodicPeriod = synodicPeriod;
            this.inclination = inclination;

            this.advanced = new AdvancedMoonOrbitConfig();
        }

        public ConfigurableMoonOrbit() {
            this(500000, 500000, 100, 0);
            this.advanced = new AdvancedMoonOrbitConfig();
        }

        public SatelliteOrbit genOrbit(ConfigurableOrbit primary) {
            if (apogeeRadius < perigeeRadius) {
                double larger = perigeeRadius;
                perigeeRadius = apogeeRadius;
                apogeeRadius = larger;
            }

            double sma = Units.convert((perigeeRadius + apogeeRadius) / 2.0, Units.Length.km, Units.Length.au);
            double ecc = (apogeeRadius - perigeeRadius) / (apogeeRadius + perigeeRadius);

            double YEAR_MULT = 0.0027379079515;
            // Outside live mode the period is rescaled to the configured month and year. For
            // example, 29.53059 with monthLength 8 and yearLength 96 becomes 8 / 96 ≈ 0.0833.
            double synodic = Astrocraft.CONFIG.planetTimeOptions.liveMode ? this.synodicPeriod * YEAR_MULT : this.synodicPeriod / Astrocraft.CONFIG.planetTimeOptions.yearLength * Astrocraft.CONFIG.planetTimeOptions.monthLength / 29.53059;      // Scale to configured year and month length
            double primaryPeriod = primary.getPeriod();     // Defaults to Kepler's Law, config overrides
            // Prograde orbits (inclination up to 90) use S·P/(P+S), and retrograde orbits use
            // S·P/(P−S). For example, S = 0.0833 and P = 1 give about 0.0769.
            double siderealPeriod = synodic * primaryPeriod / (primaryPeriod + (inclination <= 90 ? synodic : -synodic));

            SatelliteOrbit orbit = new SatelliteOrbit(sma, siderealPeriod, ecc, inclination);
            orbit.sync(
                    0.0,
                    advanced.longAscending,
                    advanced.longPeriapsis,
                    advanced.longMean);
            orbit.addPrecession(advanced.nodalPrecessionPeriod, advanced.apsidalPrecessionPeriod);
            return orbit;
        }

        public void modifyOrbit(SatelliteOrbit orbit, String specialID) {
            // The sync time is the seed time plus 0.75 / yearLength, which is about 0.0078 for a
            // year length of 96. It is applied only for "moon" outside live mode, with a mean
            // longitude of the season offset plus the moon phase offset.
            double midnight = Astrocraft.getSeedTime() + 0.75 / Astrocraft.CONFIG.planetTimeOptions.yearLength;
            if (!Astrocraft.CONFIG.planetTimeOptions.liveMode && specialID.equals("moon"))
                orbit.sync(
                        midnight,
                        advanced.longAscending,
                        advanced.longPeriapsis,
                        Astrocraft.CONFIG.planetTimeOptions.seasonOffset + Astrocraft.CONFIG.planetTimeOptions.moonPhaseOffset);
        }
    }

    public static class ConfigurableAppearance {
        @ConfigEntry.Gui.Tooltip(count = 6)
        public String modelID;
        public double diameter;     // In km
        @ConfigEntry.ColorPicker
        public int color;

        public boolean rings = false;

        public ConfigurableAppearance(String modelID, double diameter, int color) {
            this.modelID = modelID;
            this.diameter = diameter;
            this.color = color;
        }

        public ConfigurableAppearance() {
            this("Terrestrial", 10000.0, 0xffffff);
        }

        public ConfigurableAppearance addRings() {
            this.rings = true;
            return this;
        }
    }

    /**
     * The model id check is case-insensitive. "Star" yields a StarBody whose magnitude is
     * estimated from the diameter in AU, and the albedo and the rings flag are ignored. Any other
     * id becomes a Planet that uses the lowercased id as its model.
     */
    public static Body genPlanet(String id, Orbit orbit, ConfigurableAppearance appearance) {
        Vector3f color = ColorUtils.fromHex(appearance.color);
        Vector3f norm = ColorUtils.normalize(color);
        double albedo = ColorUtils.getRelativeAlbedo(color);
        double diameter = Units.convert(appearance.diameter, Units.Length.km, Units.Length.au);

        if (appearance.modelID.toLowerCase().equals("star"))
            return new StarBody(id, orbit, estimateMagnitudeMainSequence(diameter), diameter, norm);

        Planet planet = new Planet(id, orbit, appearance.modelID.toLowerCase(), diameter, albedo, norm);
        if (appearance.rings)
            planet.addRings();
        return planet;
    }
}
