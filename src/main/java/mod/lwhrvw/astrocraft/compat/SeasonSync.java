/*
 * Reads the config of a seasons mod and copies its year length, month length and starting season
 * into Astrocraft's planet time options. Each sync method has the Consumer<ModContainer> shape
 * that CompatManager registers, and each returns at once unless syncSeasonModConfig is set.
 */
package mod.lwhrvw.astrocraft.compat;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.moandjiezana.toml.Toml;

import java.io.FileReader;
import java.nio.file.Path;

import mod.lwhrvw.astrocraft.Astrocraft;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public class SeasonSync {

    public static void sereneSeasonsSyncConfig(ModContainer modContainer) {
        if(!Astrocraft.CONFIG.syncSeasonModConfig) return;
        Astrocraft.log("Syncing config to Serene Seasons...");
        Path configDir = FabricLoader.getInstance().getConfigDir();
        Path configFile = configDir.resolve("sereneseasons/seasons.toml");
        Toml toml = new Toml();
        // A missing or unreadable file is ignored, and the getLong defaults below then apply.
        try {
            toml.read(configFile.toFile());
        } catch (Exception e) {

        }
        long startingSubSeason = toml.getLong("time_settings.starting_sub_season", 1L);
        long subSeasonDuration = toml.getLong("time_settings.sub_season_duration", 8L);

        // Turns sub-season 1 to 12 into a degree offset, 30 degrees per step in integer math:
        // sub-season 4 gives 360 * 3 / 12 = 90.
        long seasonOffset = 360L * (startingSubSeason-1) / 12;
        // Twelve sub-seasons make a year, so the default duration of 8 gives 96.
        long yearLength = 12 * subSeasonDuration;
        Astrocraft.CONFIG.planetTimeOptions.seasonOffset = (int)seasonOffset;
        Astrocraft.CONFIG.planetTimeOptions.yearLength = yearLength;
        // Month length follows the sub-season duration only below 29, and is otherwise left as
        // configured.
        if(subSeasonDuration < 29) {
            Astrocraft.CONFIG.planetTimeOptions.monthLength = subSeasonDuration;
        }

    }

    public static class FabricSeasonsConfig {
        String startingSeason = "SPRING";
        SeasonLength seasonLength;

        public static class SeasonLength {
            /**
             * Lengths are in ticks, 28 days of 24000 ticks each by default.
             */
            int springLength = 24000 * 28;
            int summerLength = 24000 * 28;
            int fallLength = 24000 * 28;
            int winterLength = 24000 * 28;

            public int getYearLength() {
                return springLength + summerLength + fallLength + winterLength;
            }
        }
    }

    public static void fabricSeasonsSyncConfig(ModContainer modContainer) {
        if(!Astrocraft.CONFIG.syncSeasonModConfig) return;
        Astrocraft.log("Syncing config to Fabric Seasons...");
        Path configDir = FabricLoader.getInstance().getConfigDir();
        Path configFile = configDir.resolve("seasons.json");
        Gson gson = new Gson();
        try (JsonReader reader = new JsonReader(new FileReader(configFile.toFile()))) {
            FabricSeasonsConfig config = gson.fromJson(reader, FabricSeasonsConfig.class);
            if(config == null || config.startingSeason == null || config.seasonLength == null) throw new Exception("No fabric seasons config file");
            // Dividing ticks by 24000 gives days, so four 28-day seasons give 112.
            Astrocraft.CONFIG.planetTimeOptions.yearLength = config.seasonLength.getYearLength() / 24000.0;
            // A month is a quarter of the year, capped at 29.53059 days, so a 112-day year gives
            // 28.
            Astrocraft.CONFIG.planetTimeOptions.monthLength = Math.min(29.53059, config.seasonLength.getYearLength() / 24000.0 / 4.0);
            // Starting ticks are the summed lengths of the seasons before the starting one, while
            // SPRING and unknown names give 0.
            double startingTicks = switch (config.startingSeason) {
                default -> 0.0;
                case "SUMMER" -> config.seasonLength.springLength;
                case "FALL" -> config.seasonLength.springLength + config.seasonLength.summerLength;
                case "WINTER" -> config.seasonLength.springLength + config.seasonLength.summerLength + config.seasonLength.fallLength;
            };
            // With four equal seasons and a start in FALL, 1344000 of 2688000 ticks gives 180
            // degrees.
            Astrocraft.CONFIG.planetTimeOptions.seasonOffset = (int)(360.0 * startingTicks / config.seasonLength.getYearLength());
        } catch (Exception e) {
            // Any failure, including a missing file or missing fields, resets the options to four
            // 28-day seasons starting in spring.
            Astrocraft.CONFIG.planetTimeOptions.seasonOffset = 0;
            Astrocraft.CONFIG.planetTimeOptions.yearLength = 112.0;
            Astrocraft.CONFIG.planetTimeOptions.monthLength = 28.0;
        }
    }
}
