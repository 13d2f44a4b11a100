// Stand-in for Minecraft's BackgroundRenderer (intermediary class_758): a mixin target only, no members.
package net.minecraft;

public class class_758 {
}
