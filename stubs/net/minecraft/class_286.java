// Stand-in for Minecraft's BufferRenderer (intermediary class_286): only the member the mod calls.
// Drawing appends a record to RenderSystem.DRAWS instead of reaching a GPU.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_286 {
    /** drawWithGlobalProgram(builtBuffer) */
    public static void method_43433(class_9801 buffer) {
        RenderSystem.recordDraw("buffer", buffer);
    }
}
