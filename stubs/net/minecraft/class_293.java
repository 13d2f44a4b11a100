// Stand-in for Minecraft's VertexFormat (intermediary class_293) and its DrawMode (class_5596):
// only the members the mod uses.
package net.minecraft;

/**
 * Keeps only a name and two flags, not Minecraft's element list; DrawMode keeps three of its
 * modes.
 */
public class class_293 {
    private final String name;
    private final boolean hasColor;
    private final boolean hasTexture;

    public class_293(String name, boolean hasColor, boolean hasTexture) {
        this.name = name;
        this.hasColor = hasColor;
        this.hasTexture = hasTexture;
    }

    public String getName() {
        return name;
    }

    public boolean hasColor() {
        return hasColor;
    }

    public boolean hasTexture() {
        return hasTexture;
    }

    @Override
    public String toString() {
        return name;
    }

    /** DrawMode */
    public enum class_5596 {
        field_29344("DEBUG_LINES"),
        field_27379("TRIANGLES"),
        field_27382("QUADS");

        private final String label;

        class_5596(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }
}
