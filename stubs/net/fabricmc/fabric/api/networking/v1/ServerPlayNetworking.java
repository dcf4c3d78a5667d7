// Stand-in for Fabric API's ServerPlayNetworking: payloads to the client are encoded here and decoded on the
// client's thread; payloads from the client reach their receiver on the server thread.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<class_8710>> RECEIVERS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), (PlayPayloadHandler<class_8710>) handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload);
        if (player.method_51469().method_8503().players.contains(player)) {
            class_310.method_1551().execute(() -> ClientPlayNetworking.receive(bytes));
        }
    }

    /** A payload from the player's client, on the server thread. */
    public static void receive(class_3222 player, byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(bytes);
        PlayPayloadHandler<class_8710> handler = RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, () -> player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
