/*
 * Intercepts class_1144.method_4881 and, when ClientSoundtrackPlayer.keepAliveOutsideWorld() is
 * true, reaches the engine through SoundManagerAccessor, reads its instance map through
 * SoundEngineAccessor, and passes each non-soundtrack instance to the manager's method_4870 before
 * cancelling the original. When the flag is false, the original runs unchanged.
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
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the client-only "keep alive outside world" flag is set, stopping all
 * sounds on the sound manager stops every sound except soundtrack instances.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1144.class)
public abstract class SoundManagerStopAllMixin {

    @Inject(method = "method_4881", at = @At("HEAD"), cancellable = true, require = 0)
    private void soundtrack$stopKeepSoundtracks(CallbackInfo ci) {
        soundtrack$keepOnlySoundtracks(ci);
    }

    /**
     * Every path past the flag check cancels the original, so with the flag set method_4881's own
     * body never runs, even when the map is empty.
     */
    private void soundtrack$keepOnlySoundtracks(CallbackInfo ci) {
        if (!ClientSoundtrackPlayer.keepAliveOutsideWorld()) {
            return;
        }

        class_1144 manager = (class_1144) (Object) this;
        SoundManagerAccessor managerAccessor = (SoundManagerAccessor) manager;
        SoundEngineAccessor engine = ((SoundEngineAccessor) managerAccessor.soundtrack$getSoundEngine());
        Map<class_1113, ?> instanceToChannel = engine.soundtrack$getInstanceToChannel();
        if (instanceToChannel == null || instanceToChannel.isEmpty()) {
            ci.cancel();
            return;
        }

        // A snapshot of the keys is iterated, so passing instances to method_4870 cannot disturb
        // the loop if that call edits the map.
        List<class_1113> stopping = new ArrayList<>(instanceToChannel.keySet());
        for (class_1113 instance : stopping) {
            if (instance instanceof SoundtrackSoundInstance) {
                continue;
            }
            manager.method_4870(instance);
        }

        ci.cancel();
    }
}
