/*
 * Holds the editable settings for a central star and its companion stars, and turns each one into
 * a StarBody. The central star is placed by an Equatorial position parsed from right ascension,
 * declination and distance. Companions instead move on a ConfigurablePlanet.ConfigurableOrbit.
 * Both use ConfigurableAppearance, which derives a temperature from the color text and then
 * estimates the color and diameter that genStar passes on.
 */
package mod.lwhrvw.astrocraft.config;

import java.util.List;

import me.shedaniel.autoconfig.annotation.ConfigEntry;

import mod.lwhrvw.astrocraft.planets.Body;
import mod.lwhrvw.astrocraft.planets.StarBody;
import mod.lwhrvw.astrocraft.planets.position.Equatorial;
import mod.lwhrvw.astrocraft.planets.position.Positioner;
import mod.lwhrvw.astrocraft.utils.ColorUtils;
import mod.lwhrvw.astrocraft.utils.Units;

import org.joml.Vector3f;

public class ConfigurableStar {
    public String name;
    @ConfigEntry.Gui.TransitiveObject
    public ConfigurablePosition position;
    @ConfigEntry.Gui.TransitiveObject
    public ConfigurableAppearance appearance;

    /**
     * These start as immutable empty lists; the add methods replace them rather than append to
     * them.
     */
    public List<ConfigurableCompanion> companions;
    public List<ConfigurablePlanet> planets;

    public ConfigurableStar() {
        this("", new ConfigurablePosition(), new ConfigurableAppearance());
    }

    public ConfigurableStar(String name, ConfigurablePosition position, ConfigurableAppearance appearance) {
        this.name = name;
        this.position = position;
        this.appearance = appearance;
        this.companions = List.of();
        this.planets = List.of();
    }

    public ConfigurableStar addCompanions(ConfigurableCompanion... stars) {
        this.companions = List.of(stars);
        return this;
    }

    public ConfigurableStar addPlanets(ConfigurablePlanet... planets) {
        this.planets = List.of(planets);
        return this;
    }

    public Body genStar(String mount) {
        String id = genID(this, this.name, mount);
        Positioner pos = this.position.genPositioner();
        Body planet = genStar(id, pos, this.appearance);
        planet.alias(this.name.replace(" ", "-").toLowerCase());
        return planet;
    }

    public static String genID(Object obj, String name, String mount) {
        String localID = "config-" + obj.hashCode();
        if (name.length() > 0)
            localID = name.toLowerCase().replace(' ', '-');
        return mount + "." + localID;
    }

    public static class ConfigurablePosition {
        /**
         * These are stored as strings and parsed by Double.parseDouble in genPositioner, which
         * throws NumberFormatException on text that is not a number.
         */
        public String rightAscension;
        public String declination;
        @ConfigEntry.Gui.Tooltip
        public double distance;

        public ConfigurablePosition(double rightAscension, double declination, double distance) {
            this.rightAscension = String.valueOf(rightAscension);
            this.declination = String.valueOf(declination);
            this.distance = distance;
        }

        public ConfigurablePosition() {
            this(0.0, 0.0, 0.0);
        }

        public Equatorial genPositioner() {
            double rightAscension = Double.parseDouble(this.rightAscension);
            double declination = Double.parseDouble(this.declination);
            // Example: -100 is read as a parallax and gives 1000 / 100 = 10, 25 is used as it is,
            // and 0 becomes 10. The result is converted from parsecs to AU.
            double dist = distance < 0.0 ? 1000.0 / -distance : distance > 0.0 ? distance : 10.0;       // In parsecs; defaults otherwise, negative numbers for parallax
            return new Equatorial(rightAscension, declination, Units.convert(dist, Units.Length.pc, Units.Length.au));
        }
    }

    public static class ConfigurableAppearance {
        @ConfigEntry.Gui.Tooltip
        public double magnitude;
        @ConfigEntry.Gui.Tooltip
        public String color;

        public ConfigurableAppearance(String color, double magnitude) {
            this.color = color;
            this.magnitude = magnitude;
        }

        public ConfigurableAppearance() {
            this("6000K", 0.0);
        }

        /**
         * Unknown letters give 0, the same as G.
         */
        private double getSpectralTypeIndex(char chr) {
            return switch (chr) {
                case 'o' -> 40.0;
                case 'w' -> 40.0;   // Wolf-Rayet
                case 'c' -> -24.0;  // Carbon
                case 't' -> -40.0;  // Methane
                case 'b' -> 30.0;
                case 'a' -> 20.0;
                case 'f' -> 10.0;
                case 'g' -> 0.0;
                case 'k' -> -10.0;
                case 'm' -> -20.0;
                case 'l' -> -30.0;
                default -> 0.0;
            };
        }

