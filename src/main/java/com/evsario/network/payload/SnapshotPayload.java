/*
 * A packet that gives a player the full list of active tracks along with a server time in epoch
 * milliseconds. encodeRaw and decodeRaw fix the layout: the time comes first, then the count, then
 * each track in ActiveSoundtrack's own raw encoding. The codec and sendTo only route to these two
 * methods.
 */
package com.evsario.network.payload;

import com.evsario.state.ActiveSoundtrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SnapshotPayload(List<ActiveSoundtrack> tracks, long serverNowEpochMs) implements class_8710 {

    public static final class_2960 ID = Objects.requireNonNull(class_2960.method_12829("soundtrackplayer:snapshot"));
    public static final class_8710.class_9154<SnapshotPayload> TYPE = new class_8710.class_9154<>(ID);

    public static final class_9139<class_9129, SnapshotPayload> CODEC =
            new class_9139<>() {
                @Override
                public SnapshotPayload decode(class_9129 buf) {
                    return SnapshotPayload.decodeRaw(buf);
                }

                @Override
                public void encode(class_9129 buf, SnapshotPayload v) {
                    SnapshotPayload.encodeRaw(buf, v);
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public void sendTo(class_3222 p) {
        ServerPlayNetworking.send(p, this);
    }

    public static void encodeRaw(class_2540 buf, SnapshotPayload p) {
        buf.method_10791(p.serverNowEpochMs);
        // The count must come before the tracks because decodeRaw reads it to know how many to
        // decode; an empty list writes 0 and decodes back to an empty list.
        buf.method_10804(p.tracks.size());
        for (ActiveSoundtrack t : p.tracks) {
            ActiveSoundtrack.encodeRaw(buf, t);
        }
    }

    public static SnapshotPayload decodeRaw(class_2540 buf) {
        long serverNow = buf.method_10792();
        int n = buf.method_10816();
        // n only sizes the list, and the tracks are read back in the order they were written.
        List<ActiveSoundtrack> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(ActiveSoundtrack.decodeRaw(buf));
        }
        return new SnapshotPayload(list, serverNow);
    }
}
