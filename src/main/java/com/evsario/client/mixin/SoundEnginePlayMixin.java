/*
 * After class_1140.method_4854 runs for an instance that implements SeekableSoundInstance, looks
 * up the instance's handle in the engine's instance-to-channel map and passes a callback to
 * method_19735 that applies the instance's seek offset and pitch through IChannelExt. Other
 * instances, and instances with no handle, are left untouched.
 */
package com.evsario.client.mixin;

import com.evsario.client.sound.IChannelExt;
import com.evsario.client.sound.SeekableSoundInstance;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public abstract class SoundEnginePlayMixin {

    @Inject(method = "method_4854", at = @At("TAIL"))
    private void soundtrack$applySeekOnPlay(class_1113 sound, CallbackInfoReturnable<?> cir) {
        if (!(sound instanceof SeekableSoundInstance seekable)) return;

        class_4235.class_4236 handle = ((SoundEngineAccessor) this)
                .soundtrack$getInstanceToChannel()
                .get(sound);

        // A missing handle means the map holds no entry for this instance, so there is no channel
        // to adjust.
        if (handle == null) return;

        // Both values are read into locals here, so the callback uses what the instance reported
        // at this point even if it runs later.
        float seek = seekable.soundtrack$getSeekSeconds();
        float pitch = seekable.soundtrack$getPitch();

        // Runs on the channel once it has been set up
        handle.method_19735(channel -> {
            ((IChannelExt) channel).soundtrack$applySeekAndPitch(seek, pitch);
        });
    }
}
