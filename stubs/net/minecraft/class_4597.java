// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597): a parameter type of the sky mixin, nothing more.
package net.minecraft;

public class class_4597 {
}
