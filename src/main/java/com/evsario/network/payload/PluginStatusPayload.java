/*
 * A packet that holds a single boolean, with its type id and a codec that delegates to the raw
 * read and write pair.
 */
package com.evsario.network.payload;

import java.util.Objects;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PluginStatusPayload(boolean active) implements class_8710 {
    public static final class_2960 ID = Objects.requireNonNull(class_2960.method_12829("soundtrackplayer:plugin"));

    public static void encodeRaw(class_2540 buf, PluginStatusPayload payload) {
        // Paired with readBoolean in decodeRaw, so both sides handle exactly one boolean and
        // nothing else.
        buf.method_52964(payload.active);
    }

    public static PluginStatusPayload decodeRaw(class_2540 buf) {
        return new PluginStatusPayload(buf.readBoolean());
    }

    /**
     * Built from ID, which is already initialized because it is declared earlier in the class.
     */
    public static final class_8710.class_9154<PluginStatusPayload> TYPE = new class_8710.class_9154<>(ID);

    public static final class_9139<class_9129, PluginStatusPayload> CODEC =
            new class_9139<>() {
                @Override
                public PluginStatusPayload decode(class_9129 buf) {
                    return decodeRaw(buf);
                }

                @Override
                public void encode(class_9129 buf, PluginStatusPayload payload) {
                    encodeRaw(buf, payload);
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
