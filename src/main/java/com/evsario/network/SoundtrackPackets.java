/*
 * Registers the soundtrack payload types with Fabric's payload registry, four server-to-client and
 * one client-to-server, with a static flag so that repeated registerCommon calls do nothing after
 * the first.
 */
package com.evsario.network;

import com.evsario.network.payload.HelloPayload;
import com.evsario.network.payload.PlayPayload;
import com.evsario.network.payload.PluginStatusPayload;
import com.evsario.network.payload.SnapshotPayload;
import com.evsario.network.payload.StopPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class SoundtrackPackets {

    private SoundtrackPackets() {
    }

    private static boolean registered = false;

    public static void registerCommon() {
        if (registered) {
            return;
        }
        registered = true;

        // Each type is registered with its codec for the play phase, and the playS2C or playC2S
        // registry determines which side may send it.
        PayloadTypeRegistry.playS2C().register(SnapshotPayload.TYPE, SnapshotPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PlayPayload.TYPE, PlayPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StopPayload.TYPE, StopPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PluginStatusPayload.TYPE, PluginStatusPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(HelloPayload.TYPE, HelloPayload.CODEC);
    }
}
