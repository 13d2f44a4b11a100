// Stand-in for Minecraft's BuiltBuffer (intermediary class_9801): only what the mod and the
// stand-in renderer need. It holds the draw mode, the vertex format and the vertices.
package net.minecraft;

import java.util.List;

/**
 * Minecraft's BuiltBuffer owns native memory freed by close(); this has none.
 */
public final class class_9801 {
    private final class_293.class_5596 mode;
    private final class_293 format;
    private final List<class_287.Vertex> vertices;

    public class_9801(class_293.class_5596 mode, class_293 format, List<class_287.Vertex> vertices) {
        this.mode = mode;
        this.format = format;
        this.vertices = List.copyOf(vertices);
    }

    public class_293.class_5596 mode() {
        return mode;
    }

    public class_293 format() {
        return format;
    }

    public List<class_287.Vertex> vertices() {
        return vertices;
    }

    public int vertexCount() {
        return vertices.size();
    }
}
