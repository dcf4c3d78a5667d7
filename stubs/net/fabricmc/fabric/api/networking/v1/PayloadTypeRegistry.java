// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, one registry for each direction.
// Payloads cross the stand-in network as the bytes these codecs write.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>();
    private final Map<class_2960, class_9139> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry<class_9129> playS2C() { return PLAY_S2C; }
    public static PayloadTypeRegistry<class_9129> playC2S() { return PLAY_C2S; }

    public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered!");
        }
        return new class_8710.class_9155<>(id, codec);
    }

    // Fabric's registry only holds codecs; here encode writes the payload's id and then its
    // fields, and decode reads the id back to choose the codec.
    public byte[] encode(class_8710 payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139 codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered");
        class_9129 buf = new class_9129(new byte[0]);
        buf.method_10812(id);
        codec.encode(buf, payload);
        return buf.toByteArray();
    }

    public class_8710 decode(byte[] bytes) {
        class_9129 buf = new class_9129(bytes);
        return (class_8710) codecs.get(buf.method_10810()).decode(buf);
    }
}
