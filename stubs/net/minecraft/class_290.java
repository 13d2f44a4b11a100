// Stand-in for Minecraft's VertexFormats (intermediary class_290): only the formats the mod uses.
package net.minecraft;

public class class_290 {
    /** POSITION */
    public static final class_293 field_1592 = new class_293("POSITION", false, false);
    /** POSITION_COLOR */
    public static final class_293 field_1576 = new class_293("POSITION_COLOR", true, false);
    /** POSITION_TEXTURE */
    public static final class_293 field_1585 = new class_293("POSITION_TEXTURE", false, true);
}
