// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): only the FOV
// multiplier the mod reads and changes.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    public class_742(class_638 world, class_2338 pos, float yaw, GameProfile profile) {
        super(world, pos, yaw, profile);
    }

    /** getFovMultiplier(firstPerson, fovEffectScale): 0.1 with a spyglass in first person, else 1. */
    public float method_3118(boolean firstPerson, float fovEffectScale) {
        // Minecraft also adjusts for flying, speed and bow draw by fovEffectScale.
        return firstPerson && method_31550() ? 0.1f : 1.0f;
    }
}
