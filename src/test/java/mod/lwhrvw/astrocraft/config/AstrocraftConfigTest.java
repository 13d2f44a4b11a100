/*
 * Runs the client initialiser over a config folder holding a partial astrocraft.json and a Fabric
 * Seasons file, with the seasons mod reported as loaded. It then checks that the file's values,
 * the defaults for absent fields and the synced season times all end up in Astrocraft.CONFIG.
 */
package mod.lwhrvw.astrocraft.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.lwhrvw.astrocraft.Astrocraft;
import net.fabricmc.loader.api.FabricLoader;

/** The game's start: the config folder's astrocraft.json is read and the loaded season mod synced. */
class AstrocraftConfigTest {
    @TempDir
    Path configDir;

    @Test
    void startReadsConfigFileAndSyncsLoadedSeasonMod() throws Exception {
        Files.writeString(configDir.resolve("astrocraft.json"), "{\"magnitudeLimit\": 4, \"skyRotationOptions\": {\"latitude\": 52}}");
        Files.writeString(configDir.resolve("seasons.json"), "{\"startingSeason\": \"FALL\", \"seasonLength\": {}}");
        // Reporting the seasons mod as loaded lets initialisation sync from seasons.json.
        FabricLoader.setUp(configDir, List.of("fabric-api", "seasons"));

        new Astrocraft().onInitializeClient();

        AstrocraftConfig config = Astrocraft.CONFIG;
        assertEquals(4, config.magnitudeLimit);
        assertEquals(52, config.skyRotationOptions.latitude);
        assertEquals(23, config.skyRotationOptions.axialTilt);  // fields the file leaves out keep their defaults
        assertEquals(9, config.planets.size());
        // FALL with no season lengths yields an offset of 180, a 112-day year and a 28-day month.
        assertEquals(180, config.planetTimeOptions.seasonOffset);
        assertEquals(112.0, config.planetTimeOptions.yearLength);
        assertEquals(28.0, config.planetTimeOptions.monthLength);
    }
}
