// Stand-in for Minecraft's Source: one OpenAL source, fed one buffer, or a stream of queued buffers.
package net.minecraft;

import org.lwjgl.openal.AL10;

public class class_4224 {
    private final int field_18893 = AL10.alGenSources();

    public int pointer() { return field_18893; }

    public void play(class_4231 sound, boolean stream, boolean loop) {
        if (stream) {
            // Every chunk is queued at once. Minecraft's streaming source queues a few buffers and
            // refills them as they finish playing.
            AL10.alSourceQueueBuffers(field_18893, sound.chunks());
        } else {
            AL10.alSourcei(field_18893, AL10.AL_BUFFER, sound.buffer());
        }
        AL10.alSourcei(field_18893, AL10.AL_LOOPING, loop ? AL10.AL_TRUE : AL10.AL_FALSE);
        AL10.alSourcePlay(field_18893);
    }

    public void setVolume(float volume) { AL10.alSourcef(field_18893, AL10.AL_GAIN, volume); }
    public void setPitch(float pitch) { AL10.alSourcef(field_18893, AL10.AL_PITCH, pitch); }
    public boolean isStopped() { return AL10.alGetSourcei(field_18893, AL10.AL_SOURCE_STATE) == AL10.AL_STOPPED; }

    public void close() {
        AL10.alSourceStop(field_18893);
        AL10.alDeleteSources(field_18893);
    }
}
