/*
 * Holds one sky segment as two (RA, DE) endpoints in degrees and emits it as a pair of vertices.
 * Each endpoint is placed by rotating a copy of the given matrix and transforming the fixed point
 * (0, -100, 0), so every vertex lies 100 units from the origin.
 */
package mod.lwhrvw.astrocraft.overlays;

import mod.lwhrvw.astrocraft.MathFuncs;
import mod.lwhrvw.astrocraft.utils.RenderUtils;

import net.minecraft.class_287;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class Line extends MathFuncs {
    public double srcRA = 0.0;
    public double srcDE = 0.0;
    public double dstRA = 0.0;
    public double dstDE = 0.0;

    public Line(double sra, double sde, double dra, double dde) {
        srcRA = sra;
        srcDE = sde;
        dstRA = dra;
        dstDE = dde;
    }

    public void render(class_287 bufferBuilder, Matrix4f matrix, Vector4f color) {
        // Angles are converted with PI/180. RA turns about X with an added half turn, DE turns
        // about Z, and JOML applies the Z turn to the vertex first.
        Matrix4f src = new Matrix4f(matrix)
                .rotateX((float) -srcRA * (float) Math.PI / 180.0f + (float) Math.PI)
                .rotateZ((float) -srcDE * (float) Math.PI / 180.0f);
        Matrix4f dst = new Matrix4f(matrix)
                .rotateX((float) -dstRA * (float) Math.PI / 180.0f + (float) Math.PI)
                .rotateZ((float) -dstDE * (float) Math.PI / 180.0f);

        bufferBuilder.method_22918(src, 0.0f, -100.0f, 0.0f).method_22915(color.x, color.y, color.z, color.w);

        RenderUtils.nextVertex(bufferBuilder);

        bufferBuilder.method_22918(dst, 0.0f, -100.0f, 0.0f).method_22915(color.x, color.y, color.z, color.w);

        RenderUtils.nextVertex(bufferBuilder);
    }
}
