/*
 * Defines the hello packet, which carries one protocol int, together with its type id and a codec
 * that reuses the raw read and write pair.
 */
package com.evsario.network.payload;

import java.util.Objects;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record HelloPayload(int protocol) implements class_8710 {
    public static final int CURRENT_PROTOCOL = 2;
    /**
     * requireNonNull makes class initialization fail with NullPointerException if method_12829
     * yields null.
     */
    public static final class_2960 ID = Objects.requireNonNull(class_2960.method_12829("soundtrackplayer:hello"));

    public static void encodeRaw(class_2540 buf, HelloPayload payload) {
        // decodeRaw must read exactly this single value, so changing one side breaks the other.
        buf.method_10804(payload.protocol);
    }

    public static HelloPayload decodeRaw(class_2540 buf) {
        return new HelloPayload(buf.method_10816());
    }

    /**
     * Static fields initialize in text order, so ID must stay declared above TYPE.
     */
    public static final class_8710.class_9154<HelloPayload> TYPE = new class_8710.class_9154<>(ID);

    public static final class_9139<class_9129, HelloPayload> CODEC =
            new class_9139<>() {
                @Override
                public HelloPayload decode(class_9129 buf) {
                    return decodeRaw(buf); // RegistryByteBuf erbt von PacketByteBuf
                }

                @Override
                public void encode(class_9129 buf, HelloPayload payload) {
                    encodeRaw(buf, payload);
                }
            };

    @Override
    // für custompayload
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
