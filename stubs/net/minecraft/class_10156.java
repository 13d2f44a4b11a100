// Stand-in for Minecraft's ShaderProgramKey (intermediary class_10156): a named key, no more.
package net.minecraft;

public record class_10156(String name) {
}
