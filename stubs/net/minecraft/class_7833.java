// Stand-in for Minecraft's RotationAxis (intermediary class_7833): only the members the mod calls.
// Rotations are right-handed about the axis; the negative axes turn the other way.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_7833 {
    /** NEGATIVE_X */
    public static final class_7833 field_40713 = new class_7833(-1, 0, 0);
    /** POSITIVE_X */
    public static final class_7833 field_40714 = new class_7833(1, 0, 0);
    /** NEGATIVE_Y */
    public static final class_7833 field_40715 = new class_7833(0, -1, 0);
    /** POSITIVE_Y */
    public static final class_7833 field_40716 = new class_7833(0, 1, 0);
    /** NEGATIVE_Z */
    public static final class_7833 field_40717 = new class_7833(0, 0, -1);
    /** POSITIVE_Z */
    public static final class_7833 field_40718 = new class_7833(0, 0, 1);

    private final Vector3f axis;

    private class_7833(float x, float y, float z) {
        this.axis = new Vector3f(x, y, z);
    }

    public Quaternionf rotationDegrees(float degrees) {
        return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), axis);
    }
}
