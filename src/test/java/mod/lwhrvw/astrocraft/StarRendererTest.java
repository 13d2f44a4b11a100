/*
 * Checks when StarRenderer rebuilds its cached static, dynamic and live star buffers. quads draws
 * all three and reads back each buffer's quad count from the draw log. The test adds dynamic and
 * live stars, marks levels dirty and toggles the spyglass, watching which counts change. It then
 * turns the view through 40 directions until the naked-eye buffer is closed.
 */
package mod.lwhrvw.astrocraft;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.List;

import mod.lwhrvw.astrocraft.utils.ColorUtils;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StarRendererTest {
    /** Quads drawn from the static, dynamic and live buffers. */
    static List<Integer> quads() {
        RenderSystem.resetLog();
        StarRenderer.drawAll(new Matrix4f(), new Matrix4f(), null);
        // At four vertices per quad, the counts come in draw order: static, dynamic, live.
        return RenderSystem.DRAWS.stream().map(d -> d.vertexCount() / 4).toList();
    }

    @Test
    void cachedBuffersRebuildOnlyWhenMarkedDirty(@TempDir Path dir) {
        FabricLoader.setUp(dir, List.of());
        class_310.setInstance(new class_310());
        class_638 world = class_310.method_1551().field_1687 = new class_638(class_2960.method_60654("overworld"));
        class_746 player = class_310.method_1551().field_1724 = new class_746(world, new class_2338(0, 64, 0), 0f, null);
        StarRenderer.reloadConfig();

        StarRenderer.addDynamicStar(0, 0, 1.0, 0, ColorUtils.WHITE);
        StarRenderer.addDynamicStar(10, 0, 9.0, 0, ColorUtils.WHITE); // fainter than magnitudeLimit 7
        // Static holds only its dummy; dynamic holds the magnitude 1 star plus its dummy, since
        // the magnitude 9 star is left out; live holds only its dummy.
        assertEquals(List.of(1, 2, 1), quads(), "each buffer holds its stars and one dummy quad");

        StarRenderer.addDynamicStar(20, 0, 2.0, 0, ColorUtils.WHITE);
        StarRenderer.addLiveStar(new Vector3d(1, 0, 0), 1.0, 0, ColorUtils.WHITE);
        StarRenderer.updateBuffers(StarRenderer.Level.STATIC);
        assertEquals(List.of(1, 2, 2), quads(), "dynamic stays cached, live is rebuilt on every fetch");
        StarRenderer.updateBuffers(StarRenderer.Level.DYNAMIC);
        assertEquals(List.of(1, 3, 2), quads());

        player.setUsingSpyglass(true); // zoom 10 and bonus -4 key their own buffer, where the faint star shows
        assertEquals(List.of(1, 4, 2), quads());
        player.setUsingSpyglass(false);
        StarRenderer.initDynamicStars();
        assertEquals(List.of(1, 3, 2), quads(), "the naked-eye buffer is still cached");

        // Through the spyglass each look direction keys buffers of its own; the least recently
        // drawn ones are closed.
        class_291 nakedEye = StarRenderer.getBuffer(StarRenderer.Level.STATIC);
        player.setUsingSpyglass(true);
        for (int i = 0; i < 40; i++) {
            // Steps of 0.157 radians, about 9 degrees, so 40 steps sweep a full turn of horizontal
            // look directions.
            player.setRotationVector(new class_243(Math.cos(i * 0.157), 0, Math.sin(i * 0.157)));
            quads();
        }
        // By now the buffer cached for the naked eye has been closed, so calling method_1353 on it
        // throws.
        assertThrows(IllegalStateException.class, nakedEye::method_1353);
    }
}
