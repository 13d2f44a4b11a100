package mod.lwhrvw.astrocraft.meteors;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.planets.PlanetManager;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Vector3d;

/**
 * Creates meteors at the hourly rates of the active showers plus the sporadic rate, and draws the
 * living ones each frame. Meteor time is game time in seconds.
 */
public class MeteorManager {
    private static final double HOUR = 50.0; // One in-game hour (1000 ticks) in seconds
    private static final List<Meteor> meteors = new ArrayList<>();
    private static final Random random = new Random();
    private static double lastTime = Double.NaN;

    public static void render(Matrix4f equatorial) {
        // At 20 ticks a second, one in-game hour of 1000 ticks is the 50 s of HOUR.
        double time = Astrocraft.getWorldTime() / 20.0;
        // On the first frame lastTime is NaN, so elapsed is NaN and fails the range check below.
        double elapsed = time - lastTime;
        lastTime = time;
        // The first frame, a jump back in time or a long skip spawns nothing and forgets the old meteors.
        if (!Astrocraft.CONFIG.enableMeteors || !(elapsed >= 0.0 && elapsed <= HOUR)) {
            meteors.clear();
            elapsed = 0.0;
        }
        // Finished meteors are dropped even while meteors are disabled.
        meteors.removeIf(meteor -> meteor.isFinished(time));
        if (!Astrocraft.CONFIG.enableMeteors)
            return;

        for (MeteorShower shower : MeteorShower.SHOWERS) {
            if (shower.isActive())
                spawn(shower.getIntensity() * elapsed / HOUR, shower.getRadiant(), time - elapsed, elapsed);
        }
        // A null radiant makes every sporadic meteor start from its own random point.
        spawn(Astrocraft.CONFIG.sporadicMeteors * elapsed / HOUR, null, time - elapsed, elapsed);
        if (meteors.isEmpty())
            return;

        // The radiants are turned by each shower's peak; turning back by the tropical angle puts
        // them at their right ascension at the peak.
        Matrix4f matrix = new Matrix4f(equatorial).rotateX((float) Math.toRadians(180.0 - PlanetManager.getTropicalAngle()));
        RenderSystem.setShader(RenderUtils.getPositionColorProgram());
        // Meteors dim their own alpha by the visibility.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderUtils.useBlend(false, false);

        // All lines are drawn first, then all triangles, each from its own buffer.
        class_287 lines = RenderUtils.setupBuffer(class_293.class_5596.field_29344, class_290.field_1576);
        for (Meteor meteor : meteors)
            meteor.renderLine(lines, matrix, time);
        draw(lines.method_60794());
        class_287 triangles = RenderUtils.setupBuffer(class_293.class_5596.field_27379, class_290.field_1576);
        for (Meteor meteor : meteors)
            meteor.renderTriangle(triangles, matrix, time);
        draw(triangles.method_60794());
    }

    /**
     * Adds a Poisson count of the given mean of meteors starting within the frame, from the radiant
     * or, when it is null, each from a random point.
     */
    private static void spawn(double mean, Vector3d radiant, double from, double span) {
        // Each meteor multiplies in one more uniform, and the loop stops once the product falls to
        // e^-mean, which gives a Poisson count. A mean of 0 adds none, and totalMeteors can cut
        // the count short.
        for (double p = random.nextDouble(); p > Math.exp(-mean) && meteors.size() < Astrocraft.CONFIG.totalMeteors; p *= random.nextDouble()) {
            Vector3d source = radiant != null ? radiant : randomUnit();
            Vector3d direction = randomUnit();
            // This removes the part along the source, so each meteor moves at right angles to its
            // radiant direction.
            direction.sub(new Vector3d(source).mul(direction.dot(source))).normalize();
            // Each channel lies in (0.8, 1], giving a slight random tint around white.
            Vector3d color = new Vector3d(1.0 - 0.2 * random.nextDouble(), 1.0 - 0.2 * random.nextDouble(), 1.0 - 0.2 * random.nextDouble());
            // The start time falls uniformly within the frame.
            meteors.add(new Meteor(from + random.nextDouble() * span, random.nextDouble(), source, direction, color));
        }
    }

    private static Vector3d randomUnit() {
        return new Vector3d(random.nextGaussian(), random.nextGaussian(), random.nextGaussian()).normalize();
    }

    private static void draw(class_9801 built) {
        if (built != null)
            class_286.method_43433(built);
    }
}
