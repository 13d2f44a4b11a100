/*
 * Holds the mod's settings as public fields that AutoConfig saves, loads and turns into a settings
 * screen. Each top-level field is placed on a screen tab by its Category annotation, and nested
 * option classes marked CollapsibleObject appear as foldable sections on that tab. Slider bounds,
 * tooltips and hidden entries are declared with annotations rather than code, and defaults come
 * from field initializers, including a prebuilt list of planets with their moons. Two supplier
 * methods at the end let other code read the planet list and the custom star list at call time
 * rather than when the supplier is made.
 */
package mod.lwhrvw.astrocraft.config;

import java.util.List;
import java.util.function.Supplier;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.annotation.ConfigEntry.BoundedDiscrete;
import me.shedaniel.autoconfig.annotation.ConfigEntry.Category;
import me.shedaniel.autoconfig.annotation.ConfigEntry.Gui;

import mod.lwhrvw.astrocraft.LightingManager;
import mod.lwhrvw.astrocraft.utils.ColorUtils;

/**
 * AutoConfig identifies this config by the name given here when registering and saving it, and
 * implementing ConfigData is what lets the class be registered with AutoConfig.
 */
@Config(name = "astrocraft")
public class AstrocraftConfig implements ConfigData {

    // Rotations: axial tilt, globe mode
    public static class SkyRotationOptions {
        @Gui.Tooltip(count = 1)
        public boolean liveMode = false;
        /**
         * BoundedDiscrete shows the entry as a slider limited to its range, here -90 to 90 with a
         * default of -30.
         */
        @Gui.Tooltip(count = 1)
        @ConfigEntry.BoundedDiscrete(min = -90, max = 90)
        public int latitude = -30;
        /**
         * Slider from -180 to 180, default 0.
         */
        @Gui.Tooltip(count = 1)
        @ConfigEntry.BoundedDiscrete(min = -180, max = 180)
        public int longitude = 0;
        /**
         * The two globe flags are separate booleans, both off by default, so latitude and
         * longitude can be switched independently.
         */
        @ConfigEntry.Gui.Tooltip(count = 1)
        public boolean globeModeLatitude = false;
        @ConfigEntry.Gui.Tooltip(count = 1)
        public boolean globeModeLongitude = false;
        /**
         * CollapsibleObject shows the Globe fields as a foldable subsection inside these sky
         * rotation options instead of a separate tab.
         */
        @Gui.CollapsibleObject
        public Globe globe = new Globe();
        /**
         * Slider from 0 to 180, default 23.
         */
        @BoundedDiscrete(min = 0, max = 180)
        public int axialTilt = 23;
    }

    /**
     * These fields carry no annotations, so the screen shows them as free numeric inputs with no
     * bounds.
     */
    public static class Globe {
        public double meridianX = 0;
        public double equatorZ = 0;
        /**
         * 1 << 16 is 65536, widened to a double.
         */
        public double circumference = 1 << 16;
    }

    /**
     * Fields that share a Category string appear together on one tab, so this object, the planet
     * time options, the sun appearance, the eclipse, sunspot and moonlight toggles and
     * diameterScale all land on the sun/moon tab.
     */
    @Category("sun/moon")
    @Gui.CollapsibleObject
    public SkyRotationOptions skyRotationOptions = new SkyRotationOptions();

    public static class PlanetTimeOptions {
        @Gui.Tooltip
        public boolean liveMode = false;

        /**
         * Excluded hides the field from the screen, but it is still saved and loaded with the rest
         * of the config, so it can only be changed by editing the saved file.
         */
        @Gui.Excluded
        public boolean useWorldSeed = true;

        // Solar orbital period
        @Gui.Tooltip(count = 2)
        public double yearLength = 365.25636; // In Earth days
        /**
         * Two tooltip lines are requested; the slider runs from 0 to 360 with a default of 0.
         */
        @Gui.Tooltip(count = 2)
        @ConfigEntry.BoundedDiscrete(min = 0, max = 360)
        public int seasonOffset = 0;

