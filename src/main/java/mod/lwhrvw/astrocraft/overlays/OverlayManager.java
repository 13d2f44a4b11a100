/*
 * Owns the overlays and draws them in one pass. load builds the constellation overlay from a
 * resource and four grids, each tied to its config options and matrix builder. render fills one
 * buffer from every loaded overlay and submits it. Before load runs the fields are null, so render
 * skips every overlay but still finishes the buffer.
 */
package mod.lwhrvw.astrocraft.overlays;

import com.mojang.blaze3d.systems.RenderSystem;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_9801;

public class OverlayManager {
    private static ConstellationOverlay constellations;
    private static GridOverlay azimuthal;
    private static GridOverlay equatorial;
    private static GridOverlay ecliptic;
    private static GridOverlay galactic;

    public static void load(class_3300 manager) {
        // Calling load again replaces every overlay. The grids keep references to the config
        // option objects, so later edits to those objects' fields take effect without a reload.
        constellations = new ConstellationOverlay(manager, class_2960.method_60654("astrocraft:overlays/constellations.json"));
        azimuthal = new GridOverlay(Astrocraft.CONFIG.azimuthalGridOptions, GridOverlay::getAzimuthalMatrix);
        equatorial = new GridOverlay(Astrocraft.CONFIG.equatorialGridOptions, GridOverlay::getEquatorialMatrix);
        ecliptic = new GridOverlay(Astrocraft.CONFIG.eclipticGridOptions, GridOverlay::getEclipticMatrix);
        galactic = new GridOverlay(Astrocraft.CONFIG.galacticGridOptions, GridOverlay::getGalacticMatrix);
    }

    public static void render() {
        class_287 bufferBuilder = RenderUtils.setupBuffer(null, class_293.class_5596.field_29344, class_290.field_1576);

        RenderSystem.setShader(RenderUtils.getPositionColorProgram());
        float visibility = Astrocraft.getVisibility();
        // The shader color scales every vertex color by the same visibility, dimming all overlays
        // together.
        RenderSystem.setShaderColor(visibility, visibility, visibility, 1.0F);

        RenderUtils.useBlend(false, false);

        // Render
        if (constellations != null && (Astrocraft.CONFIG.showConstellations || Astrocraft.CONFIG.showZodiac)) {
            // Reached when either flag is set; with only showZodiac on, ConstellationOverlay draws
            // just the zodiac entries.
            constellations.render(bufferBuilder);
        }
        if (azimuthal != null) {
            azimuthal.render(bufferBuilder);
        }
        if (equatorial != null) {
            equatorial.render(bufferBuilder);
        }
        if (ecliptic != null) {
            ecliptic.render(bufferBuilder);
        }
        if (galactic != null) {
            galactic.render(bufferBuilder);
        }

        // Explicitly end the buffer and draw it.
        class_9801 built = bufferBuilder.method_60794();
        if (built != null) {
            class_286.method_43433(built);
        }
    }
}
