// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a parameter type of the sky mixin, nothing more.
package net.minecraft;

public class class_4587 {
}
