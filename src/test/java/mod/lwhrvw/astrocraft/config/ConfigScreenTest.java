/*
 * Checks the settings screen: the AstrocraftModMenu factory, saving to astrocraft.json, and the
 * language keys. The loader uses one temporary config folder for the whole class. One test builds
 * the screen over a parent, and one reads the file back through Gson, both as written at start and
 * after the screen closes. The last derives every key the config library asks for from
 * AstrocraftConfig's public fields and their annotations, then requires each one in en_us.json.
 */
package mod.lwhrvw.astrocraft.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import me.shedaniel.autoconfig.ConfigScreen;
import me.shedaniel.autoconfig.annotation.ConfigEntry.Category;
import me.shedaniel.autoconfig.annotation.ConfigEntry.Gui;
import mod.lwhrvw.astrocraft.Astrocraft;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

class ConfigScreenTest {
    @TempDir
    static Path configDir;

    @BeforeAll
    static void setUp() {
        FabricLoader.setUp(configDir, List.of());
    }

    @Test
    void modMenuFactoryOpensScreenOverParentUnlessDisabled() {
        class_437 parent = new class_437();
        ConfigScreen screen = (ConfigScreen) new AstrocraftModMenu().getModConfigScreenFactory().create(parent);
        assertSame(parent, screen.getParent());
        // The screen edits the live config object itself, not a separate one.
        assertSame(Astrocraft.CONFIG, screen.getHolder().getConfig());

        Astrocraft.CONFIG.enableConfigMenu = false;
        try {
            assertNull(new AstrocraftModMenu().getModConfigScreenFactory());
        } finally {
            // Restored in finally so a failed assertion does not leave the menu off for other
            // tests.
            Astrocraft.CONFIG.enableConfigMenu = true;
        }
    }

    private static AstrocraftConfig readFile() throws Exception {
        return new Gson().fromJson(Files.readString(configDir.resolve("astrocraft.json")), AstrocraftConfig.class);
    }

    /** With no astrocraft.json at start the defaults are written, and the file reads back as them; so does what the screen saves. */
    @Test
    void missingFileGetsDefaultsThatReadBack() throws Exception {
        AstrocraftConfig defaults = Astrocraft.CONFIG;
        AstrocraftConfig read = readFile();
        assertEquals(defaults.planets.get(2).moons.get(0).name, read.planets.get(2).moons.get(0).name);
        assertEquals(defaults.galacticGridOptions.color, read.galacticGridOptions.color);
        assertEquals(defaults.dimensionObservers.get(0).observer, read.dimensionObservers.get(0).observer);

        defaults.equatorialGridOptions.showGrid = defaults.showConstellations = true;
        ((ConfigScreen) new AstrocraftModMenu().getModConfigScreenFactory().create(new class_437())).close();
        read = readFile();
        // The colour was not touched, so it must still read back as 0x00ff00.
        assertEquals(List.of(true, true, 0x00ff00), List.of(read.showConstellations, read.equatorialGridOptions.showGrid, read.equatorialGridOptions.color));
    }

    /** Every text the screen asks for, named as the config library names them, is in en_us.json. */
    @Test
    void languageFileHasEveryScreenText() throws Exception {
        Set<String> texts;
        try (var in = getClass().getResourceAsStream("/assets/astrocraft/lang/en_us.json")) {
            texts = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().keySet();
        }
        String base = "text.autoconfig.astrocraft";
        List<String> keys = new ArrayList<>(List.of(base + ".title"));
        for (Field field : AstrocraftConfig.class.getFields()) {
            Category category = field.getAnnotation(Category.class);
            if (!Modifier.isStatic(field.getModifiers()))
                keys.add(base + ".category." + (category == null ? "default" : category.value()));
        }
        addKeys(keys, base + ".option", AstrocraftConfig.class);
        // What remains after removing every key found in the file is the list of missing texts,
        // which the failing assertion shows.
        keys.removeAll(texts);
        assertEquals(List.of(), keys);
    }

    /**
     * Adds an option key for each public instance field not marked Excluded, then recurses.
     * Transitive fields get no key of their own but lend it as a prefix to their fields, while
     * collapsible fields get both.
     */
    private static void addKeys(List<String> keys, String prefix, Class<?> type) {
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Gui.Excluded.class))
                continue;
            String key = prefix + "." + field.getName();
            boolean transitive = field.isAnnotationPresent(Gui.TransitiveObject.class);
            if (!transitive)
                keys.add(key);
            Gui.Tooltip tooltip = field.getAnnotation(Gui.Tooltip.class);
            for (int i = 0; tooltip != null && i < tooltip.count(); i++)
                keys.add(key + ".@Tooltip" + (tooltip.count() == 1 ? "" : "[" + i + "]"));
            if (transitive || field.isAnnotationPresent(Gui.CollapsibleObject.class)) {
                addKeys(keys, key, field.getType());
            } else if (field.getType() == List.class) {
                // A list of objects names its elements after their class, under the option root.
                Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                // indexOf finds ".option." and the + 7 keeps ".option", so prefix.option.planets
                // becomes prefix.option followed by the element class's simple name.
                String elementKey = key.substring(0, key.indexOf(".option.") + 7) + "." + element.getSimpleName();
                // Elements from java. packages, such as String, get no key, and an element class
                // already listed is not walked again.
                if (!element.getName().startsWith("java.") && !keys.contains(elementKey)) {
                    keys.add(elementKey);
                    addKeys(keys, elementKey, element);
                }
            }
        }
    }
}
