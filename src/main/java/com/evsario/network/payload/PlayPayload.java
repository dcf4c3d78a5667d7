/*
 * A packet that announces one track to play. Its wire format is entirely
 * ActiveSoundtrack.encodeRaw and decodeRaw, so changing those changes this packet.
 */
package com.evsario.network.payload;

import com.evsario.state.ActiveSoundtrack;

import java.util.Objects;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PlayPayload(ActiveSoundtrack track) implements class_8710 {

    public static final class_2960 ID = Objects.requireNonNull(class_2960.method_12829("soundtrackplayer:play"));
    public static final class_8710.class_9154<PlayPayload> TYPE = new class_8710.class_9154<>(ID);

    public static final class_9139<class_9129, PlayPayload> CODEC =
            new class_9139<>() {
                @Override
                public PlayPayload decode(class_9129 buf) {
                    return new PlayPayload(ActiveSoundtrack.decodeRaw(buf));
                }

                @Override
                public void encode(class_9129 buf, PlayPayload v) {
                    ActiveSoundtrack.encodeRaw(buf,v.track);
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Sends this payload to one player through Fabric's server networking; SoundtrackManager
     * passes it to broadcast as a method reference to reach every player.
     */
    public void sendTo(class_3222 p) {
        ServerPlayNetworking.send(p,this);
    }
}
