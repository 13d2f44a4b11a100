// Stand-in for Minecraft's GlUsage (intermediary class_8555): only the constants the mod uses.
package net.minecraft;

public enum class_8555 {
    /** DYNAMIC_WRITE */
    field_54339,
    /** STATIC_WRITE */
    field_54340
}
