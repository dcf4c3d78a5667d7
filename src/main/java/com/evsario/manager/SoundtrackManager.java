/*
 * Server-side control of named global soundtracks, whose state lives in SoundtrackPersistentState
 * reached through the world from method_30002. Every change is sent to each player from
 * PlayerLookup.all as a Play or Stop payload. playGlobal stores a track and broadcasts it, and
 * stopByName removes one and broadcasts its fade-out. sendSnapshot hands a single player the full
 * current list together with the server clock.
 */
package com.evsario.manager;

import com.evsario.SoundtrackPlayer;
import com.evsario.network.payload.PlayPayload;
import com.evsario.network.payload.SnapshotPayload;
import com.evsario.network.payload.StopPayload;
import com.evsario.state.ActiveSoundtrack;
import com.evsario.state.SoundtrackPersistentState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Server-Manager – keine Client-Sound-APIs! */
public final class SoundtrackManager {
    private SoundtrackManager() {}

    /* ---------- State ---------- */
    private static SoundtrackPersistentState state(MinecraftServer server) {
        class_3218 overworld = server.method_30002();
        return SoundtrackPersistentState.get(overworld);
    }

    /* ---------- Globale API ---------- */

    public static ActiveSoundtrack playGlobal(
            MinecraftServer server,
            String name,
            class_2960 soundId,
            float volume,
            int fadeInTicks,
            int fadeOutTicks,
            boolean loop,
            float pitch
    ) {
        final long now = System.currentTimeMillis();
        SoundtrackPlayer.LOGGER.info("[mgr] playGlobal name={} sound={} vol={} fi={} fo={} loop={} pitch={}",
                name, soundId, volume, fadeInTicks, fadeOutTicks, loop, pitch);

        SoundtrackPersistentState ps = SoundtrackManager.state(server);
        ActiveSoundtrack prev = ps.getGlobals().get(name);

        long startAt = now;
        // Replaying the same sound under the same name keeps its progress, because startAt is
        // moved back by t/pitch seconds; e.g. t = 30 and pitch 1.5 give now - 20000 ms. Pitch is
        // floored at 0.01 only here, to avoid dividing by zero, and the stored track keeps the raw
        // pitch.
        boolean sameSound = prev != null && prev.soundId().equals(soundId);
        if (sameSound) {
            float t = prev.elapsedSeconds(now);
            float safePitch = Math.max(0.01f, pitch);
            startAt = now - (long)((t / safePitch) * 1000f);
        }

        // A different sound under the same name is cut off with fade 0 before the new Play is
        // broadcast, so clients get the stop first; the same sound gets no stop, only the new
        // Play.
        if (prev != null && !sameSound) {
            StopPayload stop = new StopPayload(prev.name(), 0);
            SoundtrackManager.broadcast(server, stop::sendTo);
        }

        ActiveSoundtrack track = new ActiveSoundtrack(
                name, soundId, startAt, fadeInTicks, fadeOutTicks, loop, volume, pitch);

        ps.putGlobal(track);

        PlayPayload play = new PlayPayload(track);
        int recipients = SoundtrackManager.broadcast(server, play::sendTo);
        SoundtrackPlayer.LOGGER.info("[mgr] PlayPayload broadcast '{}' to {} player(s)", name, recipients);

        return track;
    }

    public static boolean stopByName(MinecraftServer server, String name) {
        SoundtrackPersistentState ps = SoundtrackManager.state(server);
        ActiveSoundtrack prev = ps.removeGlobalByName(name);
        // An unknown name sends nothing and reports false.
        if (prev == null) return false;

        StopPayload stop = new StopPayload(prev.name(), prev.fadeOutTicks());
        SoundtrackManager.broadcast(server, stop::sendTo);
        return true;
    }

    /** Liste aller aktiven globalen Tracknamen. */
    public static Collection<String> listGlobalNames(MinecraftServer server) {
        // Returns a copy, so callers cannot change the stored key set through it.
        return new ArrayList<>(SoundtrackManager.state(server).getGlobals().keySet());
    }

    /* ---------- Snapshot / Broadcast ---------- */

    public static void sendSnapshot(class_3222 player) {
        SoundtrackPersistentState ps = SoundtrackManager.state(player.method_51469().method_8503());
        // Taken from the same wall clock as startAt in playGlobal and sent alongside the tracks.
        long serverNow = System.currentTimeMillis();

        var list = new ArrayList<>(ps.getGlobals().values());
        new SnapshotPayload(list, serverNow).sendTo(player);
    }

    public static int broadcast(MinecraftServer server, Consumer<class_3222> sender) {
        int count = 0;
        // The returned value is how many players the sender was called for, and playGlobal logs
        // this count.
        for (class_3222 p : PlayerLookup.all(server)) {
            sender.accept(p);
            count++;
        }
        return count;
    }
}
