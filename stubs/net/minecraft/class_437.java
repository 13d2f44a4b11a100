// Stand-in for Minecraft's Screen (intermediary class_437): a screen; the config screen stand-in extends it, no members.
package net.minecraft;

public class class_437 {
}
