/*
 * Exercises the spyglass zoom through its mixins. A scroll through MixinMouse changes the zoom
 * that SpyglassManager keeps, and the FOV multiplier, mouse sensitivity, FOV clamping and
 * magnitude bonus all follow it. join builds a fresh world, client and player with the spyglass in
 * use before each test. Both setup and cleanup reset the static zoom so tests do not share it. The
 * scroll tests show the zoom range of 10 to 500 and when a scroll is passed on to vanilla
 * handling.
 */
package mod.lwhrvw.astrocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import mod.lwhrvw.astrocraft.mixin.spyglass.MixinAbstractClientPlayerEntity;
import mod.lwhrvw.astrocraft.mixin.spyglass.MixinGameRenderer;
import mod.lwhrvw.astrocraft.mixin.spyglass.MixinMouse;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class SpyglassTest {
    /**
     * One scroll step multiplies the zoom by 10^0.2, about 1.585, so five steps make a factor of
     * 10.
     */
    private static final double STEP = Math.pow(10, 0.2);

    @TempDir
    static Path config;

    private final MixinMouse mouse = new MixinMouse();
    private class_310 client;
    private class_746 player;

    @BeforeAll
    static void setUpLoader() {
        FabricLoader.setUp(config, List.of());
    }

    /** A player in first person with a spyglass in use, its FOV multiplier going through the mixin. */
    @BeforeEach
    void join() {
        class_638 world = new class_638(class_2960.method_60654("minecraft:overworld"));
        class_2338 pos = new class_2338(0, 64, 0);
        GameProfile profile = new GameProfile(new UUID(0, 0), "Player");
        // An anonymous subclass, so that modifyFovMultiplier can be called on an instance; the
        // player below feeds its vanilla multiplier through it.
        MixinAbstractClientPlayerEntity fov = new MixinAbstractClientPlayerEntity(world, pos, 0f, profile) {
        };
        player = new class_746(world, pos, 0f, profile) {
            @Override
            public float method_3118(boolean firstPerson, float scale) {
                return fov.modifyFovMultiplier(super.method_3118(firstPerson, scale));
            }
        };
        player.setUsingSpyglass(true);
        client = new class_310();
        client.field_1687 = world;
        client.field_1724 = player;
        class_310.setInstance(client);
        SpyglassManager.resetZoom();
    }

    @AfterEach
    void restore() {
        // Tests switch zoom off, so it is turned back on here along with the zoom reset.
        Astrocraft.CONFIG.enableSpyglassZoom = true;
        SpyglassManager.resetZoom();
    }

    /** Scrolls one step through the mouse mixin; true when it fell through to vanilla. */
    private boolean scroll(double vertical) {
        boolean[] vanilla = {false};
        // The last argument is the vanilla fall-through; it only records that it ran.
        mouse.onMouseScroll(0L, 0.0, vertical, args -> {
            vanilla[0] = true;
            return null;
        });
        return vanilla[0];
    }

    @Test
    void scrollingZoomsTheSpyglassView() {
        assertFalse(scroll(1));
        assertFalse(scroll(1));
        // Two steps up from the starting zoom of 10 give 10 * 1.585^2, about 25.1, which sets an
        // FOV multiplier of 0.1 * 10 / 25.1 = 0.0398 and a sensitivity of 0.398.
        double zoom = 10 * STEP * STEP;
        assertEquals(zoom, SpyglassManager.getZoom(), 1e-3 * zoom);
        assertEquals(0.1 * 10 / zoom, player.method_3118(true, 1f), 1e-6);
        assertEquals(10 / zoom, mouse.modifySensitivityX(1.0), 1e-4);
        assertEquals(10 / zoom, mouse.modifySensitivityY(1.0), 1e-4);
        assertTrue(SpyglassManager.getMagnitudeBonus() < 0);
        CallbackInfo fovUpdate = new CallbackInfo("updateFovMultiplier", true);
        new MixinGameRenderer().disableFovClamping(fovUpdate);
        assertTrue(fovUpdate.isCancelled());
        for (int i = 0; i < 20; i++)
            assertFalse(scroll(1));
        // Twenty more steps from 25.1 would pass 10^5, so the zoom stops at its cap of 500.
        assertEquals(500, SpyglassManager.getZoom(), 0.01);

        // Putting the spyglass away (seen by the frame's magnitude bonus) brings the zoom back to 10.
        player.setUsingSpyglass(false);
        assertEquals(0, SpyglassManager.getMagnitudeBonus());
        player.setUsingSpyglass(true);
        assertEquals(10, SpyglassManager.getZoom(), 1e-4);
    }

    @Test
    void scrollGoesToVanillaWhenTheSpyglassCannotTakeIt() {
        for (int i = 0; i < 3; i++)
            assertFalse(scroll(1));
        for (int i = 0; i < 3; i++)
            assertFalse(scroll(-1));
        // The zoom cannot go below 10, so the spyglass does not take this step and the zoom stays
        // put.
        assertTrue(scroll(-1), "a step down at zoom 10, reached by scrolling back, goes to vanilla");
        assertEquals(10, SpyglassManager.getZoom(), 1e-4);

        Astrocraft.CONFIG.enableSpyglassZoom = false;
        assertTrue(scroll(1));
        Astrocraft.CONFIG.enableSpyglassZoom = true;
        client.field_1690.setPerspective(class_5498.field_26665);
        // field_26665 is set as the perspective, which the message treats as leaving first person.
        assertTrue(scroll(1), "no zoom out of first person");
    }
}
