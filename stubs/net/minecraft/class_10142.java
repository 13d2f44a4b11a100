// Stand-in for Minecraft's ShaderProgramKeys (intermediary class_10142): only the keys the mod uses.
package net.minecraft;

public class class_10142 {
    /** POSITION */
    public static final class_10156 field_53875 = new class_10156("POSITION");
    /** POSITION_COLOR */
    public static final class_10156 field_53876 = new class_10156("POSITION_COLOR");
    /** POSITION_TEX */
    public static final class_10156 field_53879 = new class_10156("POSITION_TEX");
    /** POSITION_TEX_COLOR */
    public static final class_10156 field_53880 = new class_10156("POSITION_TEX_COLOR");
}
