package mod.lwhrvw.astrocraft.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.LightingManager;
import mod.lwhrvw.astrocraft.config.AstrocraftConfig;

import net.minecraft.class_3532;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Contains mixins used by the client world.
 */
@Mixin(class_638.class)
public class MixinClientWorld
{
    /** Reference for the configuration class. */
    @Unique
    private static final AstrocraftConfig CONFIG = Astrocraft.CONFIG;

    /** Sun angle for this frame */
    @Unique
    private float skyAngle;

    /** The custom sky rotation  angle */
    @Unique
    private float customStarsSkyAngle;

    /** Calculate the sky color brightness. */
    @ModifyVariable(method = "getSkyColor", ordinal = 2, at = @At(value = "STORE", ordinal = 1))
    private float modifySkyBrightness(float skyBrightness)
    {
        // Clamping keeps the sky color multiplier in 0 to 1 even if the lighting manager returns a
        // value outside that span.
        return class_3532.method_15363(LightingManager.getSkyBrightness(), 0.0F, 1.0F);
    }

    /** Calculate the cloud color brightness. */
    @ModifyVariable(method = "getCloudsColor", ordinal = 2, at = @At(value = "STORE", ordinal = 0))
    private float modifyCloudBrightness(float cloudBrightness)
    {
        // The clouds use the same clamped sky brightness as the sky color, so the two stay
        // matched.
        return class_3532.method_15363(LightingManager.getSkyBrightness(), 0.0F, 1.0F);
    }

    /** Calculate the star brightness from the calculated star visibility.
     *
     *  @param tickDelta the current tick
     */
    public float getStarBrightness(float tickDelta)
    {
        // The tick delta is ignored. The brightness comes only from the lighting manager's current
        // state.
        return class_3532.method_15363(LightingManager.getStarVisibility(), 0.0F, 1.0F);
    }

    /** Replaces the world's star brightness with the calculated one. */
    public float method_23787(float tickDelta)
    { return getStarBrightness(tickDelta); }


    /**
     * Handle the block brightness.
     *
     * @param blockBrightness the initial value
     */
    @ModifyVariable(method = "getSkyBrightness", ordinal = 2, at = @At(value = "STORE", ordinal = 0))
    public float modifyBlockBrightness(float blockBrightness)
    {
        // The stored value is inverted here, so a block brightness of 1 stores 0.
        return 1 - LightingManager.getBlockBrightness();
    }

    /**
     * Handle the ambient light brightness.
     *
     * @param skyBrightness the initial value
     */
    @ModifyReturnValue(method = "getSkyBrightness", at = @At("RETURN"))
    public float modifyAmbientBrightness(float skyBrightness)
    {
        // Lowest value of the original sky brightness.
        float defaultBrightness = 0.2F;

        // Span of the original sky brightness.
        float interval = 0.8F;

        // The original brightness rescaled to the range 0 to 1.
        float realSkyBrightness = (skyBrightness - defaultBrightness) / interval;

        // The configured ambient light as a fraction.
        float ambientLevel = 0.01F * Astrocraft.CONFIG.lightingOptions.ambientLight;

        // The real brightness scaled between the ambient level and maximum daylight.
        float newBrightness = realSkyBrightness * (1 - ambientLevel) + ambientLevel;

        // With ambient light at 10, the original minimum of 0.2 maps to 0.1 and the maximum of 1.0
        // stays 1.0. Inputs below 0.2 would fall below the ambient level.
        return newBrightness;
    }
}
