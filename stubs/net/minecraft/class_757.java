// Stand-in for Minecraft's GameRenderer (intermediary class_757): a mixin target only, no members.
package net.minecraft;

public class class_757 {
}
