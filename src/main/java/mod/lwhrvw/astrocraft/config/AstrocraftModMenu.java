/*
 * Gives Mod Menu a config screen factory that builds the AutoConfig screen for AstrocraftConfig,
 * offered only while enableConfigMenu is on.
 */
package mod.lwhrvw.astrocraft.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfig;

import mod.lwhrvw.astrocraft.Astrocraft;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

// Create a config screen unless config menu is disabled
@Environment(EnvType.CLIENT)
public class AstrocraftModMenu implements ModMenuApi {
    public ConfigScreenFactory<class_437> getModConfigScreenFactory() {
        if(Astrocraft.CONFIG.enableConfigMenu) {
            // Each call builds a fresh screen, with the given parent passed to AutoConfig.
            return (parent) -> AutoConfig.getConfigScreen(AstrocraftConfig.class, parent).get();
        }
        return null;
    }
}
