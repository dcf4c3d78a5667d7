package com.evsario.client;

import com.evsario.SoundtrackPlayer;
import com.evsario.client.command.ClientSoundtrackCommand;
import com.evsario.client.sound.ClientSoundtrackPlayer;
import com.evsario.network.SoundtrackPackets;
import com.evsario.network.payload.HelloPayload;
import com.evsario.network.payload.PlayPayload;
import com.evsario.network.payload.PluginStatusPayload;
import com.evsario.network.payload.SnapshotPayload;
import com.evsario.network.payload.StopPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Client-side Fabric entrypoint for SoundtrackPlayer. */
@Environment(EnvType.CLIENT)
public class SoundtrackPlayerClient implements ClientModInitializer {

    /**
     * Remaining {@link HelloPayload} re-sends for this connection. One is sent
     * on JOIN, then another every 20 ticks while attempts remain. Re-sending
     * pauses while the server has confirmed with a {@link PluginStatusPayload}.
     */
    private static int pendingHelloAttempts = 0;
    /**
     * Ticks left before the next re-send; 0 means a hello goes out on the next tick that is
     * allowed to send.
     */
    private static int helloAttemptDelayTicks = 0;

    @Override
    public void onInitializeClient() {
        // Register the packet types on the client side so Fabric can encode/decode them.
        // The server-side receivers for HelloPayload live in SoundtrackPlayer
        // (the common mod init), not here.
        SoundtrackPackets.registerCommon();

        // ── Packet receivers ────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(SnapshotPayload.TYPE,
                (payload, ctx) -> {
                    SoundtrackPlayer.LOGGER.info(
                            "[net/recv] SnapshotPayload tracks={}", payload.tracks().size());
                    ClientSoundtrackPlayer.onSnapshot(payload.tracks(), payload.serverNowEpochMs());
                });
        ClientPlayNetworking.registerGlobalReceiver(PlayPayload.TYPE,
                (payload, ctx) -> {
                    SoundtrackPlayer.LOGGER.info(
                            "[net/recv] PlayPayload name={} sound={}",
                            payload.track().name(), payload.track().soundId());
                    ClientSoundtrackPlayer.onPlay(payload.track());
                });
        ClientPlayNetworking.registerGlobalReceiver(StopPayload.TYPE,
                (payload, ctx) -> {
                    SoundtrackPlayer.LOGGER.info(
                            "[net/recv] StopPayload name={}", payload.name());
                    ClientSoundtrackPlayer.onStop(payload.name(), payload.fadeOutTicks());
                });
        // Server → client: tells whether the server plugin is active.
        ClientPlayNetworking.registerGlobalReceiver(PluginStatusPayload.TYPE,
                (payload, ctx) -> {
                    // An active=true status pauses the hello re-sends, and active=false lets them
                    // resume while attempts remain.
                    PluginServerBridge.setServerPluginActive(payload.active());
                    SoundtrackPlayer.LOGGER.info(
                            "[net/recv] PluginStatus active={}", payload.active());
                });

        // ── Client-local /soundtrack play + stop commands ───────────
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                ClientSoundtrackCommand.register(dispatcher));

        // ── Client tick + connection lifecycle ──────────────────────
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ClientSoundtrackPlayer.clientTick(client);
            tickPluginHello();
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Ends the keep-alive that DISCONNECT began, so a reconnect picks up where the
            // previous world left off, then starts a fresh hello burst.
            ClientSoundtrackPlayer.endWorldLeaveKeepAlive();
            queuePluginHellos();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Clear the flag first so the next server has to confirm again before re-sends pause.
            PluginServerBridge.reset();
            ClientSoundtrackPlayer.beginWorldLeaveKeepAlive();
        });
    }

    /**
     * Queue a fresh burst of hello attempts for this connection and send the
     * first one right away.
     */
    private static void queuePluginHellos() {
        // Eight re-sends plus the immediate one, so at most 9 hellos. The delay is 0, so the first
        // re-send goes out on the very next tick, right after the one sent on join.
        pendingHelloAttempts = 8;
        helloAttemptDelayTicks = 0;
        sendPluginHello();
    }

    /**
     * Re-sends the hello on a 1-second cadence until the server reports
     * {@link PluginStatusPayload}#active=true, or we run out of attempts.
     */
    private static void tickPluginHello() {
        // Attempts are not used up while the server reports active. If it later reports inactive,
        // the remaining attempts resume.
        if (pendingHelloAttempts > 0 && !PluginServerBridge.isServerPluginActive()) {
            // After a send the delay is 20, so 20 ticks are skipped and the send lands on the
            // 21st. Re-sends are 21 ticks apart: ticks 1, 22, 43 … 148 after join.
            if (helloAttemptDelayTicks > 0) {
                helloAttemptDelayTicks--;
                return;
            }
            pendingHelloAttempts--;
            helloAttemptDelayTicks = 20;
            sendPluginHello();
        }
    }

    private static void sendPluginHello() {
        // Throwable is caught so a failed send can never escape into the client tick handler or
        // the JOIN handler.
        try {
            ClientPlayNetworking.send(new HelloPayload(HelloPayload.CURRENT_PROTOCOL));
            // Logged only after send returned normally, so a skipped hello never shows up as sent.
            SoundtrackPlayer.LOGGER.info(
                    "[net/send] HelloPayload protocol={}", HelloPayload.CURRENT_PROTOCOL);
        } catch (Throwable t) {
            // Sending fails when the server doesn't know the channel; log at
            // debug only.
            SoundtrackPlayer.LOGGER.debug("[net/send] HelloPayload skipped: {}", t.toString());
        }
    }

}
