// Stand-in for Minecraft's ResourceType (intermediary class_3264): only the client resources type.
package net.minecraft;

/**
 * Minecraft's ResourceType also has SERVER_DATA.
 */
public enum class_3264 {
    /** CLIENT_RESOURCES */
    field_14188
}
