/*
 * Checks the server half of the soundtrack mod against the same shared game: payload registration
 * and codecs, SoundtrackManager's global plays and stops, the state kept in
 * SoundtrackPersistentState, and what a joining client hears. Server-side calls go through
 * Game.server, so they run on the server thread and the client handles the resulting packets on
 * the next tick, before the assertions read the sound engine. Saved state is checked across a
 * server restart and when loaded from an older JSON layout.
 */
package com.evsario;

import static com.evsario.Game.id;
import static com.evsario.Game.mc;
import static com.evsario.Game.playing;
import static com.evsario.Game.server;
import static com.evsario.Game.ticks;
import static org.junit.jupiter.api.Assertions.*;

import com.evsario.manager.SoundtrackManager;
import com.evsario.network.SoundtrackPackets;
import com.evsario.network.payload.HelloPayload;
import com.evsario.network.payload.PlayPayload;
import com.evsario.network.payload.PluginStatusPayload;
import com.evsario.network.payload.SnapshotPayload;
import com.evsario.network.payload.StopPayload;
import com.evsario.state.ActiveSoundtrack;
import com.evsario.state.SoundtrackPersistentState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1113;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    @BeforeEach
    void reset() {
        Game.reset();
    }

    /**
     * Plays a global track at volume 0.8 with no fade-in and returns the record the manager gives
     * back.
     */
    static ActiveSoundtrack playGlobal(String name, String event, int fadeOut, boolean loop, float pitch) {
        return server(() -> SoundtrackManager.playGlobal(mc.server, name, id(event), 0.8f, 0, fadeOut, loop, pitch));
    }

    @Test
    void payloadTypesRegisterOnceAndHelloReachesServer() {
        // After registerCommon, PlayPayload's type is registered, so registering it a second time
        // throws IllegalArgumentException.
        SoundtrackPackets.registerCommon();
        assertThrows(IllegalArgumentException.class, () -> PayloadTypeRegistry.playS2C().register(PlayPayload.TYPE, PlayPayload.CODEC));
        String log = Game.log(() -> {
            ClientPlayNetworking.send(new HelloPayload(2));
            // The empty server task only waits for the server thread, so the hello has been
            // handled before the log is read.
            server(() -> null);
        });
        assertTrue(log.contains("HelloPayload protocol=2 from " + mc.serverPlayer().method_5667()), log);
    }

    @Test
    void payloadsCrossTheNetworkThroughTheirCodecs() {
        // The start 1234567890123 lies beyond the int range, so the round trip also checks that it
        // is written as a long.
        ActiveSoundtrack t = new ActiveSoundtrack("a", id("music.menu"), 1234567890123L, 20, 40, true, 0.5f, 1.5f);
        for (class_8710 p : List.of(new PlayPayload(t), new StopPayload("a", 40), new SnapshotPayload(List.of(t, t), 99L), new PluginStatusPayload(true))) {
            assertEquals(p, PayloadTypeRegistry.playS2C().decode(PayloadTypeRegistry.playS2C().encode(p)));
        }
        assertEquals(new HelloPayload(2), PayloadTypeRegistry.playC2S().decode(PayloadTypeRegistry.playC2S().encode(new HelloPayload(2))));
    }

    @Test
    void joiningPlayerEntersRunningTracksAtTheirPosition() {
        // A global is put straight into the saved state, started 3 s ago at volume 1, with no play
        // packet sent.
        server(() -> SoundtrackPersistentState.get(mc.server.method_30002())
                .putGlobal(new ActiveSoundtrack("j", id("music.menu"), System.currentTimeMillis() - 3000, 0, 0, true, 1f, 1f)));
        mc.method_76795(null, false);
        mc.join();
        ticks(2);
        // Rejoining must seek into the running track: 3 s plus two ticks of 50 ms comes to about
        // 3.1 s, within 0.25.
        assertEquals(3.1f, playing("music.menu").offset(), 0.25f);
    }

    @Test
    void playGlobalStartsUpdatesOrReplaces() {
        ActiveSoundtrack first = playGlobal("g", "music.menu", 0, true, 1f);
        assertEquals("g", first.name());
        // playGlobal marks the world's state dirty, so the state gets written on save.
        assertTrue(SoundtrackPersistentState.get(mc.server.method_30002()).isDirty());
        class_1113 instance = playing("music.menu").instance();
        // Twenty ticks, one second, pass before the same name and event is played again at pitch
        // 2.
        ticks(20);

        playGlobal("g", "music.menu", 0, true, 2f);
        ticks(1);
        // The update keeps the instance and keeps the position near 1.1 s instead of seeking back
        // to 0, while the pitch changes.
        assertSame(instance, playing("music.menu").instance());
        assertEquals(2f, playing("music.menu").pitch(), 1e-4);
        assertEquals(1.1f, playing("music.menu").offset(), 0.2f);

        // The same name with another event replaces the sound.
        playGlobal("g", "ui.button.click", 0, true, 1f);
        assertNull(playing("music.menu"));
        assertNotNull(playing("ui.button.click"));
    }

    @Test
    void stopByNameFadesOutAndListGlobalNamesFollows() {
        // Track "a" has a 10-tick fade-out at volume 0.8: after 5 ticks the gain is near 0.4,
        // after 11 the sound is gone, and its name has left the list.
        playGlobal("a", "music.menu", 10, true, 1f);
        playGlobal("b", "ui.button.click", 0, true, 1f);
        assertEquals(List.of("a", "b"), SoundtrackManager.listGlobalNames(mc.server));

        assertTrue(server(() -> SoundtrackManager.stopByName(mc.server, "a")));
        ticks(5);
        assertEquals(0.4f, playing("music.menu").gain(), 0.1f);
        ticks(6);
        assertNull(playing("music.menu"));
        assertEquals(List.of("b"), SoundtrackManager.listGlobalNames(mc.server));
        // Stopping an unknown name returns false.
        assertFalse(server(() -> SoundtrackManager.stopByName(mc.server, "nope")));
    }

    @Test
    void globalsAreSavedWithTheWorld() throws Exception {
        // The client leaves, the server stops, and a fresh server loads the same folder; the
        // loaded global must equal the record playGlobal returned.
        ActiveSoundtrack saved = playGlobal("kept", "music.menu", 30, true, 1.25f);
        mc.method_76795(null, false);
        mc.server.stop();
        mc.server = new MinecraftServer(Game.DIR);
        mc.join();
        assertEquals(saved, SoundtrackPersistentState.get(mc.server.method_30002()).getGlobals().get("kept"));

        Path legacy = Files.createDirectories(Path.of("target/legacy/world/data"));
        // Old layout: fadeIn true becomes a 50-tick fade-in and speed becomes pitch 1.5, while the
        // missing fade-out, loop and volume take 0, false and 1.
        Files.writeString(legacy.resolve("soundtrackplayer.json"),
                "{\"globals\":{\"old\":{\"name\":\"old\",\"sound\":\"minecraft:music.menu\",\"start\":5,\"fadeIn\":true,\"speed\":1.5}}}");
        ActiveSoundtrack old = SoundtrackPersistentState.get(new MinecraftServer(Path.of("target/legacy")).method_30002()).getGlobals().get("old");
        assertEquals(new ActiveSoundtrack("old", id("music.menu"), 5, 50, 0, false, 1f, 1.5f), old);
    }
}
