/*
 * Cancels updateFovMultiplier at its ninth field access (ordinal 8), so everything that method
 * would do from that point on is skipped each time it runs.
 */
package mod.lwhrvw.astrocraft.mixin.spyglass;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class MixinGameRenderer {
    @Inject(
            method = "updateFovMultiplier",
            at = @At(value = "FIELD", ordinal = 8),
            cancellable = true
    )
    public void disableFovClamping(CallbackInfo ci) {
        ci.cancel();
    }
}
