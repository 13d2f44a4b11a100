// Stand-in for Minecraft's SoundEvents (intermediary class_3417): only the sound the mod plays.
package net.minecraft;

public class class_3417 {
    /** ITEM_SPYGLASS_USE */
    public static final class_3414 field_26972 = new class_3414(class_2960.method_60655("minecraft", "item.spyglass.use"));
}
