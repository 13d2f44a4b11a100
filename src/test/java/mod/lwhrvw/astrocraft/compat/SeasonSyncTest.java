/*
 * Checks how SeasonSync copies settings from the Serene Seasons and Fabric Seasons config files
 * into the planet time options: season offset, year length and month length. Each test starts from
 * default options with syncing on. It writes or deletes the files in the temporary config folder,
 * runs the sync and compares the three values.
 */
package mod.lwhrvw.astrocraft.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.config.AstrocraftConfig.PlanetTimeOptions;
import net.fabricmc.loader.api.FabricLoader;

class SeasonSyncTest {
    @TempDir
    static Path configDir;

    @BeforeAll
    static void setUp() throws Exception {
        // The Serene Seasons file lives in its own subfolder, which must exist before files are
        // written into it.
        Files.createDirectories(configDir.resolve("sereneseasons"));
        FabricLoader.setUp(configDir, List.of());
    }

    @BeforeEach
    void resetConfig() {
        Astrocraft.CONFIG.planetTimeOptions = new PlanetTimeOptions();
        Astrocraft.CONFIG.syncSeasonModConfig = true;
    }

    private static void assertTimes(int seasonOffset, double yearLength, double monthLength) {
        PlanetTimeOptions times = Astrocraft.CONFIG.planetTimeOptions;
        // Compared as one list so a failure shows all three values together.
        assertEquals(List.of(seasonOffset, yearLength, monthLength), List.of(times.seasonOffset, times.yearLength, times.monthLength));
    }

    @Test
    void sereneSeasons() throws Exception {
        Path toml = configDir.resolve("sereneseasons/seasons.toml");
        Files.writeString(toml, "[time_settings]\n\tsub_season_duration = 8\n\tstarting_sub_season = 4\n");
        SeasonSync.sereneSeasonsSyncConfig(null);
        // The numbers fit twelve sub-seasons of 30 degrees each: starting sub-season 4 gives (4 -
        // 1) * 30 = 90, and 12 * 8 = 96 days make the year.
        assertTimes(90, 96.0, 8.0);

        // Sub-seasons of 29 days or more leave the month length alone.
        Files.writeString(toml, "[time_settings]\nsub_season_duration = 30\nstarting_sub_season = 7\n");
        // Puts the month back to its default first; otherwise the 8 from the case above would
        // remain, since this case leaves the month alone.
        resetConfig();
        SeasonSync.sereneSeasonsSyncConfig(null);
        assertTimes(180, 360.0, 29.53059);

        // Without a file its defaults apply: sub-season 1 of 8 days.
        Files.delete(toml);
        SeasonSync.sereneSeasonsSyncConfig(null);
        assertTimes(0, 96.0, 8.0);
    }

    @Test
    void fabricSeasonsFallsBackWhenFieldsAreMissing() throws Exception {
        Path json = configDir.resolve("seasons.json");
        Files.writeString(json, "{\"startingSeason\": \"WINTER\", \"seasonLength\": {\"winterLength\": 480000}}");
        SeasonSync.fabricSeasonsSyncConfig(null);
        // Year and month fit three 28-day seasons plus a 20-day winter (480000 / 24000 ticks a
        // day): 84 + 20 = 104, and a month of 104 / 4 = 26.
        assertTimes(290, 104.0, 26.0);

        Files.writeString(json, "{\"startingSeason\": \"SUMMER\"}");
        SeasonSync.fabricSeasonsSyncConfig(null);
        assertTimes(0, 112.0, 28.0);

        Files.delete(json);
        Astrocraft.CONFIG.planetTimeOptions.seasonOffset = 45;
        SeasonSync.fabricSeasonsSyncConfig(null);
        // The missing file does not keep the config's offset of 45; the defaults are written over
        // it.
        assertTimes(0, 112.0, 28.0);
    }

    @Test
    void syncOffChangesNothing() throws Exception {
        Files.writeString(configDir.resolve("sereneseasons/seasons.toml"), "[time_settings]\nsub_season_duration = 8\nstarting_sub_season = 4\n");
        Files.writeString(configDir.resolve("seasons.json"), "{\"startingSeason\": \"FALL\", \"seasonLength\": {}}");
        Astrocraft.CONFIG.syncSeasonModConfig = false;
        SeasonSync.sereneSeasonsSyncConfig(null);
        SeasonSync.fabricSeasonsSyncConfig(null);
        assertTimes(0, 365.25636, 29.53059);
    }
}
