// Stand-in for Minecraft's BufferBuilder (intermediary class_287): only the members the mod calls.
// It keeps the vertices it is given (position, colour, texture coordinates) in a plain list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 {
    /** One finished vertex. Colour defaults to opaque white and texture coordinates to 0. */
    public record Vertex(Vector3f pos, float r, float g, float b, float a, float u, float v) {
    }

    private final class_293.class_5596 mode;
    private final class_293 format;
    private final List<Vertex> vertices = new ArrayList<>();
    private boolean building = true;

    public class_287(class_293.class_5596 mode, class_293 format) {
        this.mode = mode;
        this.format = format;
    }

    /** vertex(Vector3f): starts a new vertex at this position. */
    public class_287 method_60830(Vector3f pos) {
        if (!building) {
            throw new IllegalStateException("Buffer already ended");
        }
        // Colour and texture get defaults here; Minecraft throws when a vertex lacks an element
        // its format needs.
        vertices.add(new Vertex(new Vector3f(pos), 1f, 1f, 1f, 1f, 0f, 0f));
        return this;
    }

    /** vertex(Matrix4f, x, y, z): starts a new vertex at the point transformed by the matrix. */
    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        return method_60830(matrix.transformPosition(x, y, z, new Vector3f()));
    }

    /** color(r, g, b, a) of the current vertex. */
    public class_287 method_22915(float r, float g, float b, float a) {
        Vertex last = current();
        // Kept for every format; Minecraft writes colour only when the format has it.
        vertices.set(vertices.size() - 1, new Vertex(last.pos(), r, g, b, a, last.u(), last.v()));
        return this;
    }

    /** color(int argb) of the current vertex. */
    public class_287 method_39415(int argb) {
        float a = ((argb >>> 24) & 0xff) / 255f;
        float r = ((argb >>> 16) & 0xff) / 255f;
        float g = ((argb >>> 8) & 0xff) / 255f;
        float b = (argb & 0xff) / 255f;
        return method_22915(r, g, b, a);
    }

    /** texture(u, v) of the current vertex. */
    public class_287 method_22913(float u, float v) {
        Vertex last = current();
        vertices.set(vertices.size() - 1, new Vertex(last.pos(), last.r(), last.g(), last.b(), last.a(), u, v));
        return this;
    }

    /** end(): the built buffer; throws when no vertex was given. */
    public class_9801 method_60800() {
        class_9801 built = method_60794();
        if (built == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return built;
    }

    /** endNullable(): the built buffer, or null when no vertex was given. */
    public class_9801 method_60794() {
        if (!building) {
            throw new IllegalStateException("Buffer already ended");
        }
        building = false;
        if (vertices.isEmpty()) {
            return null;
        }
        return new class_9801(mode, format, List.copyOf(vertices));
    }

    private Vertex current() {
        if (!building) {
            throw new IllegalStateException("Buffer already ended");
        }
        if (vertices.isEmpty()) {
            throw new IllegalStateException("Not building a vertex");
        }
        return vertices.get(vertices.size() - 1);
    }
}
