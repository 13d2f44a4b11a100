package mod.lwhrvw.astrocraft.mixin;

import com.llamalad7.mixinextras.injector.WrapWithCondition;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.SkyRenderer;

import net.minecraft.class_10185;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;
import net.minecraft.class_9958;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Contains mixins used by the world renderer's sky pass.
 */
@Mixin(class_761.class)
public class MixinWorldRenderer
{
    /** Draws the real sky before the vanilla pieces. */
    @Inject(method = "renderSky", at = @At("HEAD"))
    private void renderRealSky(CallbackInfo ci)
    {
        // At HEAD, the real sky is drawn before any vanilla piece. This also updates the planets
        // and lighting once per sky pass.
        SkyRenderer.render();
    }

    /** Keeps the vanilla sun only when it is asked for. */
    @WrapWithCondition(method = "renderSky", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/SkyRendering;renderSun(FLnet/minecraft/client/render/VertexConsumerProvider;Lnet/minecraft/client/util/math/MatrixStack;)V"))
    private boolean drawVanillaSun(class_10185 sky, float alpha, class_4597 vertexConsumers, class_4587 matrices)
    {
        // Returning false skips only this call, and the rest of the vanilla sky still draws. The
        // config is read every frame, so a toggle takes effect at once.
        return Astrocraft.CONFIG.vanillaSun;
    }

    /** Keeps the vanilla moon only when it is asked for. */
    @WrapWithCondition(method = "renderSky", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/SkyRendering;renderMoon(IFLnet/minecraft/client/render/VertexConsumerProvider;Lnet/minecraft/client/util/math/MatrixStack;)V"))
    private boolean drawVanillaMoon(class_10185 sky, int phase, float alpha, class_4597 vertexConsumers, class_4587 matrices)
    {
        // As with the sun, only the moon call is skipped.
        return Astrocraft.CONFIG.vanillaMoon;
    }

    /** Keeps the vanilla stars only when they are asked for. */
    @WrapWithCondition(method = "renderSky", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/SkyRendering;renderStars(Lnet/minecraft/client/render/Fog;FLnet/minecraft/client/util/math/MatrixStack;)V"))
    private boolean drawVanillaStars(class_10185 sky, class_9958 fog, float brightness, class_4587 matrices)
    {
        // As with the sun, only the star call is skipped.
        return Astrocraft.CONFIG.enableVanillaStars;
    }
}
