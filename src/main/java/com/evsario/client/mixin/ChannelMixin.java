/*
 * Adds to class_4224 an IChannelExt method that sets pitch and a playback offset in seconds
 * directly on the OpenAL source whose id is held in field_18893.
 */
package com.evsario.client.mixin;

import com.evsario.client.sound.IChannelExt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4224;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Environment(EnvType.CLIENT)
@Mixin(class_4224.class)
public abstract class ChannelMixin implements IChannelExt {

    @Shadow @Final private int field_18893;

    @Unique
    @Override
    public void soundtrack$applySeekAndPitch(float seekSeconds, float pitch) {
        // A pitch of 1.00005 counts as 1 and is left alone, and zero or negative pitch is ignored,
        // so the source keeps its existing pitch.
        if (pitch > 0.0F && Math.abs(pitch - 1.0F) > 0.0001F) {
            AL10.alSourcef(this.field_18893, AL10.AL_PITCH, pitch);
        }

        if (seekSeconds > 0.0F) {
            AL10.alSourcef(this.field_18893, AL11.AL_SEC_OFFSET, seekSeconds);
        }

        // Reading the error also clears it, so an error raised by the calls above is not seen by
        // later OpenAL error checks.
        AL10.alGetError();
    }

}
