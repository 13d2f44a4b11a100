// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d): only the members the mod calls.
// It holds the shader state in plain fields and logs every draw in DRAWS instead of using a GPU.
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_10156;
import net.minecraft.class_287;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_5944;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

public class RenderSystem {
    /** One logged draw: what drew it, the buffer's mode, format and vertices, the texture and shader colour. */
    public record Draw(String what, class_293.class_5596 mode, class_293 format, int vertexCount,
                       class_2960 texture, float[] color, List<class_287.Vertex> vertices) {
    }

    /** Every draw since the last reset, in order. */
    public static final List<Draw> DRAWS = new ArrayList<>();
    public static final List<Integer> CLEARS = new ArrayList<>();

    private static final Map<class_10156, class_5944> PROGRAMS = new HashMap<>();
    private static final class_2960[] TEXTURES = new class_2960[12];
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static class_5944 shader;

    /** Makes the program of this key current and returns it. */
    public static class_5944 setShader(class_10156 key) {
        // This always gives a program, with no render-thread check; Minecraft's returns null when
        // the program fails to load.
        shader = PROGRAMS.computeIfAbsent(key, class_5944::new);
        return shader;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static void setShaderTexture(int unit, class_2960 id) {
        TEXTURES[unit] = id;
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcFactor, GlStateManager.class_4534 dstFactor,
                                         GlStateManager.class_4535 srcAlphaFactor, GlStateManager.class_4534 dstAlphaFactor) {
        // No framebuffer here to blend into; the draw log keeps no blend state.
    }

    public static void clear(int mask) {
        // No framebuffer here to clear.
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }

    public static Matrix4f getProjectionMatrix() {
        return PROJECTION;
    }

    public static void setModelViewMatrix(Matrix4f matrix) {
        MODEL_VIEW.set(matrix);
    }

    public static void setProjectionMatrix(Matrix4f matrix) {
        PROJECTION.set(matrix);
    }

    public static void resetLog() {
        DRAWS.clear();
    }

    /** Called by the buffer renderer and vertex buffer stand-ins when they draw. */
    public static void recordDraw(String what, class_9801 buffer) {
        class_2960 texture = buffer.format().hasTexture() ? TEXTURES[0] : null;
        DRAWS.add(new Draw(what, buffer.mode(), buffer.format(), buffer.vertexCount(), texture,
                SHADER_COLOR.clone(), buffer.vertices()));
    }
}
