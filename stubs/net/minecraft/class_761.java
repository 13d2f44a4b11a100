// Stand-in for Minecraft's WorldRenderer (intermediary class_761): a mixin target only, no members.
package net.minecraft;

public class class_761 {
}
