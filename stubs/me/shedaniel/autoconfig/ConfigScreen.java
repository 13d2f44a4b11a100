// Stand-in for the config screen the AutoConfig library builds: a plain screen for one config
// class that goes back to its parent when closed, no more.
package me.shedaniel.autoconfig;

import net.minecraft.class_437;

public class ConfigScreen extends class_437 {
    private final class_437 parent;
    private final ConfigHolder<?> holder;

    ConfigScreen(class_437 parent, ConfigHolder<?> holder) {
        this.parent = parent;
        this.holder = holder;
    }

    public class_437 getParent() {
        return parent;
    }

    public ConfigHolder<?> getHolder() {
        return holder;
    }

    /** Saves the config and gives the screen to show next: the parent. */
    public class_437 close() {
        holder.save();
        return parent;
    }
}
