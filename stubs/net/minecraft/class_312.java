// Stand-in for Minecraft's Mouse (intermediary class_312): a mixin target only, no members.
package net.minecraft;

public class class_312 {
}
