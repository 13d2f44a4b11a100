package mod.lwhrvw.astrocraft;

import java.util.Random;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import mod.lwhrvw.astrocraft.compat.CompatManager;
import mod.lwhrvw.astrocraft.compat.SeasonSync;
import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.deepsky.DeepskyManager;
import mod.lwhrvw.astrocraft.overlays.OverlayManager;
import mod.lwhrvw.astrocraft.planets.PlanetManager;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1132;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

/**
 * Client entrypoint: registers the config before any class reads it, the season-mod sync and the
 * reload listener that loads the sky.
 */
@Environment(EnvType.CLIENT)
public class Astrocraft implements ClientModInitializer {
    /**
     * The config is registered when this class loads, so any class that reads Astrocraft.CONFIG
     * gets a config that is already registered and loaded.
     */
    public static final AstrocraftConfig CONFIG = AutoConfig.register(AstrocraftConfig.class, GsonConfigSerializer::new).getConfig();

    /**
     * J2000.0, 2000-01-01 12:00 UTC, in milliseconds of the Unix clock.
     */
    private static final long J2000_MILLIS = 946728000000L;

    @Override
    public void onInitializeClient() {
        // Both sync handlers must be registered before onLoad() runs them.
        CompatManager.registerOnLoad("sereneseasons", SeasonSync::sereneSeasonsSyncConfig);
        CompatManager.registerOnLoad("seasons", SeasonSync::fabricSeasonsSyncConfig);
        CompatManager.onLoad();

        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return class_2960.method_60655("astrocraft", "sky");
            }

            @Override
            public void method_14491(class_3300 manager) {
                // The star settings reload first, and the static star buffers are rebuilt only
                // after the background is loaded.
                StarRenderer.reloadConfig();
                DeepskyManager.loadBackground(manager, class_2960.method_60655("astrocraft", "background.json"));
                StarRenderer.updateBuffers(StarRenderer.Level.STATIC);
                OverlayManager.load(manager);
                // This only marks the body tree stale; the bodies are rebuilt on the next frame
                // that uses them.
                PlanetManager.reload(manager);
            }
        });
    }

    public static void log(String message) {
        System.out.println("[Astrocraft] " + message);
    }

    public static boolean isUsingSpyglass() {
        return SpyglassManager.isInUse();
    }

    /**
     * How visible overlays and meteors are: the world's star brightness.
     */
    public static float getVisibility() {
        return (float) RenderUtils.getStarBrightness();
    }

    /**
     * Days since J2000 on the real clock.
     */
    public static double getRealDays() {
        // There are 86400000 ms in a day, so the J2000 instant itself gives 0.0 and noon a day
        // later gives 1.0.
        return (System.currentTimeMillis() - J2000_MILLIS) / 86400000.0;
    }

    /**
     * World time of day in ticks, days included; in live mode from the real UTC clock, with noon
     * of J2000 at 6000.
     */
    public static double getWorldTime() {
        // One real day is 24000 ticks (one tick per 3.6 s), and the 6000 offset puts UTC noon at
        // vanilla noon.
        if (CONFIG.skyRotationOptions.liveMode)
            return getRealDays() * 24000.0 + 6000.0;
        class_310 client = class_310.method_1551();
        // Without a loaded world the time is 0.
        return client.field_1687 != null ? client.field_1687.method_8532() : 0.0;
    }

    /**
     * Years from J2000 at world time 0, drawn from the world seed when one is known.
     */
    public static double getSeedTime() {
        double fraction = 0.0;
        class_1132 server = class_310.method_1551().method_1576();
        // The same seed always gives the same fraction in [0, 1), so a world always starts at the
        // same planet time. Without a server to read the seed from, the fraction stays 0.
        if (CONFIG.planetTimeOptions.useWorldSeed && server != null)
            fraction = new Random(server.method_30002().method_8412()).nextDouble();
        // For example, offset -100 and limit 200 give a start somewhere in [-100, 100) years.
        return CONFIG.planetTimeOptions.seedOffset + CONFIG.planetTimeOptions.seedLimit * fraction;
    }

    /**
     * Angle in degrees that a cycle of the given period in years has turned since the offset.
     */
    public static double getTimeAngle(double period, double offset) {
        // The angle is not wrapped: period 1, offset 0 and planet time 2.5 give 900 degrees.
        return 360.0 * (PlanetManager.getPlanetTime() - offset) / period;
    }
}
