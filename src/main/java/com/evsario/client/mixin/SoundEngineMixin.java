package com.evsario.client.mixin;

import com.evsario.client.sound.SeekableSoundInstance;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1111;
import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public abstract class SoundEngineMixin {

    //Intercepts the clients select logic to force 'shouldStream' to be true if the given instance is an instance of the SeekableSoundInstance
    @ModifyExpressionValue(
            method = "method_4854",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1111;method_4769()Z")
    )
    private boolean soundtrack$forceStream(boolean original, @Local class_1113 instance, @Local class_1111 sound) {
        // The sound's own streaming flag is kept, so sounds already set to stream are unchanged.
        // Only a SeekableSoundInstance is forced to stream, whatever its sound definition says.
        return original || instance instanceof SeekableSoundInstance;
    }

}
