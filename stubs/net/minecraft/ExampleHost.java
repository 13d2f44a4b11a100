// The example host: stands in for the game's part in running the mod, no more. It starts the
// entrypoints fabric.mod.json names, runs the reload listeners over src/main/resources, then plays
// frames, calling each mixin handler where the game would and printing what it returned and drew.
package net.minecraft;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.ConfigScreen;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.SpyglassManager;
import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.mixin.MixinBackgroundRenderer;
import mod.lwhrvw.astrocraft.mixin.MixinClientWorld;
import mod.lwhrvw.astrocraft.mixin.MixinWorldRenderer;
import mod.lwhrvw.astrocraft.mixin.spyglass.MixinAbstractClientPlayerEntity;
import mod.lwhrvw.astrocraft.mixin.spyglass.MixinGameRenderer;
import mod.lwhrvw.astrocraft.mixin.spyglass.MixinMouse;
import mod.lwhrvw.astrocraft.planets.PlanetManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class ExampleHost {
    /** World ticks each frame moves on. */
    private static final int TICKS_PER_FRAME = 20;

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<>();
        String[] defaults = {"time", "18000", "dimension", "minecraft:overworld", "pos", "0,80,0", "look", "0,0.5,-1",
                "spyglass", "false", "scroll", "0", "config", "target/example-config", "mods", "", "frames", "1"};
        for (int i = 0; i < defaults.length; i += 2)
            opt.put(defaults[i], defaults[i + 1]);
        for (int i = 0; i < args.length; i += 2) {
            String key = args[i].replaceFirst("^--", "");
            if (!opt.containsKey(key) || i + 1 >= args.length)
                throw new IllegalArgumentException("bad option " + args[i] + "; options (each takes a value): " + opt);
            opt.put(key, args[i + 1]);
        }
        double[] pos = numbers(opt.get("pos"));
        Vector3d look = new Vector3d(numbers(opt.get("look"))).normalize();
        List<String> mods = Arrays.stream(opt.get("mods").split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
        FabricLoader.setUp(Path.of(opt.get("config")), mods);

        // The client: a world whose star brightness and a player whose FOV multiplier go through
        // the mod's mixin handlers, as the mixins would change them in the game.
        class_638 world = new class_638(class_2960.method_60654(opt.get("dimension"))) {
            final MixinClientWorld mixin = new MixinClientWorld();

            @Override
            public float method_23787(float tickDelta) {
                return mixin.method_23787(tickDelta);
            }
        };
        GameProfile profile = new GameProfile(new UUID(0, 0), "Player");
        class_2338 block = new class_2338((int) Math.floor(pos[0]), (int) Math.floor(pos[1]), (int) Math.floor(pos[2]));
        var player = new class_746(world, block, 0f, profile) {
            final MixinAbstractClientPlayerEntity mixin = new MixinAbstractClientPlayerEntity(world, block, 0f, profile) {
            };

            float vanillaFovMultiplier(boolean firstPerson, float scale) {
                return super.method_3118(firstPerson, scale);
            }

            @Override
            public float method_3118(boolean firstPerson, float scale) {
                return mixin.modifyFovMultiplier(super.method_3118(firstPerson, scale));
            }
        };
        player.setPos(pos[0], pos[1], pos[2]);
        player.setRotationVector(new class_243(look.x, look.y, look.z));
        player.setUsingSpyglass(Boolean.parseBoolean(opt.get("spyglass")));
        class_310 client = new class_310();
        client.field_1687 = world;
        client.field_1724 = player;
        client.field_1690.setPerspective(class_5498.field_26664);
        class_310.setInstance(client);
        System.out.println("options: " + opt);

        // Entrypoints, then the resource reload.
        Path resources = Path.of("src/main/resources");
        JsonObject entrypoints = JsonParser.parseString(Files.readString(resources.resolve("fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
            System.out.println("client entrypoint " + name.getAsString() + ": initialized");
        }
        AstrocraftConfig.PlanetTimeOptions times = Astrocraft.CONFIG.planetTimeOptions;
        System.out.printf("planet time options: seasonOffset %d, yearLength %s, monthLength %s%n", times.seasonOffset, times.yearLength, times.monthLength);
        for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) {
            ConfigScreenFactory<?> factory = ((ModMenuApi) create(name)).getModConfigScreenFactory();
            class_437 parent = new class_437();
            class_437 screen = factory == null ? null : factory.create(parent);
            System.out.println("modmenu entrypoint " + name.getAsString() + ": " + (screen == null ? "no config screen"
                    : "config screen " + screen.getClass().getSimpleName() + ", returns to its parent: "
                    + (screen instanceof ConfigScreen config && config.getParent() == parent)));
        }
        ResourceManagerHelper.get(class_3264.field_14188).reloadAll(new DirectoryResourceManager(resources));
        System.out.println("resources reloaded from " + resources);

        // Scroll steps, signed counts: "3,-4" is three steps up, then four down.
        MixinMouse mouse = new MixinMouse();
        for (String steps : opt.get("scroll").split(",")) {
            int n = Integer.parseInt(steps.trim());
            for (int i = 0; i < Math.abs(n); i++) {
                boolean[] vanilla = {false};
                Operation<Void> original = a -> {
                    vanilla[0] = true;
                    return null;
                };
                mouse.onMouseScroll(0L, 0.0, Math.signum(n), original);
                System.out.printf("scroll %s: %s, zoom %.3f%n", n > 0 ? "up" : "down",
                        vanilla[0] ? "vanilla scroll" : "spyglass zoom", SpyglassManager.getZoom());
            }
        }

        // Frames, in the game's order: mouse, FOV update, lightmap, fog colour, sky, clouds.
        MixinGameRenderer gameRenderer = new MixinGameRenderer();
        // In the game a mixin is merged into its target class and never constructed, but here each
        // handler class is its own object, so this instance and the one inside the world above are
        // two objects that share no instance fields.
        MixinClientWorld worldMixin = new MixinClientWorld();
        MixinWorldRenderer worldRenderer = new MixinWorldRenderer();
        double pitch = -Math.asin(look.y);
        double yaw = Math.atan2(-look.x, look.z);
        RenderSystem.setModelViewMatrix(new Matrix4f().rotateX((float) pitch).rotateY((float) (yaw + Math.PI)));
        long time = Long.parseLong(opt.get("time"));
        int frames = Integer.parseInt(opt.get("frames"));
        for (int frame = 1; frame <= frames; frame++) {
            // The time of day moves 20 ticks per frame, where the game adds one tick each tick, so
            // a frame here covers one second of game time; with the defaults time 18000 and frames
            // 3, the frames show 18000, 18020 and 18040.
            world.setTimeOfDay(time + (long) TICKS_PER_FRAME * (frame - 1));
            System.out.printf("frame %d: time %d, %s, planet time %.4f years, tropical angle %.2f%n", frame, world.method_8532(),
                    opt.get("dimension"), PlanetManager.getPlanetTime(), PlanetManager.getTropicalAngle());
            System.out.printf("  mouse: sensitivity x 1 -> %.4f, y 1 -> %.4f%n",
                    mouse.modifySensitivityX(1.0), mouse.modifySensitivityY(1.0));
            CallbackInfo fovUpdate = new CallbackInfo("updateFovMultiplier", true);
            gameRenderer.disableFovClamping(fovUpdate);
            System.out.printf("  fov: clamp %s, multiplier %.4f (vanilla %.4f)%n", fovUpdate.isCancelled() ? "cancelled" : "kept",
                    player.method_3118(true, 1f), player.vanillaFovMultiplier(true, 1f));
            System.out.printf("  lightmap: block brightness %.4f, ambient 0.2 -> %.4f, 1.0 -> %.4f%n",
                    worldMixin.modifyBlockBrightness(0f), worldMixin.modifyAmbientBrightness(0.2f), worldMixin.modifyAmbientBrightness(1f));
            Operation<Float> skyAngle = a -> world.getSkyAngle((Float) a[1]);
            // The fog handlers and the sky angle always get a tick delta of 0 here, where the game
            // passes the partial tick of the frame, so every value printed is the one at the whole
            // tick.
            System.out.printf("  fog: sky angle %.4f (vanilla %.4f), fog %.4f, sunset fog %.4f%n",
                    call(MixinBackgroundRenderer.class, "modifyFogSkyAngle", world, 0f, skyAngle), world.getSkyAngle(0f),
                    call(MixinBackgroundRenderer.class, "modifyFogColor", 0f), call(MixinBackgroundRenderer.class, "modifySunsetFog", 0f));
            call(worldRenderer, "renderRealSky", new CallbackInfo("renderSky", false));
            class_10185 sky = new class_10185();
            System.out.printf("  sky: drawn; vanilla sun %s, moon %s, stars %s; sky brightness %.4f, star brightness %.4f%n",
                    call(worldRenderer, "drawVanillaSun", sky, 1f, new class_4597(), new class_4587()),
                    call(worldRenderer, "drawVanillaMoon", sky, 0, 1f, new class_4597(), new class_4587()),
                    call(worldRenderer, "drawVanillaStars", sky, new class_9958(), 1f, new class_4587()),
                    call(worldMixin, "modifySkyBrightness", 1f), world.method_23787(0f));
            System.out.printf("  clouds: brightness %.4f%n", call(worldMixin, "modifyCloudBrightness", 1f));
            System.out.printf("  spyglass: zoom %.3f, fov factor %.4f, magnitude bonus %.3f%n",
                    SpyglassManager.getZoom(), SpyglassManager.getFovMultiplier(), SpyglassManager.getMagnitudeBonus());
            System.out.println("  draws: " + RenderSystem.DRAWS.size());
            for (RenderSystem.Draw d : RenderSystem.DRAWS) {
                float[] c = d.color();
                System.out.printf("    %s %s %s %d vertices, texture %s, colour %.3f %.3f %.3f %.3f%n", d.what(), d.mode().label(),
                        d.format(), d.vertexCount(), d.texture(), c[0], c[1], c[2], c[3]);
            }
            RenderSystem.resetLog();
        }
    }

    private static double[] numbers(String list) {
        return Arrays.stream(list.split(",")).mapToDouble(Double::parseDouble).toArray();
    }

    private static Object create(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    /** Calls a handler by name, private ones too; a class as target calls a static handler. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(target instanceof Class<?> ? null : target, args);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
