// Stand-in for Minecraft's StaticSound: a sound's decoded samples and their format, put into OpenAL buffers
// when first played.
package net.minecraft;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import org.lwjgl.openal.AL10;

public class class_4231 {
    private ByteBuffer field_18916;
    private final AudioFormat field_18917;
    private int buffer;
    private int[] chunks;

    public class_4231(ByteBuffer sample, AudioFormat format) {
        this.field_18916 = sample;
        this.field_18917 = format;
    }

    private int upload(int from, int length) {
        int id = AL10.alGenBuffers();
        int format = field_18917.getChannels() == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;
        AL10.alBufferData(id, format, field_18916.slice(from, length), (int) field_18917.getSampleRate());
        return id;
    }

    /** The whole sound in one buffer. */
    public int buffer() {
        if (buffer == 0) buffer = upload(0, field_18916.remaining());
        return buffer;
    }

    /** The sound in buffers of a second each, as a streaming source queues them. */
    public int[] chunks() {
        if (chunks == null) {
            int second = field_18917.getFrameSize() * (int) field_18917.getFrameRate();
            int total = field_18916.remaining();
            chunks = new int[(total + second - 1) / second];
            for (int i = 0; i < chunks.length; i++) chunks[i] = upload(i * second, Math.min(second, total - i * second));
        }
        return chunks;
    }
}
