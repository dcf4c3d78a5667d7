package com.evsario;

import com.evsario.manager.SoundtrackManager;
import com.evsario.network.SoundtrackPackets;
import com.evsario.network.payload.HelloPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common / Fabric server entrypoint for SoundtrackPlayer. */
public class SoundtrackPlayer implements ModInitializer {

    /**
     * MOD_ID is also the logger name, so every log line from this mod comes out under the same
     * logger.
     */
    public static final String MOD_ID = "soundtrackplayer";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("[SoundtrackPlayer] initializing common…");

        // Register all network Payload IDs.
        SoundtrackPackets.registerCommon();

        // Client → server Hello packets are only logged here.
        ServerPlayNetworking.registerGlobalReceiver(HelloPayload.TYPE,
                (payload, ctx) -> {
                    // This receiver sends nothing back, so a client keeps re-sending hellos until
                    // its attempts run out or it sees an active PluginStatusPayload.
                    LOGGER.debug("[net/recv] HelloPayload protocol={} from {}",
                            payload.protocol(), ctx.player().method_5667());
                });

        // Brand-new joins get the current snapshot so they enter every running
        // track.
        ServerPlayConnectionEvents.JOIN.register(
                (handler, sender, server) -> SoundtrackManager.sendSnapshot(handler.method_32311()));
    }
}
