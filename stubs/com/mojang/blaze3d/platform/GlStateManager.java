// Stand-in for Minecraft's GlStateManager (com.mojang.blaze3d): only the blend factor enums the mod
// uses (SrcFactor is class_4535, DstFactor is class_4534), each with its OpenGL value.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

public class GlStateManager {
    /** SrcFactor */
    public enum class_4535 {
        ZERO(GL11.GL_ZERO),
        ONE(GL11.GL_ONE),
        SRC_ALPHA(GL11.GL_SRC_ALPHA),
        DST_ALPHA(GL11.GL_DST_ALPHA),
        ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA);

        public final int value;

        class_4535(int value) {
            this.value = value;
        }
    }

    /** DstFactor */
    public enum class_4534 {
        ZERO(GL11.GL_ZERO),
        ONE(GL11.GL_ONE),
        ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA);

        public final int value;

        class_4534(int value) {
            this.value = value;
        }
    }
}
