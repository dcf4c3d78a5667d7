/*
 * Implemented by ChannelMixin on class_4224; SoundEnginePlayMixin casts channels to it.
 */
package com.evsario.client.sound;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface IChannelExt {
    void soundtrack$applySeekAndPitch(float seekSeconds, float pitch);
}
