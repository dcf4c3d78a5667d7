/*
 * Holds one soundtrack's playback settings and converts them in two ways. CODEC is for saved data
 * and also accepts older boolean fade flags and a 'speed' field. encodeRaw and decodeRaw move the
 * fields through a buffer in one fixed order. elapsedSeconds turns the stored start time into a
 * playback position scaled by pitch.
 */
package com.evsario.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

// Tracks playback state: start time (epoch millis), fade durations,
// semantic name, and resolved sound id.
public record ActiveSoundtrack(
    String name,
    class_2960 soundId,
    long startTimeEpochMs,
    int fadeInTicks,
    int fadeOutTicks,
    boolean loop,
    float volume,
    float pitch
) {
    // Default legacy conversion. Older data may only have booleans.
    private static final int LEGACY_FADE_TICKS = 50;

    /**
     * Encoding always writes fadeIn, fadeOut and speed as absent and always writes pitch, so the
     * legacy keys are only ever read. On decode pitch wins over speed, and if both are missing
     * pitch is 1.0.
     */
    public static final Codec<ActiveSoundtrack> CODEC = RecordCodecBuilder.create(in -> in.group(
        Codec.STRING.fieldOf("name").forGetter(ActiveSoundtrack::name),
        class_2960.field_25139.fieldOf("sound").forGetter(ActiveSoundtrack::soundId),
        Codec.LONG.fieldOf("start").forGetter(ActiveSoundtrack::startTimeEpochMs),
        Codec.INT.optionalFieldOf("fadeInTicks", 0).forGetter(ActiveSoundtrack::fadeInTicks),
        Codec.INT.optionalFieldOf("fadeOutTicks", 0).forGetter(ActiveSoundtrack::fadeOutTicks),
        Codec.BOOL.optionalFieldOf("fadeIn").forGetter(s -> Optional.empty()),
        Codec.BOOL.optionalFieldOf("fadeOut").forGetter(s -> Optional.empty()),
        Codec.BOOL.optionalFieldOf("loop", false).forGetter(ActiveSoundtrack::loop),
        Codec.FLOAT.optionalFieldOf("volume", 1.0f).forGetter(ActiveSoundtrack::volume),
        // Older data may store 'speed' instead of 'pitch'
        Codec.FLOAT.optionalFieldOf("pitch").forGetter(s -> Optional.of(s.pitch())),
        Codec.FLOAT.optionalFieldOf("speed").forGetter(s -> Optional.empty())
    ).apply(in, (n, snd, start, fIn, fOut, legacyIn, legacyOut, loop, vol, pitch, speed) ->
        new ActiveSoundtrack(
            n,
            snd,
            start,
            normalizeFadeTicks(fIn, legacyIn),
            normalizeFadeTicks(fOut, legacyOut),
            loop,
            vol,
            pitch.orElse(speed.orElse(1.0f))
        )
    ));

    /**
     * The write order here is the wire format and must match decodeRaw step by step. Negative fade
     * ticks are sent as 0.
     */
    public static void encodeRaw(class_2540 buf, ActiveSoundtrack v) {
        buf.method_10814(v.name);
        writeId(buf, v.soundId);
        buf.method_10791(v.startTimeEpochMs);
        buf.method_10804(Math.max(0, v.fadeInTicks));
        buf.method_10804(Math.max(0, v.fadeOutTicks));
        buf.method_52964(v.loop);
        buf.method_52941(v.volume);
        buf.method_52941(v.pitch);
    }

    /**
     * Reads fields in encodeRaw's order and clamps fade ticks to 0 again, so a negative count from
     * the buffer never reaches the record.
     */
    public static ActiveSoundtrack decodeRaw(class_2540 buf) {
        String name = buf.method_19772();
        class_2960 sound = readId(buf);
        long start = buf.method_10792();
        int fadeInTicks = Math.max(0, buf.method_10816());
        int fadeOutTicks = Math.max(0, buf.method_10816());
        boolean loop = buf.readBoolean();
        float volume = buf.readFloat();
        float pitch = buf.readFloat();
        return new ActiveSoundtrack(name, sound, start, fadeInTicks, fadeOutTicks, loop, volume, pitch);
    }

    /**
     * A positive tick count always wins. Otherwise a legacy true flag gives 50 ticks, and false,
     * absent or non-positive gives 0. Example: fadeInTicks 0 with fadeIn true yields 50.
     */
    private static int normalizeFadeTicks(int ticks, Optional<Boolean> legacy) {
        if (ticks > 0) return ticks;
        return legacy.orElse(false) ? LEGACY_FADE_TICKS : 0;
    }

    private static void writeId(class_2540 buf, class_2960 id) { buf.method_10812(id); }
    private static class_2960 readId(class_2540 buf) { return buf.method_10810(); }

    /**
     * Time before the start counts as 0, and the result is scaled by pitch: start 1000, now 4000,
     * pitch 1.5 gives 3.0 × 1.5 = 4.5 seconds.
     */
    public float elapsedSeconds(long nowEpochMs) {
        long deltaMs = Math.max(0L, nowEpochMs - startTimeEpochMs);
        return (deltaMs / 1000.0f) * pitch;
    }
}
