// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): only the members the mod calls,
// with plain setters for the host (position, look direction, spyglass in use).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 {
    private double x;
    private double y;
    private double z;
    private class_243 lookDirection;
    private boolean usingSpyglass;

    public class_1657(class_638 world, class_2338 pos, float yaw, GameProfile profile) {
        this.x = pos.x() + 0.5;
        this.y = pos.y();
        this.z = pos.z() + 0.5;
        // Yaw 0 looks south (+Z); yaw grows clockwise seen from above.
        double rad = Math.toRadians(yaw);
        this.lookDirection = new class_243(-Math.sin(rad), 0, Math.cos(rad));
    }

    /** getX() */
    public double method_23317() {
        return x;
    }

    /** getY() */
    public double method_23318() {
        return y;
    }

    /** getZ() */
    public double method_23321() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getRotationVector(): the unit look direction. */
    public class_243 method_5720() {
        return lookDirection;
    }

    public void setRotationVector(class_243 direction) {
        this.lookDirection = direction;
    }

    /** isUsingSpyglass() */
    public boolean method_31550() {
        // Minecraft checks that the item in use is a spyglass; this stub returns the flag from
        // setUsingSpyglass.
        return usingSpyglass;
    }

    public void setUsingSpyglass(boolean usingSpyglass) {
        this.usingSpyglass = usingSpyglass;
    }

    /** playSound(sound, volume, pitch): no audio here, the host says what was played. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        System.out.println("sound " + sound.id() + ", volume " + volume + ", pitch " + pitch);
    }
}
