// Stand-in for Minecraft's Fog (intermediary class_9958): a parameter type of the sky mixin, nothing more.
package net.minecraft;

public class class_9958 {
}
