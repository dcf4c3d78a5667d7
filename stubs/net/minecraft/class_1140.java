// Stand-in for Minecraft's SoundSystem: plays sound instances on OpenAL through a loopback device, so that no
// sound card is needed and time moves only as the host renders samples.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.SOFTLoopback;

public class class_1140 {
    public enum class_11518 {
        field_60954,
        field_60955,
        field_60956
    }

    /** What OpenAL reports for one playing sound. */
    public record Playing(class_1113 instance, float gain, float pitch, float offset, boolean streamed) {
    }

    private static final int RATE = 44100;
    private final class_1144 manager;
    private final class_315 options;
    private final class_4237 field_18947 = new class_4237();
    private final Map<class_1113, class_4235.class_4236> field_18950 = new LinkedHashMap<>();
    private final class_5819 random = class_5819.method_43047();
    private final long device = SOFTLoopback.alcLoopbackOpenDeviceSOFT((ByteBuffer) null);
    private final ShortBuffer mix = BufferUtils.createShortBuffer(RATE / 20 * 2);

    public class_1140(class_1144 manager, class_315 options) {
        this.manager = manager;
        this.options = options;
        long context = ALC10.alcCreateContext(device, new int[] {SOFTLoopback.ALC_FORMAT_CHANNELS_SOFT, SOFTLoopback.ALC_STEREO_SOFT,
                SOFTLoopback.ALC_FORMAT_TYPE_SOFT, SOFTLoopback.ALC_SHORT_SOFT, ALC10.ALC_FREQUENCY, RATE, 0});
        ALC10.alcMakeContextCurrent(context);
        AL.createCapabilities(ALC.createCapabilities(device));
    }

    private float gain(class_1113 instance) {
        // The MASTER slider is read like any other category and applied to each source here.
        // Minecraft sets the master volume as the listener's gain instead.
        return Math.max(0.0f, Math.min(1.0f, instance.method_4781() * options.method_1630(instance.getCategory())));
    }

    private static float pitch(class_1113 instance) {
        return Math.max(0.5f, Math.min(2.0f, instance.getPitch()));
    }

    public class_11518 method_4854(class_1113 instance) {
        class_1146 set = manager.method_4869(instance.getId());
        if (set == null) {
            System.out.println("[sound] unknown sound event " + instance.getId());
            return class_11518.field_60956;
        }
        class_1111 sound = set.method_4887(random);
        if (gain(instance) == 0.0f && !instance.method_4785()) return class_11518.field_60956;
        boolean stream = sound.method_4769();
        // Streamed sounds go through the same whole-file load as static ones and are only split
        // into buffers afterwards. Minecraft decodes a streamed sound bit by bit from an audio
        // stream.
        class_4231 data = field_18947.method_19743(sound.method_4766()).exceptionally(e -> null).join();
        if (data == null) {
            System.out.println("[sound] cannot load " + sound.method_4766());
            return class_11518.field_60956;
        }
        class_4224 source = new class_4224();
        source.setVolume(gain(instance));
        source.setPitch(pitch(instance));
        source.play(data, stream, instance.isRepeatable());
        field_18950.put(instance, new class_4235.class_4236(source));
        System.out.println("[sound] start " + instance.getId() + " (" + sound.method_4767() + (stream ? ", streamed)" : ")"));
        return class_11518.field_60954;
    }

    public void method_19753(class_1113 instance) {
        class_4235.class_4236 handle = field_18950.remove(instance);
        if (handle != null) {
            handle.source().close();
            System.out.println("[sound] stop " + instance.getId());
        }
    }

    public void method_4843() {
        for (class_1113 instance : List.copyOf(field_18950.keySet())) method_19753(instance);
    }

    public boolean isPlaying(class_1113 instance) { return field_18950.containsKey(instance); }

    /** Ticks the tickable sounds, sets their gain and pitch, and drops the sounds that have ended. */
    public void tick() {
        for (Map.Entry<class_1113, class_4235.class_4236> e : List.copyOf(field_18950.entrySet())) {
            class_4224 source = e.getValue().source();
            if (e.getKey() instanceof class_1117 tickable) {
                tickable.method_16896();
                if (tickable.method_4793()) {
                    method_19753(tickable);
                    continue;
                }
                source.setVolume(gain(tickable));
                source.setPitch(pitch(tickable));
            }
            if (source.isStopped()) method_19753(e.getKey());
        }
    }

    /** Lets one tick of time pass on the device. */
    public void render() {
        SOFTLoopback.alcRenderSamplesSOFT(device, mix.clear(), RATE / 20);
    }

    public List<Playing> playing() {
        List<Playing> out = new ArrayList<>();
        field_18950.forEach((instance, handle) -> {
            int source = handle.source().pointer();
            out.add(new Playing(instance, AL10.alGetSourcef(source, AL10.AL_GAIN), AL10.alGetSourcef(source, AL10.AL_PITCH),
                    AL10.alGetSourcef(source, AL11.AL_SEC_OFFSET), AL10.alGetSourcei(source, AL11.AL_SOURCE_TYPE) == AL11.AL_STREAMING));
        });
        return out;
    }
}
