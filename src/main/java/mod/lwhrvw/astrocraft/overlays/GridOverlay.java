/*
 * Draws a coordinate grid and a reference circle on the sky sphere as short line segments, in a
 * frame given by a matrix supplier. Each call asks the supplier for a fresh matrix, so sky state
 * read by the static matrix builders applies every frame. The options decide whether the circle,
 * the grid or both are drawn, and they set the base color. One-degree minor lines are added while
 * the spyglass is in use.
 */
package mod.lwhrvw.astrocraft.overlays;

import java.util.function.Supplier;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.SkyRenderer;
import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.utils.ColorUtils;

import net.minecraft.class_287;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class GridOverlay {
    private AstrocraftConfig.GridOptions options;
    private Supplier<Matrix4f> matrixSupplier;
    /**
     * Segment length in degrees: a circle becomes 72 pieces and a meridian 36.
     */
    private final double STEP = 5.0;

    public GridOverlay(AstrocraftConfig.GridOptions options, Supplier<Matrix4f> matrixSupplier) {
        this.options = options;
        this.matrixSupplier = matrixSupplier;
    }

    /**
     * Draws a full circle of constant altitude from 72 five-degree segments; the altitude is
     * negated before it reaches Line.
     */
    private void renderHorizontal(class_287 bb, Matrix4f matrix, double altitude, Vector4f color) {
        for (double azimuth = 0.0; azimuth < 360.0; azimuth += STEP) {
            new Line(azimuth, -altitude, azimuth + STEP, -altitude).render(bb, matrix, color);
        }
    }

    /**
     * Draws a meridian from -90 to 90 in five-degree steps, shifted by 180 degrees in azimuth.
     */
    private void renderVertical(class_287 bb, Matrix4f matrix, double azimuth, Vector4f color) {
        for (double altitude = -90.0; altitude < 90.0; altitude += STEP) {
            new Line(180.0 + azimuth, altitude, 180.0 + azimuth, altitude + STEP).render(bb, matrix, color);
        }
    }

    public void renderGrid(class_287 bufferBuilder) {
        Matrix4f matrix = matrixSupplier.get();
        Vector3f color = ColorUtils.fromHex(options.color);
        Vector4f majorColor = new Vector4f(color.x, color.y, color.z, 1.0f).mul(0.15f, 0.15f, 0.15f, 1.0f);
        Vector4f minorColor = new Vector4f(color.x, color.y, color.z, 1.0f).mul(0.05f, 0.05f, 0.05f, 1.0f);

        // i runs from -8 to 8, giving 17 parallels every 10 degrees from -80 to 80. With the
        // spyglass, j adds one line per degree from -80 up to 89.
        for(int i = -8; i < 9; i++) {
            renderHorizontal(bufferBuilder, matrix, 10.0 * i, majorColor);

            if (Astrocraft.isUsingSpyglass()) {
                for(int j = 0; j < 10; j++) {
                    renderHorizontal(bufferBuilder, matrix, 10.0 * i + 1.0 * j, minorColor);
                }
            }
        }

        // Draws 24 meridians 15 degrees apart; with the spyglass, the inner loop adds one per
        // degree from 0 to 359.
        for(int i = 0; i < 24; i++) {
            renderVertical(bufferBuilder, matrix, 15.0 * i, majorColor);

            if (Astrocraft.isUsingSpyglass()) {
                for(int j = 0; j < 15; j++) {
                    renderVertical(bufferBuilder, matrix, 15.0 * i + 1.0 * j, minorColor);
                }
            }
        }

    }

    public void renderCircle(class_287 bufferBuilder) {
        Matrix4f matrix = matrixSupplier.get();
        Vector3f color = ColorUtils.fromHex(options.color);
        Vector4f circleColor = new Vector4f(color.x, color.y, color.z, 1.0f).mul(0.35f, 0.35f, 0.35f, 1.0f);
        renderHorizontal(bufferBuilder, matrix, 0.0, circleColor);
    }

    public void render(class_287 bufferBuilder) {
        if (options.showCircle) {
            renderCircle(bufferBuilder);
        }
        if (options.showGrid) {
            renderGrid(bufferBuilder);
        }
    }

    /**
     * Each builder copies the sky matrix before rotating it, so the matrix returned by SkyRenderer
     * is not modified.
     */
    public static Matrix4f getAzimuthalMatrix() {
        return new Matrix4f(SkyRenderer.getHorizontalMatrix())
                .rotate(class_7833.field_40718.rotationDegrees(90.0f));
    }

    public static Matrix4f getEquatorialMatrix() {
        // The correction is zero when the axial tilt equals 23.45 degrees, and a tilt of 0 rotates
        // by the full 23.45.
        return new Matrix4f(SkyRenderer.getEquatorialMatrix())
                .rotate(class_7833.field_40716.rotationDegrees(23.45f - (float) SkyRenderer.getAxialTilt()));
    }

    public static Matrix4f getEclipticMatrix() {
        return new Matrix4f(SkyRenderer.getEquatorialMatrix())
                .rotate(class_7833.field_40716.rotationDegrees(23.45f));
    }

    // Orients the grid to the galactic plane, then compensates for the axial tilt.
    public static Matrix4f getGalacticMatrix() {
        return new Matrix4f(SkyRenderer.getEquatorialMatrix())
                .rotate(class_7833.field_40714.rotationDegrees(-86.40512f))
                .rotate(class_7833.field_40717.rotationDegrees(-28.962f))
                .rotate(class_7833.field_40715.rotationDegrees(58.68f))
                .rotate(class_7833.field_40713.rotationDegrees((float) (23.45 - SkyRenderer.getAxialTilt())));
    }
}
