// Stand-in for Minecraft's VertexBuffer (intermediary class_291): only the members the mod calls.
// It keeps the uploaded buffer; drawing appends a record to RenderSystem.DRAWS.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;

public class class_291 {
    private static class_291 bound;

    private final class_8555 usage;
    private class_9801 uploaded;
    private boolean closed;

    public class_291(class_8555 usage) {
        this.usage = usage;
    }

    public class_8555 usage() {
        return usage;
    }

    /** bind(); a closed buffer can't be bound. */
    public void method_1353() {
        if (closed) {
            throw new IllegalStateException("Vertex buffer is closed");
        }
        bound = this;
    }

    /** unbind() */
    public static void method_1354() {
        bound = null;
    }

    /** upload(builtBuffer): keeps the buffer; the vertex buffer must be bound. */
    public void method_1352(class_9801 buffer) {
        if (bound != this) {
            throw new IllegalStateException("Vertex buffer is not bound");
        }
        uploaded = buffer;
    }

    /** draw(viewMatrix, projectionMatrix, program); nothing is drawn before an upload. */
    public void method_34427(Matrix4f view, Matrix4f projection, class_5944 program) {
        if (bound != this) {
            throw new IllegalStateException("Vertex buffer is not bound");
        }
        // View, projection and program are ignored here; Minecraft sets the matrices on the
        // program before drawing.
        if (uploaded != null) {
            RenderSystem.recordDraw("vertexbuffer", uploaded);
        }
    }

    /** close(): frees the buffer. */
    public void close() {
        closed = true;
        uploaded = null;
    }
}
