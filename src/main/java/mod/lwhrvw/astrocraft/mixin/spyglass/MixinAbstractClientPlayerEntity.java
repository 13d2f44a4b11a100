/*
 * Multiplies the value returned by the targeted class's getFovMultiplier by
 * SpyglassManager.getFovMultiplier(), so the spyglass zoom scales the field of view on top of what
 * the game computed.
 */
package mod.lwhrvw.astrocraft.mixin.spyglass;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.mojang.authlib.GameProfile;

import mod.lwhrvw.astrocraft.SpyglassManager;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_638;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_742.class)
public abstract class MixinAbstractClientPlayerEntity extends class_1657 {
    /**
     * Only mirrors the superclass constructor, so this abstract mixin compiles against class_1657.
     */
    public MixinAbstractClientPlayerEntity(class_638 level, class_2338 pos, float yRot, GameProfile gameProfile) {
        super(level, pos, yRot, gameProfile);
    }

    @ModifyReturnValue(method = "getFovMultiplier", at = @At("RETURN"))
    public float modifyFovMultiplier(float original) {
        return original * SpyglassManager.getFovMultiplier();
    }
}
