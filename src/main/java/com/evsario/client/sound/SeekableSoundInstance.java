/*
 * Instances implementing this have their seek offset and pitch applied by SoundEnginePlayMixin
 * after method_4854.
 */
package com.evsario.client.sound;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface SeekableSoundInstance {
    float soundtrack$getSeekSeconds();
    float soundtrack$getPitch();
}