        public double getSpectralTypeTemperature(char chr, double num) {
            // Example: G2 gives an index of -2 and 5866 K, and A0 gives 20 and ≈ 11018 K. The
            // second formula grows without bound as the index nears 39, which is why 39 and above
            // return 1e9.
            double index = getSpectralTypeIndex(chr) - num;         // 0-9 subtypes (Sun is G2)
            if (index >= 39.0)      // O1, W0+ WR
                return 1e9;
            if (index < 0.0)        // Sun-subtype K/M/L/T
                return 6050.0 + 90.0 * index - index * index;
            return -70.0 * index + 235950.0 / (39.0 - index);
        }


        /**
         * The checks run in order: a letter followed by a digit is a spectral type, a leading "#"
         * gives 5772, a trailing "k" means Kelvin, and any other number is a color index below 100
         * or a temperature from 100 up. Any parse failure returns 5772.
         */
        public double getColorTemperature() {
            String str = this.color.strip().toLowerCase();
            try {
                // The digits after the letter are the subtype, so "g2v" is type G2; a luminosity
                // class after them is ignored.
                if (str.length() > 1 &&
                        Character.isAlphabetic(str.charAt(0)) &&
                        Character.isDigit(str.charAt(1)))
                    return getSpectralTypeTemperature(str.charAt(0), Integer.parseInt(str.substring(1).replaceFirst("\\D.*", "")));
                if (str.startsWith("#"))      // Default white for hex entry
                    return 5772.0;
                if (str.endsWith("k"))
                    return Double.parseDouble(str.substring(0, str.length() - 1));
                double value = Double.parseDouble(str);
                if (value < 100.0)      // Small values are color indices
                    return ColorUtils.temperatureFromIndex(value);
                return value;
            } catch (Exception ignored) {}
            return 5772.0;
        }

        /**
         * Any exception here, such as a bad hex string, makes the color magenta (1, 0, 1).
         */
        public Vector3f getColor() {
            try {
                String str = this.color.strip().toLowerCase();
                if (str.startsWith("#"))
                    return ColorUtils.fromHex(Integer.parseInt(str.substring(1), 16));
                return ColorUtils.fromTemperature(getColorTemperature());
            } catch (Exception ignored) {}
            return new Vector3f(1.0f, 0.0f, 1.0f);
        }

        /**
         * With magnitude 6 or more and a temperature under 4000 K, only the magnitude fit is used.
         * Otherwise the diameter scales with sqrt(2.512^(4.83 − m) / (T/5772)^4), so magnitude
         * 4.83 at 5772 K gives 1.3914E06 km.
         */
        public double estimateDiameter() {
            double tempK = getColorTemperature();
            if (this.magnitude >= 6.0 && tempK < 4000.0)        // Use empirical fit for faint red stars
                return 755507.2923201618 * Math.pow(10.0, -0.03504486729 * this.magnitude);
            double lum = Math.pow(2.512, 4.83 - magnitude);
            return 1.3914E06 * Math.sqrt(lum / Math.pow(tempK / 5772.0, 4.0));
        }
    }
    public static class ConfigurableCompanion {
        public String name;
        @ConfigEntry.Gui.TransitiveObject
        public ConfigurableAppearance appearance;
        @ConfigEntry.Gui.CollapsibleObject
        public ConfigurablePlanet.ConfigurableOrbit orbit;

        public List<ConfigurableCompanion> companions;
        public List<ConfigurablePlanet> planets;

        public ConfigurableCompanion() {
            this("", new ConfigurablePlanet.ConfigurableOrbit(), new ConfigurableAppearance());
        }

        public ConfigurableCompanion(String name, ConfigurablePlanet.ConfigurableOrbit position, ConfigurableAppearance appearance) {
            this.name = name;
            this.orbit = position;
            this.appearance = appearance;
            this.companions = List.of();
            this.planets = List.of();
        }

        public ConfigurableCompanion addCompanions(ConfigurableCompanion... stars) {
            this.companions = List.of(stars);
            return this;
        }

        public ConfigurableCompanion addPlanets(ConfigurablePlanet... planets) {
            this.planets = List.of(planets);
            return this;
        }

        public Body genStar(String mount) {
            String id = ConfigurableStar.genID(this, this.name, mount);
            // The Orbit serves as the Positioner, synced at 0.0 with no modifyOrbit step.
            Positioner pos = this.orbit.genOrbit();
            Body star = ConfigurableStar.genStar(id, pos, this.appearance);
            star.alias(this.name.replace(" ", "-").toLowerCase());
            return star;
        }
    }
    /**
     * The diameter is estimated in km and converted to AU, and the magnitude passed on is the
     * configured value minus 0.9.
     */
    public static Body genStar(String id, Positioner position, ConfigurableAppearance appearance) {
        Vector3f norm = ColorUtils.normalize(appearance.getColor());
        double diameter = appearance.estimateDiameter();
        return new StarBody(id, position, appearance.magnitude - 0.9,
                Units.convert(diameter, Units.Length.km, Units.Length.au), norm);
    }
}
