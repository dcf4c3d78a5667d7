/*
 * A packet that tells clients to stop a named track over a number of fade-out ticks, laid out as
 * the name string followed by the tick count.
 */
package com.evsario.network.payload;

import java.util.Objects;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * SoundtrackManager sends 0 when it replaces a track with a different sound, and the track's own
 * fadeOutTicks from stopByName.
 */
public record StopPayload(String name, int fadeOutTicks) implements class_8710 {

    public static final class_2960 ID = Objects.requireNonNull(class_2960.method_12829("soundtrackplayer:stop"));

    public static final class_8710.class_9154<StopPayload> TYPE = new class_8710.class_9154<>(ID);
    public static final class_9139<class_9129, StopPayload> CODEC =
            new class_9139<>() {
                @Override
                public StopPayload decode(class_9129 buf) {
                    return StopPayload.decodeRaw(buf);
                }

                @Override
                public void encode(class_9129 buf, StopPayload v) {
                    StopPayload.encodeRaw(buf, v);
                }
            };

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public void sendTo(class_3222 p) { ServerPlayNetworking.send(p, this); }

    public static void encodeRaw(class_2540 buf, StopPayload v) {
        buf.method_10814(v.name);
        // Negative fades are written as 0, e.g. -5 goes out as 0; decodeRaw clamps again, so a
        // payload it builds never holds a negative value.
        buf.method_10804(Math.max(0, v.fadeOutTicks));
    }
    public static StopPayload decodeRaw(class_2540 buf) {
        return new StopPayload(buf.method_19772(), Math.max(0, buf.method_10816()));
    }
}
