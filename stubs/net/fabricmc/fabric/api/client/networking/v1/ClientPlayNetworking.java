// Stand-in for Fabric API's ClientPlayNetworking: payloads to the server are encoded here and decoded on the
// server thread; payloads from the server reach their receiver on the client thread.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<class_8710>> RECEIVERS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), (PlayPayloadHandler<class_8710>) handler) == null;
    }

    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        // Only a game whose server runs in the same JVM can send here; Fabric sends over the
        // connection to any server.
        class_3222 player = client.serverPlayer();
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        byte[] bytes = PayloadTypeRegistry.playC2S().encode(payload);
        client.server.execute(() -> ServerPlayNetworking.receive(player, bytes));
    }

    /** A payload from the server, on the client thread. */
    public static void receive(byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(bytes);
        PlayPayloadHandler<class_8710> handler = RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, class_310::method_1551);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
