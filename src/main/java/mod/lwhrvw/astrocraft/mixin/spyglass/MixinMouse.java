/*
 * Routes mouse input through SpyglassManager while the spyglass is in use. Scroll wheel events can
 * be taken over for zoom, and both look deltas are slowed as the zoom grows.
 */
package mod.lwhrvw.astrocraft.mixin.spyglass;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.SpyglassManager;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_312.class)
public class MixinMouse {
    @WrapMethod(method = "onMouseScroll")
    public void onMouseScroll(long window, double horizontal, double vertical, Operation<Void> original) {
        // Scroll reaches the game unless three things hold: zoom is enabled in config, the
        // spyglass is in use, and SpyglassManager.onMouseScroll reports that it consumed the
        // event.
        if (Astrocraft.CONFIG.enableSpyglassZoom && SpyglassManager.isInUse()) {
            if (SpyglassManager.onMouseScroll(vertical)) {
                return;
            }
        }

        original.call(window, horizontal, vertical);
    }

    @ModifyVariable(method = "updateMouse", ordinal = 3, at = @At("STORE"))
    public double modifySensitivityX(double deltaX) {
        // Divides by the zoom and multiplies by 10. A zoom of 10 leaves the delta unchanged and a
        // zoom of 20 halves it, so aim speed follows the magnification.
        return SpyglassManager.isInUse() ? deltaX / SpyglassManager.getZoom() * 10.0 : deltaX;
    }

    /**
     * Rescales the vertical mouse delta by zoom, the same rule as the horizontal one.
     */
    @ModifyVariable(method = "updateMouse", ordinal = 4, at = @At("STORE"))
    public double modifySensitivityY(double deltaY) {
        return SpyglassManager.isInUse() ? deltaY / SpyglassManager.getZoom() * 10.0 : deltaY;
    }

}
