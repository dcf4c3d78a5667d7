/*
 * Drives the client-side soundtrack player through one shared game. Each test feeds tracks in
 * directly through ClientSoundtrackPlayer's onPlay, onStop and onSnapshot, or through typed
 * soundtrack commands, then advances client ticks and reads back what the sound engine plays:
 * offset, pitch, gain and instance identity. Start times are set relative to the wall clock, so
 * expected offsets carry a tolerance of about 0.2 s. Comparing the instance before and after a
 * call tells an in-place update apart from a replacement.
 */
package com.evsario;

import static com.evsario.Game.id;
import static com.evsario.Game.mc;
import static com.evsario.Game.playing;
import static com.evsario.Game.server;
import static com.evsario.Game.ticks;
import static org.junit.jupiter.api.Assertions.*;

import com.evsario.client.PluginServerBridge;
import com.evsario.client.sound.ClientSoundtrackPlayer;
import com.evsario.manager.SoundtrackManager;
import com.evsario.network.payload.PluginStatusPayload;
import com.evsario.state.ActiveSoundtrack;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    @BeforeEach
    void reset() {
        // The game and its server live on between tests, so without this reset, tracks from one
        // test would still be playing in the next.
        Game.reset();
    }

    /**
     * The start lies agoMs before the client's clock, so a play seeks agoMs times pitch into the
     * sound. Volume is fixed at 0.6, which the gain checks below rely on.
     */
    static ActiveSoundtrack track(String name, String event, long agoMs, int fadeIn, int fadeOut, boolean loop, float pitch) {
        return new ActiveSoundtrack(name, id(event), System.currentTimeMillis() - agoMs, fadeIn, fadeOut, loop, 0.6f, pitch);
    }

    static float gain(String event) {
        // Throws NullPointerException when nothing plays for the event, so call it only while the
        // track is expected to sound.
        return playing(event).gain();
    }

    @Test
    void onPlaySeeksFadesInUpdatesAndReplaces() {
        // Started 2 s ago at pitch 1.5, so the seek lands at 2 × 1.5 = 3 s, followed by a 10-tick
        // fade-in.
        ClientSoundtrackPlayer.onPlay(track("t", "music.menu", 2000, 10, 0, true, 1.5f));
        assertEquals(3f, playing("music.menu").offset(), 0.2f);
        assertEquals(1.5f, playing("music.menu").pitch(), 1e-4);
        assertTrue(playing("music.menu").streamed());
        // Five ticks into the 10-tick fade-in, the gain must lie between 0.17 and 0.31, partway
        // toward 0.6; ten more ticks complete the fade.
        ticks(5);
        assertEquals(0.24f, gain("music.menu"), 0.07f);
        ticks(10);
        assertEquals(0.6f, gain("music.menu"), 1e-4);

        // Replaying the same name with the same event must keep this instance and change only the
        // pitch, not restart the sound.
        class_1113 instance = playing("music.menu").instance();
        ClientSoundtrackPlayer.onPlay(track("t", "music.menu", 2000, 0, 0, true, 1f));
        ticks(1);
        assertSame(instance, playing("music.menu").instance());
        assertEquals(1f, playing("music.menu").pitch(), 1e-4);

        // Same name with another event: the old sound stops and the new one starts streamed.
        ClientSoundtrackPlayer.onPlay(track("t", "ui.button.click", 0, 0, 0, true, 1f));
        assertNull(playing("music.menu"));
        assertTrue(playing("ui.button.click").streamed());
    }

    @Test
    void endedNonLoopTrackIsSkippedButNotBeforeItsEnd() {
        // the first lookup comes while the sound still loads, so the track starts; once loaded, it is known to have ended
        ClientSoundtrackPlayer.onPlay(track("done", "test:once", 1000, 0, 0, false, 1f));
        ticks(10);
        ClientSoundtrackPlayer.onPlay(track("done", "test:once", 1000, 0, 0, false, 1f));
        assertNull(playing("test:once"));
        // Not yet ended: started 3 s ago at pitch 2, so it seeks to 3 × 2 = 6 s.
        ClientSoundtrackPlayer.onPlay(track("half", "music.menu", 3000, 0, 0, false, 2f));
        assertEquals(6f, playing("music.menu").offset(), 0.2f);
    }

    @Test
    void onStopFadesOverTheTracksOwnTicksOrStopsAtOnce() {
        ClientSoundtrackPlayer.onPlay(track("a", "music.menu", 0, 0, 10, true, 1f));
        // A fade of -1 uses the track's own fadeOut of 10 ticks. After 5 ticks the gain is still
        // within 0.07 of 0.36, and 12 ticks run past the end of the fade.
        ClientSoundtrackPlayer.onStop("a", -1);
        ticks(5);
        assertEquals(0.36f, gain("music.menu"), 0.07f);
        ticks(7);
        assertNull(playing("music.menu"));

        ClientSoundtrackPlayer.onPlay(track("b", "ui.button.click", 0, 0, 10, true, 1f));
        // A fade of 0 stops the sound at once, even though the track has fadeOut 10.
        ClientSoundtrackPlayer.onStop("b", 0);
        assertNull(playing("ui.button.click"));
    }

    @Test
    void snapshotAppliesClockOffsetResyncsStartsAndStops() {
        ClientSoundtrackPlayer.onPlay(track("kept", "music.menu", 0, 0, 0, true, 1f));
        ClientSoundtrackPlayer.onPlay(track("gone", "ui.button.click", 0, 0, 0, true, 1f));
        class_1113 kept = playing("music.menu").instance();
        class_1113 gone = playing("ui.button.click").instance();
        // The server clock is set 60 s behind the client's, and "kept" started 4 s before that
        // server time. An offset of 4 s, not about 64 s, shows the start is measured against the
        // snapshot's server time.
        long serverNow = System.currentTimeMillis() - 60_000;
        ClientSoundtrackPlayer.onSnapshot(List.of(new ActiveSoundtrack("kept", id("music.menu"), serverNow - 4000, 0, 0, true, 0.6f, 1f),
                new ActiveSoundtrack("new", id("ui.button.click"), serverNow, 0, 0, true, 0.6f, 1f)), serverNow);
        assertSame(kept, playing("music.menu").instance());
        assertEquals(4f, playing("music.menu").offset(), 0.2f);
        // "gone" is missing from the snapshot and "new" uses the same event, so a different
        // instance shows the old sound was stopped and a new one started.
        assertNotSame(gone, playing("ui.button.click").instance());
    }

    @Test
    void soundtrackPlayCommandInEveryFormWithSuggestions() throws Exception {
        // A bare play uses full volume, giving gain 1.
        assertEquals(1, mc.command("soundtrack play a music.menu"));
        assertEquals(1f, gain("music.menu"), 1e-4);
        assertEquals(1, mc.command("soundtrack play a music.menu 50 0 0 false"));
        // Volume is a percentage, so 50 gives gain 0.5 after one tick; the optional last argument
        // sets the pitch.
        assertEquals(1, mc.command("soundtrack play a music.menu 50 0 0 true 1.5"));
        ticks(1);
        assertEquals(0.5f, gain("music.menu"), 1e-4);
        assertEquals(1.5f, playing("music.menu").pitch(), 1e-4);
        // Volume 101 and pitch 2.5 are out of range, so parsing fails and the command returns 0.
        assertEquals(0, mc.command("soundtrack play a music.menu 101 0 0 true"));
        assertEquals(0, mc.command("soundtrack play a music.menu 50 0 0 true 2.5"));
        // A quoted phrase that is not a valid id is rejected with a logged message, and no click
        // sound starts.
        assertTrue(Game.log(() -> assertEquals(0, mc.command("soundtrack play c \"Not An Id\""))).contains("invalid sound id 'Not An Id'"));
        assertNull(playing("ui.button.click"));

        // Name suggestions include the track just played, ids are suggested in full namespaced
        // form, and the volume slot offers fixed steps.
        assertTrue(mc.suggest("soundtrack play ").containsAll(List.of("1", "2", "3", "a")));
        assertEquals(List.of("minecraft:music.menu"), mc.suggest("soundtrack play x mus"));
        assertEquals(List.of("0", "20", "40", "60", "100"), mc.suggest("soundtrack play x music.menu 50 "));

        mc.method_76795(null, false);
        // Although "a" was played above, stopping it after method_76795(null, false) returns 0.
        assertEquals(0, mc.command("soundtrack stop a"));
    }

    @Test
    void soundtrackStopUsesThePlaysFadeOutOrMinusOne() {
        // Volume 60 and fadeOut 10. A stop with no fade given uses the play's fadeOut, so the gain
        // is near 0.36 after 5 ticks and the sound is gone after 12.
        mc.command("soundtrack play s music.menu 60 0 10 true");
        mc.command("soundtrack stop s");
        ticks(5);
        assertEquals(0.36f, gain("music.menu"), 0.07f);
        ticks(7);
        assertNull(playing("music.menu"));

        // A track started through onPlay rather than the command still fades over its own 10 ticks
        // when stopped by command.
        ClientSoundtrackPlayer.onPlay(track("g", "ui.button.click", 0, 0, 10, true, 1f));
        mc.command("soundtrack stop g");
        ticks(5);
        assertEquals(0.36f, gain("ui.button.click"), 0.07f);
    }

    @Test
    void clientTickMutesAndDropsFinishedTracks() throws Exception {
        mc.command("soundtrack play m music.menu 60 0 0 true");
        mc.command("soundtrack play short ui.button.click 60 0 0 false");
        // muteAll sets the gain to 0 but keeps the sound; after unmuteAll the gain comes back to
        // the track volume of 0.6.
        ClientSoundtrackPlayer.muteAll();
        ticks(2);
        assertEquals(0f, gain("music.menu"));
        ClientSoundtrackPlayer.unmuteAll();
        ticks(10);
        assertEquals(0.6f, gain("music.menu"), 1e-4);
        // The non-looping click ends during these ticks and its name leaves the stop suggestions,
        // so only "m" remains.
        assertNull(playing("ui.button.click"));
        assertEquals(List.of("m"), mc.suggest("soundtrack stop "));
    }

    @Test
    void helloIsResentUntilThePluginAnswers() {
        mc.method_76795(null, false);
        String log = Game.log(() -> {
            mc.join();
            ticks(200);
        });
        // With no plugin answer, the hello goes out 9 times in 200 ticks; the split count minus
        // one gives the number of matches.
        assertEquals(9, log.split("\\[net/send] HelloPayload protocol=2").length - 1);

        mc.method_76795(null, false);
        log = Game.log(() -> {
            mc.join();
            server(() -> {
                // Once the server answers with PluginStatusPayload(true), the hello is sent only
                // once, and the bridge reports the plugin active until method_76795 is called.
                ServerPlayNetworking.send(mc.serverPlayer(), new PluginStatusPayload(true));
                return null;
            });
            ticks(200);
        });
        assertEquals(1, log.split("\\[net/send] HelloPayload").length - 1);
        assertTrue(PluginServerBridge.isServerPluginActive());
        mc.method_76795(null, false);
        assertFalse(PluginServerBridge.isServerPluginActive());
    }

    @Test
    void leavingTheWorldKeepsSoundtracksMutedAndRejoinResyncs() {
        server(() -> SoundtrackManager.playGlobal(mc.server, "w", id("music.menu"), 0.8f, 0, 0, true, 1f));
        // A global track at volume 0.8, plus an ordinary sound played directly on the sound
        // manager.
        mc.method_1483().method_4873(new class_1102(id("ui.button.click"), class_3419.field_15250, class_5819.method_43047()) { });
        class_1113 instance = playing("music.menu").instance();
        // After this call the ordinary sound is gone, but the soundtrack keeps its instance at
        // gain 0 and its position runs on: 10 ticks of 50 ms add 0.5 s.
        mc.method_76795(null, false);
        assertNull(playing("ui.button.click"));
        float offset = playing("music.menu").offset();
        ticks(10);
        assertEquals(0f, gain("music.menu"));
        assertEquals(offset + 0.5f, playing("music.menu").offset(), 0.1f);

        // Rejoining resumes the same instance at volume 0.8 instead of starting a new one.
        mc.join();
        ticks(2);
        assertSame(instance, playing("music.menu").instance());
        assertEquals(0.8f, gain("music.menu"), 1e-4);
    }

    @Test
    void keepAliveSurvivesStopAllOfTheGameButNotOfTheMod() {
        ClientSoundtrackPlayer.onPlay(track("k", "music.menu", 0, 0, 0, true, 1f));
        // With keep-alive on, the sound manager's method_4881 leaves the track playing; the mod's
        // own stopAll, run with keep-alive off again, ends it.
        ClientSoundtrackPlayer.setKeepAliveOutsideWorld(true);
        mc.method_1483().method_4881();
        assertNotNull(playing("music.menu"));
        ClientSoundtrackPlayer.setKeepAliveOutsideWorld(false);
        ClientSoundtrackPlayer.stopAll();
        assertNull(playing("music.menu"));
    }
}