        // Sub-orbital period
        @Gui.Tooltip(count = 2)
        public double monthLength = 29.53059; // In Earth days
        /**
         * Same 0 to 360 range as seasonOffset, but the default is 180.
         */
        @Gui.Tooltip(count = 2)
        @ConfigEntry.BoundedDiscrete(min = 0, max = 360)
        public int moonPhaseOffset = 180;

        /**
         * seedLimit and seedOffset are also hidden from the screen and can only be edited in the
         * saved file.
         */
        @Gui.Excluded
        public double seedLimit = 18.04;
        @Gui.Excluded
        public double seedOffset = 50;
    }

    @Category("sun/moon")
    @Gui.CollapsibleObject
    public PlanetTimeOptions planetTimeOptions = new PlanetTimeOptions();

    /**
     * Uses the appearance type nested in ConfigurableStar, so the sun is configured with the same
     * kind of appearance object as custom stars.
     */
    @Category("sun/moon")
    @Gui.CollapsibleObject
    public ConfigurableStar.ConfigurableAppearance sunAppearance = new ConfigurableStar.ConfigurableAppearance("#ffe992", 4.83);

    @ConfigEntry.Category("sun/moon")
    public boolean enableEclipses = true;
    @ConfigEntry.Category("sun/moon")
    public boolean enableSunspots = true;
    @ConfigEntry.Category("sun/moon")
    public boolean enableMoonlight = true;

    /**
     * Slider from 1 to 50, default 10; the lower bound of 1 keeps zero out of the range.
     */
    @ConfigEntry.Category("sun/moon")
    @BoundedDiscrete(min = 1, max = 50)
    @Gui.Tooltip
    public int diameterScale = 10;

    @ConfigEntry.Category("planets")
    public boolean enablePlanets = true;

    @ConfigEntry.Category("planets")
    public boolean enableAsteroids = true;

    /**
     * Free text that nothing here checks against the planet list; the default matches the name of
     * the third entry in planets.
     */
    @ConfigEntry.Category("planets")
    @Gui.Tooltip(count = 1)
    public String observerPlanet = "Earth";

    @ConfigEntry.Category("planets")
    @Gui.Tooltip(count = 1)
    public boolean bigPlanets = false;

