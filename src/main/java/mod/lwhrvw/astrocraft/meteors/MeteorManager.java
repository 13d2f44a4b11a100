package mod.lwhrvw.astrocraft.meteors;

import org.joml.Matrix4f;

/**
 * Creates meteors at the rate of the active showers and draws them. TODO(meteors).
 */
public class MeteorManager {
    public static void render(Matrix4f equatorial) {
    }
}
