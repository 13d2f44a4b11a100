// Stand-in for Minecraft's SkyRendering (intermediary class_10185): a parameter type of the sky mixin, nothing more.
package net.minecraft;

public class class_10185 {
}