    /**
     * The default list has nine planets, each built from an orbit, an appearance and optionally
     * moons chained with addMoons. Earth and its Moon get special IDs through setSpecialID, and
     * the Saturn and Uranus appearances call addRings. List.of makes this default unmodifiable, so
     * code that needs a different list must assign a new one rather than add to it. The numeric
     * constructor arguments go straight to the orbit and appearance classes, which define what
     * they mean.
     */
    @ConfigEntry.Category("planets")
    public List<ConfigurablePlanet> planets = List.of(
            new ConfigurablePlanet("Mercury", new ConfigurablePlanet.ConfigurableOrbit(0.308, 0.467, 0.240846, 7.005, 48.331, 77.456, 252.251), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 4880, ColorUtils.fromRelativeAlbedo(0x00FFE4C4, 0.142))),
            new ConfigurablePlanet("Venus", new ConfigurablePlanet.ConfigurableOrbit(0.718, 0.728, 0.615198, 3.394, 76.680, 131.564, 181.679), new ConfigurablePlanet.ConfigurableAppearance("Smooth", 12104, ColorUtils.fromRelativeAlbedo(0x00FFFFF7, 0.689))),
            new ConfigurablePlanet("Earth", new ConfigurablePlanet.ConfigurableOrbit(0.9833, 1.0167, 1.0, 0, 0, 102.93768, 100.46435), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 12742, ColorUtils.fromRelativeAlbedo(0x002f97ff, 0.434)))
                    .setSpecialID("earth")
                    .addMoons(new ConfigurablePlanet.ConfigurableMoon("Moon", new ConfigurablePlanet.ConfigurableMoonOrbit(350000.0, 418000.0, 29.530589, 10.320, 125.04452, 83.35324, 218.31665, 18.5996, 8.8504), new ConfigurablePlanet.ConfigurableAppearance("Moon", 3474.8, ColorUtils.fromRelativeAlbedo(0x00c3cde5, 0.136)))
                            .setSpecialID("moon")),
            new ConfigurablePlanet("Mars", new ConfigurablePlanet.ConfigurableOrbit(1.381, 1.666, 1.88085, 1.850, 49.558, 336.060, 355.433), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 6779, ColorUtils.fromRelativeAlbedo(0x00FF9F3F, 0.170)))
                    .addMoons(new ConfigurablePlanet.ConfigurableMoon("Phobos", new ConfigurablePlanet.ConfigurableMoonOrbit(9234, 9518, 0.31891, 1.1, 169.2, 25.5, 215.1, 2.262, 1.132), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 22.16, ColorUtils.fromRelativeAlbedo(0x00c3cde5, 0.929))),
                            new ConfigurablePlanet.ConfigurableMoon("Deimos", new ConfigurablePlanet.ConfigurableMoonOrbit(23500, 23500, 1.262361, 1.8, 54.4, 54.4, 259.4, 54.537, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 12.54, ColorUtils.fromRelativeAlbedo(0x00c3cde5, 0.932)))),
            new ConfigurablePlanet("Jupiter", new ConfigurablePlanet.ConfigurableOrbit(4.950, 5.459, 11.862, 1.303, 100.464, 14.331, 34.352), new ConfigurablePlanet.ConfigurableAppearance("Banded", 139820, ColorUtils.fromRelativeAlbedo(0x00FFE99F, 0.538)))
                    .addMoons(new ConfigurablePlanet.ConfigurableMoon("Io", new ConfigurablePlanet.ConfigurableMoonOrbit(420000.0, 423400.0, 1.769861, 0.000, 99.8, 84.1, 171.0, 0.0, 1.333), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 3642, ColorUtils.fromRelativeAlbedo(0x00ffff40, 0.630))),
                            new ConfigurablePlanet.ConfigurableMoon("Europa", new ConfigurablePlanet.ConfigurableMoonOrbit(664862, 676938, 3.554095, 0.500, 99.4, 89.0, 231.2, 30.202, 1.394), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 3122, ColorUtils.fromRelativeAlbedo(0x00c0d7ff, 0.670))),
                            new ConfigurablePlanet.ConfigurableMoon("Ganymede", new ConfigurablePlanet.ConfigurableMoonOrbit(1070400, 1070400, 7.166389, 0.200, 100.0, 192.4, 30.5, 137.812, 68.301), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 5268, ColorUtils.fromRelativeAlbedo(0x00ffd7c0, 0.430))),
                            new ConfigurablePlanet.ConfigurableMoon("Callisto", new ConfigurablePlanet.ConfigurableMoonOrbit(1882700, 1882700, 16.753563, 0.300, 100.1, 52.6, 342.0, 577.264, 277.921), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 4821, ColorUtils.fromRelativeAlbedo(0x00e0ffe0, 0.220)))),
            new ConfigurablePlanet("Saturn", new ConfigurablePlanet.ConfigurableOrbit(9.048, 10.124, 29.448, 2.485, 113.666, 93.057, 50.077), new ConfigurablePlanet.ConfigurableAppearance("Banded", 116460, ColorUtils.fromRelativeAlbedo(0x00CFFF9F, 0.499)).addRings())
                    .addMoons(new ConfigurablePlanet.ConfigurableMoon("Mimas", new ConfigurablePlanet.ConfigurableMoonOrbit(181000.0, 189176.0, 0.94, 1.57, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 396, ColorUtils.fromRelativeAlbedo(0x00ffffff, 1.0))),
                            new ConfigurablePlanet.ConfigurableMoon("Enceladus", new ConfigurablePlanet.ConfigurableMoonOrbit(237948.0, 239157.0, 1.37, 0.02, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 504, ColorUtils.fromRelativeAlbedo(0x00f0f7ff, 1.0))),
                            new ConfigurablePlanet.ConfigurableMoon("Tethys", new ConfigurablePlanet.ConfigurableMoonOrbit(294619.0, 294675.0, 1.89, 1.09, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 1062, ColorUtils.fromRelativeAlbedo(0x00ffffff, 1.0))),
                            new ConfigurablePlanet.ConfigurableMoon("Dione", new ConfigurablePlanet.ConfigurableMoonOrbit(377396.0, 377515.0, 2.73, 0.02, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 1123, ColorUtils.fromRelativeAlbedo(0x00a0c7ff, 1.0))),
                            new ConfigurablePlanet.ConfigurableMoon("Rhea", new ConfigurablePlanet.ConfigurableMoonOrbit(527108.0, 527163.0, 4.52, 0.35, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 1527, ColorUtils.fromRelativeAlbedo(0x00ffffff, 1.0))),
                            new ConfigurablePlanet.ConfigurableMoon("Titan", new ConfigurablePlanet.ConfigurableMoonOrbit(1186680.0, 1222000.0, 15.95, 0.33, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Smooth", 5151, ColorUtils.fromRelativeAlbedo(0x00ffc790, 0.220))),
                            new ConfigurablePlanet.ConfigurableMoon("Hyperion", new ConfigurablePlanet.ConfigurableMoonOrbit(1462000.0, 1500000.0, 21.28, 0.43, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 270, ColorUtils.fromRelativeAlbedo(0x00ffffff, 0.300))),
                            new ConfigurablePlanet.ConfigurableMoon("Iapetus", new ConfigurablePlanet.ConfigurableMoonOrbit(3560820.0, 3561302.0, 79.32, 15.47, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 1471, ColorUtils.fromRelativeAlbedo(0x00ffffff, 0.300)))),
            new ConfigurablePlanet("Uranus", new ConfigurablePlanet.ConfigurableOrbit(18.376, 20.083, 84.020, 0.773, 74.006, 171.005, 313.243), new ConfigurablePlanet.ConfigurableAppearance("Smooth", 50724, ColorUtils.fromRelativeAlbedo(0x003fcfff, 0.488)).addRings())
                    .addMoons(new ConfigurablePlanet.ConfigurableMoon("Ariel", new ConfigurablePlanet.ConfigurableMoonOrbit(191020.0,  191240.0, 2.520, 0.260, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 1158, ColorUtils.fromRelativeAlbedo(0x00ffffff, 0.390))),
                            new ConfigurablePlanet.ConfigurableMoon("Umbriel", new ConfigurablePlanet.ConfigurableMoonOrbit(266000.0,  266300.0, 4.140, 0.360, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 1169, ColorUtils.fromRelativeAlbedo(0x00ffffff, 0.180))),
                            new ConfigurablePlanet.ConfigurableMoon("Titania", new ConfigurablePlanet.ConfigurableMoonOrbit(435840.0,  436170.0, 8.710, 0.080, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 1578, ColorUtils.fromRelativeAlbedo(0x00ffffff, 0.270))),
                            new ConfigurablePlanet.ConfigurableMoon("Oberon", new ConfigurablePlanet.ConfigurableMoonOrbit(582620.0,  584020.0, 13.460, 0.100, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 1523, ColorUtils.fromRelativeAlbedo(0x00ffffff, 0.230))),
                            new ConfigurablePlanet.ConfigurableMoon("Miranda", new ConfigurablePlanet.ConfigurableMoonOrbit(129390.0,  130090.0, 1.410, 4.220, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 471, ColorUtils.fromRelativeAlbedo(0x00ffffff, 0.320)))),
            new ConfigurablePlanet("Neptune", new ConfigurablePlanet.ConfigurableOrbit(29.811, 30.333, 164.800, 1.770, 131.783, 44.970, 304.853), new ConfigurablePlanet.ConfigurableAppearance("Smooth", 49244, ColorUtils.fromRelativeAlbedo(0x001f7fff, 0.442)))
                    .addMoons(new ConfigurablePlanet.ConfigurableMoon("Triton", new ConfigurablePlanet.ConfigurableMoonOrbit(354800.0,  354800.0, 5.880, 157.000, 0.0, 0.0, 0.0, 0.0, 0.0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 2706, ColorUtils.fromRelativeAlbedo(0x0080c7ff, 0.76)))),
            new ConfigurablePlanet("Pluto", new ConfigurablePlanet.ConfigurableOrbit(29.658, 39.482, 247.940, 17.160, 110.299, 224.133, 238.663), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 2376.6, ColorUtils.fromRelativeAlbedo(0x00ffcfcf, 0.520)))
                    .addMoons(new ConfigurablePlanet.ConfigurableMoon("Charon", new ConfigurablePlanet.ConfigurableMoonOrbit(17536, 17536, 6.39, 0, 0, 0, 0, 0, 0), new ConfigurablePlanet.ConfigurableAppearance("Terrestrial", 1212, ColorUtils.fromRelativeAlbedo(0x00ffffff, 0.35)))));

    /**
     * Slider from 3 to 11, default 7; min and max are named attributes, so their order in the
     * annotation does not matter.
     */
    @ConfigEntry.Category("stars")
    @Gui.Tooltip(count = 1)
    @BoundedDiscrete(max = 11, min = 3)
    public int magnitudeLimit = 7;

    @ConfigEntry.Category("stars")
    public boolean enableRealStars = true;

    @ConfigEntry.Category("stars")
    public boolean enableVanillaStars = false;

    @ConfigEntry.Category("stars")
    public boolean daytimeStars = false; // Show real stars during the day

    /**
     * Shown as a collapsible section of the stars tab; only opacity and saturation are bounded (0
     * to 100), while the three float settings accept any typed value.
     */
    public static class StarRenderingConfig {
        @ConfigEntry.BoundedDiscrete(min = 0, max = 100)
        public int starOpacity = 80;

        @ConfigEntry.BoundedDiscrete(min = 0, max = 100)
        public int starSaturation = 80;

        public float baseRadius = 0.3f;

        public float minimumRadius = 0.1f;

        public float brightnessPower = 3f; // How much impact does brightness have on star size, ie perceived area?
    }

    @ConfigEntry.Category("stars")
    @Gui.CollapsibleObject
    public StarRenderingConfig starRenderingOptions = new StarRenderingConfig();

    @ConfigEntry.Category("stars")
    @Gui.Tooltip(count = 1)
    public boolean enableDeepsky = true;

    @ConfigEntry.Category("stars")
    @BoundedDiscrete(min = 0, max = 100)
    public int deepskyBrightness = 50;

    /**
     * ColorPicker edits this int as a colour on the screen; the default is written as 0xRRGGBB
     * with no alpha byte.
     */
    @ConfigEntry.Category("stars")
    @ConfigEntry.ColorPicker
    public int skyboxColor = 0x9fafcf;

    @ConfigEntry.Category("stars")
    public boolean enableCustomStars = true;

    /**
     * Empty unmodifiable list by default; other code reads it through getCustomStarSupplier, which
     * also checks enableCustomStars.
     */
    @ConfigEntry.Category("stars")
    public List<ConfigurableStar> customStars = List.of();

    @ConfigEntry.Category("misc")
    public boolean enableComets = true;

    @ConfigEntry.Category("misc")
    public boolean enableMeteors = true;

    /**
     * Slider from 0 to 1000, default 100.
     */
    @ConfigEntry.Category("misc")
    @ConfigEntry.BoundedDiscrete(min = 0, max = 1000)
    public int totalMeteors = 100;

    /**
     * Separate slider from 0 to 100, default 6; no bound here ties it to totalMeteors.
     */
    @ConfigEntry.Category("misc")
    @ConfigEntry.BoundedDiscrete(min = 0, max = 100)
    public int sporadicMeteors = 6;

    /**
     * Slider from -64 to 320, default 128.
     */
    @ConfigEntry.Category("misc")
    @ConfigEntry.BoundedDiscrete(min = -64, max = 320)
    public int spaceStart = 128;

    /**
     * Slider from 0 to 512, default 64; the range allows zero.
     */
    @ConfigEntry.Category("misc")
    @ConfigEntry.BoundedDiscrete(min = 0, max = 512)
    public int spaceScale = 64;

    /**
     * The lighting settings are defined by LightingManager's own config class and shown as a
     * collapsible section of the misc tab.
     */
    @ConfigEntry.Category("misc")
    @Gui.CollapsibleObject
    public LightingManager.LightingConfig lightingOptions = new LightingManager.LightingConfig();

    /**
     * Used by the four coordinate grids on the overlay tab; both display flags start off, and only
     * the colour differs between instances.
     */
    public static class GridOptions {
        public boolean showCircle = false;
        public boolean showGrid = false;
        @ConfigEntry.ColorPicker
        public int color = 0xffffff;

        /**
         * Keeps the white default colour, while the int constructor replaces only the colour.
         */
        public GridOptions() {
        }

        public GridOptions(int color) {
            this.color = color;
        }
    }

    @ConfigEntry.Category("overlay")
    public boolean showConstellations = false; // Constellation lines
    /**
     * Each grid gets its own GridOptions instance with a distinct default colour, so changing one
     * grid leaves the others as they are.
     */
    @ConfigEntry.Category("overlay")
    @Gui.CollapsibleObject
    public GridOptions azimuthalGridOptions = new GridOptions(0x00ffff);
    @ConfigEntry.Category("overlay")
    @Gui.CollapsibleObject
    public GridOptions equatorialGridOptions = new GridOptions(0x00ff00);
    @ConfigEntry.Category("overlay")
    @Gui.CollapsibleObject
    public GridOptions eclipticGridOptions = new GridOptions(0xffff00);
    @ConfigEntry.Category("overlay")
    @Gui.CollapsibleObject
    public GridOptions galacticGridOptions = new GridOptions(0xff007f);
    @ConfigEntry.Category("overlay")
    public boolean showZodiac = false;

    // Advanced configuration
    @ConfigEntry.Category("advanced")
    @Gui.Tooltip(count = 1)
    @ConfigEntry.Gui.RequiresRestart
    public boolean enableConfigMenu = true;

    /**
     * Plain int with no bound annotation, default 240, with two tooltip lines.
     */
    @ConfigEntry.Category("advanced")
    @Gui.Tooltip(count = 2)
    public int updateTime = 240;

    @ConfigEntry.Category("advanced")
    public boolean updateInterpolation = true;

    @ConfigEntry.Category("advanced")
    @Gui.Tooltip
    public boolean enableSpyglassZoom = true;

    @ConfigEntry.Category("advanced")
    public boolean enableSpyglassCulling = true;

    /**
     * Three unbounded doubles, all defaulting to 0.
     */
    @ConfigEntry.Category("advanced")
    public double debugX = 0;
    @ConfigEntry.Category("advanced")
    public double debugY = 0;
    @ConfigEntry.Category("advanced")
    public double debugZ = 0;

    /**
     * Defaults are -3 and 0; neither bonus has bounds or a tooltip.
     */
    @ConfigEntry.Category("advanced")
    public double asteroidBonus = -3;
    @ConfigEntry.Category("advanced")
    public double cometBonus = 0;

    /**
     * Pairs a dimension identifier string with an observer name; a list of these is kept in
     * dimensionObservers.
     */
    public static class DimensionObserver {
        public DimensionObserver(String dimension, String observer) {
            this.dimension = dimension;
            this.observer = observer;
        }

        /**
         * Delegates to the two-argument constructor with an empty dimension and Earth as the
         * observer.
         */
        public DimensionObserver() {
            this("", "Earth");
        }

        public String dimension;
        public String observer;
    }

    /**
     * By default only the nether dimension is listed, mapped to the Moon observer, and like the
     * other List.of defaults the list is unmodifiable.
     */
    @ConfigEntry.Category("advanced")
    public List<DimensionObserver> dimensionObservers = List.of(new DimensionObserver("minecraft:the_nether", "Moon"));

    /**
     * Two tooltip lines; vanillaSun and vanillaMoon both default to false and are set separately.
     */
    @ConfigEntry.Category("advanced")
    @Gui.Tooltip(count = 2)
    public boolean vanillaSun = false;
    @ConfigEntry.Category("advanced")
    public boolean vanillaMoon = false;
    @ConfigEntry.Category("advanced")
    @Gui.Tooltip
    public boolean syncSeasonModConfig = true;

    // Suppliers that read the current planets and custom stars each time they are called
    public Supplier<List<? extends Object>> getPlanetSupplier() {
        // The lambda reads the field when it is called, so a planets list assigned after the
        // supplier was made is still seen.
        return () -> planets;
    }
    public Supplier<List<? extends Object>> getCustomStarSupplier() {
        // enableCustomStars is checked on every call, and when it is false an empty list is
        // returned instead of the stored stars.
        return () -> enableCustomStars ? customStars : List.of();
    }

}
