/*
 * Both handlers return without effect unless ClientSoundtrackPlayer.keepAliveOutsideWorld() is
 * true. With the flag set, the method_4843 handler copies the engine's instance keys, passes each
 * non-soundtrack instance to method_19753 and cancels the original; those calls go through the
 * second handler, which cancels only for SoundtrackSoundInstance.
 */
package com.evsario.client.mixin;

import com.evsario.client.sound.ClientSoundtrackPlayer;
import com.evsario.client.sound.SoundtrackSoundInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the client-only "keep alive outside world" flag is set, stopping all
 * sounds on the sound engine stops every sound except soundtrack instances,
 * and stopping a single soundtrack instance is skipped.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public abstract class SoundEngineStopAllMixin {

    /**
     * require = 0 makes a failed match non-fatal, so the hook is simply absent when method_4843
     * cannot be found.
     */
    @Inject(method = "method_4843", at = @At("HEAD"), cancellable = true, require = 0)
    private void soundtrack$stopAllKeepSoundtracks(CallbackInfo ci) {
        if (!ClientSoundtrackPlayer.keepAliveOutsideWorld()) {
            return;
        }
        Map<class_1113, ?> instanceToChannel = ((SoundEngineAccessor) this).soundtrack$getInstanceToChannel();
        // With nothing mapped there is nothing to stop, so the original is cancelled outright.
        if (instanceToChannel == null || instanceToChannel.isEmpty()) {
            ci.cancel();
            return;
        }

        class_1140 engine = (class_1140) (Object) this;
        // A copy of the keys is iterated, so the loop stays valid even if method_19753 changes the
        // map.
        List<class_1113> stopping = new ArrayList<>(instanceToChannel.keySet());
        for (class_1113 instance : stopping) {
            if (instance instanceof SoundtrackSoundInstance) {
                continue;
            }
            engine.method_19753(instance);
        }

        // Cancelling here means method_4843's own body never runs while the flag is set.
        ci.cancel();
    }

    @Inject(method = "method_19753", at = @At("HEAD"), cancellable = true, require = 0)
    private void soundtrack$skipStopSoundtrack(class_1113 sound, CallbackInfo ci) {
        if (!ClientSoundtrackPlayer.keepAliveOutsideWorld()) {
            return;
        }
        if (sound instanceof SoundtrackSoundInstance) {
            ci.cancel();
        }
    }
}
