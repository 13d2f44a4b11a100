/*
 * Collects the rendering helpers used around sky drawing: starting vertex buffers, setting blend
 * state, building and drawing a flat rectangle, looking up shader programs and buffer usages,
 * binding textures and clearing buffers. BufferHelper holds a rectangle's x/z extents and an
 * optional UV range; build picks the vertex format from whether texture() was called, starts a
 * buffer through setupBuffer, writes four vertices and returns the finished result, and draw
 * passes that result to class_286.method_43433. texture() must be called before build for the
 * textured format to be chosen.
 */
package mod.lwhrvw.astrocraft.utils;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_10156;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8555;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public class RenderUtils {

    // The passed builder is ignored; a new one is always started from the tessellator.
    public static class_287 setupBuffer(class_287 bufferBuilder, class_293.class_5596 drawMode, class_293 format) {
        return class_289.method_1348().method_60827(drawMode, format);
    }

    public static class_287 setupBuffer(class_293.class_5596 drawMode, class_293 format) {
        // Passes null because setupBuffer ignores its builder argument.
        return setupBuffer(null, drawMode, format);
    }

    public static void nextVertex(class_287 bufferBuilder) {
        // Intentionally empty.
    }

    public static double getStarBrightness() {
        class_310 client = class_310.method_1551();
        // Reads method_23787 with argument 0 from the client's field_1687, so field_1687 must be
        // non-null when this is called.
        return(client.field_1687.method_23787(0));
    }

    // Sets the separate color/alpha blend function used for semi-transparent render items.
    public static void useBlend(boolean obscurable, boolean opaque, boolean visible) {
        // Blending adds the incoming color (destination factor ONE). If not visible, its source
        // factor is ZERO, so nothing is added; if obscurable, it is scaled by the destination
        // alpha, so a target alpha of 0.25 adds the color at a quarter of its strength.
        GlStateManager.class_4535 colorSrc = visible ? (obscurable ? GlStateManager.class_4535.DST_ALPHA : GlStateManager.class_4535.SRC_ALPHA) : GlStateManager.class_4535.ZERO;
        GlStateManager.class_4534 colorDst = GlStateManager.class_4534.ONE;
        GlStateManager.class_4535 alphaSrc = GlStateManager.class_4535.ZERO;
        // Output alpha is dst alpha times alphaDst: opaque writes 0, otherwise the existing alpha
        // is kept.
        GlStateManager.class_4534 alphaDst = opaque ? GlStateManager.class_4534.ZERO : GlStateManager.class_4534.ONE;
        RenderSystem.blendFuncSeparate(colorSrc, colorDst, alphaSrc, alphaDst);
    }

    public static void useBlend(boolean obscurable, boolean opaque) {
        // Defaults visible to true.
        RenderUtils.useBlend(obscurable, opaque, true);
    }

    public static class BufferHelper {
        private float x0;
        private float x1;
        private float z0;
        private float z1;
        private boolean useTexture = false;
        private float u0 = 0.0f;
        private float v0 = 0.0f;
        private float u1 = 1.0f;
        private float v1 = 1.0f;

        public BufferHelper(float x0, float z0, float x1, float z1) {
            this.x0 = x0;
            this.z0 = z0;
            this.x1 = x1;
            this.z1 = z1;
        }

        /**
         * Centres the rectangle on the origin: rwidth 2 and rheight 1 give x from -2 to 2 and z
         * from -1 to 1.
         */
        public BufferHelper(float rwidth, float rheight) {
            this(-rwidth, -rheight, rwidth, rheight);
        }

        public BufferHelper(float radius) {
            this(radius, radius);
        }

        /**
         * Keeps the default UV range of 0 to 1.
         */
        public BufferHelper texture() {
            useTexture = true;
            return this;
        }

        public BufferHelper texture(float u0, float v0, float u1, float v1) {
            this.texture();
            this.u0 = u0;
            this.v0 = v0;
            this.u1 = u1;
            this.v1 = v1;
            return this;
        }

        private void genVertices(class_287 bb, Matrix4f matrix)  {
            // Extents are scaled by 100 and the plane is placed at y = -100, so radius 0.5 gives
            // corners at ±50.
            float DEPTH = 100.0f;

            // U follows z and v follows x: the z1 edge gets u0 and the x1 edge gets v1.
            bb.method_22918(matrix, x0 * DEPTH, -DEPTH, z1 * DEPTH).method_22913(u0, v0);
            bb.method_22918(matrix, x1 * DEPTH, -DEPTH, z1 * DEPTH).method_22913(u0, v1);
            bb.method_22918(matrix, x1 * DEPTH, -DEPTH, z0 * DEPTH).method_22913(u1, v1);
            bb.method_22918(matrix, x0 * DEPTH, -DEPTH, z0 * DEPTH).method_22913(u1, v0);
        }

        public class_9801 build(Matrix4f matrix) {
            class_293 format = useTexture ? class_290.field_1585 : class_290.field_1592;
            class_287 bb = setupBuffer(class_293.class_5596.field_27382, format);
            genVertices(bb, matrix);
            return(bb.method_60800());
        }

        public void draw(Matrix4f matrix) {
            // Builds a new buffer on every call; nothing is cached between draws.
            class_286.method_43433(build(matrix));
        }
    }

    // ==========
    //  class_10156
    // ==========
    public static class_10156 getPositionProgram() { return(class_10142.field_53875); }
    public static class_10156 getPositionColorProgram() { return(class_10142.field_53876); }
    public static class_10156 getPositionTexProgram() { return(class_10142.field_53879); }
    public static class_10156 getPositionTexColorProgram() { return(class_10142.field_53880); }

    // ==========
    //  class_8555
    // ==========

    public static class_8555 getStaticUsage() { return(class_8555.field_54340); }
    public static class_8555 getDynamicUsage() { return(class_8555.field_54339); }

    public static void setShaderTexture(class_2960 texture) {
        // Always binds to texture slot 0.
        RenderSystem.setShaderTexture(0, texture);
    }

    // Resolves a texture name to textures/<name>.png before binding it.
    public static void setShaderTextureWithName(class_2960 textureName) {
        // For example, a path of "sky/moon" becomes "textures/sky/moon.png".
        setShaderTexture(textureName.method_45138("textures/").method_48331(".png"));
    }

    public static void clearColorBuffer() {
        RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT);
    }

    public static void clearDepthBuffer() {
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT);
    }

}
