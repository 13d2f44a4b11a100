package mod.lwhrvw.astrocraft.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import mod.lwhrvw.astrocraft.LightingManager;

import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Contains mixins used by the background renderer.
 */
@Mixin(class_758.class)
public class MixinBackgroundRenderer
{
    /**
     * Handle the fog time of day.
     *
     * @param self the client world
     * @param tickDelta the tick
     */
    @WrapOperation(method = "getFogColor", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/world/ClientWorld;getSkyAngle(F)F"))
    private static float modifyFogSkyAngle(class_638 self, float tickDelta, Operation<Float> original)
    {
        // Replace the sky angle with the sunset altitude.
        return LightingManager.getSunsetAltitude();
    }
    
    /**
     * Handle the fog color.
     * 
     * @param fog the calculated fog brightness
     */
    @ModifyVariable(method = "getFogColor", index = 15, at = @At("STORE"))
    private static float modifyFogColor(float fog)
    {
        // Index 15 picks one local variable slot in getFogColor. If the target method's locals
        // change, this index must be checked again.
        return LightingManager.getFogBrightness();
    }

    /**
     * Handle the sunset fog color.
     * 
     * @param fog the calculated fog brightness
     */
    @ModifyVariable(method = "getFogColor", index = 21, at = @At(value = "STORE", ordinal = 1))
    private static float modifySunsetFog(float fog)
    {
        // Ordinal 1 targets the second store to slot 21. The sunset fog is tied to the sky
        // brightness rather than to the fog brightness.
        return LightingManager.getSkyBrightness();
    }
}
