/*
 * Keeps the client's named soundtracks in step with ActiveSoundtrack data: onPlay, onStop and
 * onSnapshot run their work inside class_310.method_1551().execute, where they start, update or
 * stop SoundtrackSoundInstance objects held in ACTIVE by name. On each call, clientTick advances
 * every Live entry, picks a fade-in, fade-out, muted or target volume, and drops entries for which
 * method_4877 returns false. New instances start at the track's elapsed time, and non-looping
 * tracks whose measured length has already passed are skipped. Lengths are measured from loaded
 * sound buffers and cached per sound id. The keepAliveOutsideWorld flag, also read by the stop-all
 * mixins, keeps entries alive when method_4877 returns false.
 */
package com.evsario.client.sound;

import com.evsario.client.command.ClientSoundtrackCommand;
import com.evsario.client.mixin.SoundBufferAccessor;
import com.evsario.client.mixin.SoundEngineBufferAccessor;
import com.evsario.client.mixin.SoundManagerAccessor;
import com.evsario.state.ActiveSoundtrack;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1111;
import net.minecraft.class_1140;
import net.minecraft.class_1146;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_4231;
import net.minecraft.class_4237;
import net.minecraft.class_5819;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class ClientSoundtrackPlayer {

    private static final Logger LOG = LoggerFactory.getLogger("soundtrackplayer/client");

    private ClientSoundtrackPlayer() {
    }

    /**
     * Keyed by soundtrack name, so each name has at most one Live entry; startInternal's put
     * replaces any earlier entry under that name.
     */
    private static final Map<String, Live> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Only measured lengths are stored, so an unknown length is looked up again on each call, for
     * example while a buffer is still loading.
     */
    private static final Map<class_2960, Float> DURATION_CACHE = new ConcurrentHashMap<>();
    /**
     * Marks a length that could not be measured; isTrackExpired treats any value of zero or below
     * as unknown.
     */
    private static final float UNKNOWN_DURATION = -1.0f;
    /**
     * While set, clientTick sets every live instance's volume to 0 without stopping it;
     * ticksSinceFadeOut does not advance, but ticksSinceStart does, so a fade-in keeps progressing
     * underneath.
     */
    private static volatile boolean muted = false;

    /**
     * While set, entries for which method_4877 returns false stay in ACTIVE, and the stop-all
     * mixins spare soundtrack instances.
     */
    private static volatile boolean keepAliveOutsideWorld = false;

    @Environment(EnvType.CLIENT)
    private static final class Live {

        final SoundtrackSoundInstance instance;

        /**
         * Incremented once per clientTick call for this entry and used as the fade-in progress.
         */
        int ticksSinceStart = 0;
        boolean fadingOut = false;
        int ticksSinceFadeOut = 0;

        /**
         * Zero means no fade; the constructor, updateLive and onStop keep both durations at 0 or
         * above.
         */
        int fadeInDurationTicks;
        int fadeOutDurationTicks;

        /**
         * The volume that fades ramp toward or down from; the instance's actual volume is set
         * separately on each tick.
         */
        float targetVolume;

        Live(SoundtrackSoundInstance instance, int fadeInDurationTicks, int fadeOutDurationTicks, float targetVolume) {
            this.instance = instance;
            this.fadeInDurationTicks = Math.max(0, fadeInDurationTicks);
            this.fadeOutDurationTicks = Math.max(0, fadeOutDurationTicks);
            this.targetVolume = targetVolume;
        }
    }

    /**
     * Skips a non-looping track that has already ended; updates an entry with the same name and
     * sound id in place, or restarts it when method_4877 is false and keep-alive is off; otherwise
     * stops any old entry and starts a new instance. It also clears muted.
     */
    public static void onPlay(ActiveSoundtrack s) {
        class_310.method_1551().execute(() -> {
            muted = false;
            class_310 mc = class_310.method_1551();

            if (mc != null && isTrackExpired(mc, s)) {
                LOG.info("[soundtrack] skipped '{}' because it already ended (non-loop)", s.name());
                return;
            }

            Live existing = ACTIVE.get(s.name());

            // The same name with the same sound id counts as the same track, so volume, pitch and
            // loop change without restarting playback.
            if (existing != null && existing.instance.soundtrack$getSoundId().equals(s.soundId())) {
                if (mc != null && !mc.method_1483().method_4877(existing.instance)) {
                    if (keepAliveOutsideWorld) {
                        updateLive(existing, s);
                        return;
                    }
                    hardStop(mc, s.name(), existing);
                    startInternal(mc, s);
                    return;
                }

                updateLive(existing, s);
                return;
            }

            if (existing != null && mc != null) {
                hardStop(mc, s.name(), existing);
            }

            if (mc != null) {
                startInternal(mc, s);
            }
        });
    }

    /**
     * Looping tracks never expire, and neither do tracks of unknown length; otherwise a 90 s track
     * has expired at 90 s elapsed or later, for example at 95 s.
     */
    private static boolean isTrackExpired(class_310 mc, ActiveSoundtrack s) {
        if (s.loop()) return false;

        float duration = resolveDurationSeconds(mc, s.soundId());
        if (duration <= 0.0f) return false;

        float elapsed = s.elapsedSeconds(System.currentTimeMillis());
        return elapsed >= duration;
    }

    /**
     * Resets the fade state, so a running fade-out is cancelled and no fade-in follows, then
     * applies volume, pitch and loop at once; clientTick later sets the volume again from
     * targetVolume.
     */
    private static void updateLive(Live live, ActiveSoundtrack s) {
        live.fadeInDurationTicks = 0;
        live.fadeOutDurationTicks = Math.max(0, s.fadeOutTicks());
        live.fadingOut = false;
        live.ticksSinceFadeOut = 0;
        live.targetVolume = s.volume();

        live.instance.soundtrack$setVolume(s.volume());
        live.instance.soundtrack$setPitch(s.pitch());
        live.instance.soundtrack$setLoop(s.loop());
        live.instance.soundtrack$applyPitchNow();

        LOG.info("[soundtrack] updated '{}' vol={} pitch={} loop={}",
                s.name(), s.volume(), s.pitch(), s.loop());
    }

    private static void startInternal(class_310 mc, ActiveSoundtrack s) {
        // The new instance begins at the track's elapsed time rather than at 0.
        float offsetSec = s.elapsedSeconds(System.currentTimeMillis());
        float target = s.volume();

        // Start at 0 for fade-in
        float startVolume = (s.fadeInTicks() > 0) ? 0.0f : target;

        SoundtrackSoundInstance inst = new SoundtrackSoundInstance(s, offsetSec, startVolume);
        // With a fade-in, clientTick raises the volume from 0 to target: a target of 0.8 over 20
        // ticks gives 0.4 at tick 10.
        ACTIVE.put(s.name(), new Live(inst, s.fadeInTicks(), s.fadeOutTicks(), target));

        // This lookup only logs whether the id resolves, along with the option volumes; any
        // exception is caught, so it never prevents the method_4873 call below.
        try {
            class_1146 weighed = mc.method_1483().method_4869(s.soundId());
            if (weighed == null) {
                boolean listed = mc.method_1483().method_4864().contains(s.soundId());
                LOG.warn("[soundtrack] sound id {} is NOT present in any loaded sounds.json — playback will be silent. " +
                        "Check your resource pack assets/<ns>/sounds.json and that the pack is enabled. listedInManager={}",
                        s.soundId(), listed);
            } else {
                float masterVol = mc.field_1690.method_1630(class_3419.field_15250);
                float musicVol = mc.field_1690.method_1630(class_3419.field_15253);
                float recordsVol = mc.field_1690.method_1630(class_3419.field_15247);
                LOG.info("[soundtrack] resolved sound entry for {} (vol master={}, music={}, records={})",
                        s.soundId(), masterVol, musicVol, recordsVol);
            }
        } catch (Throwable t) {
            LOG.warn("[soundtrack] could not pre-resolve sound {}: {}", s.soundId(), t.toString());
        }

        mc.method_1483().method_4873(inst);

        LOG.info("[soundtrack] started '{}' sound={} seek={}s vol={} pitch={} loop={}",
                s.name(), s.soundId(), offsetSec, target, s.pitch(), s.loop());
    }

    public static void onStop(String name, int fadeOutTicks) {
        class_310.method_1551().execute(() -> {
            Live l = ACTIVE.get(name);
            if (l == null) return;

            // A negative fadeOutTicks means use the entry's stored fade-out; a result of 0 stops
            // at once, and a positive one lets clientTick fade and then stop. Unknown names are
            // ignored.
            int duration = (fadeOutTicks >= 0) ? fadeOutTicks : l.fadeOutDurationTicks;
            if (duration > 0) {
                l.fadeOutDurationTicks = duration;
                l.fadingOut = true;
            } else {
                hardStop(class_310.method_1551(), name, l);
            }
        });
    }

    /**
     * Measures the entry that method_4887 returns and caches its length for the whole id; the
     * length is frames divided by frame rate, so 441000 bytes with frame size 4 at 44100 Hz gives
     * 110250 frames, or 2.5 s.
     */
    private static float resolveDurationSeconds(class_310 mc, class_2960 id) {
        Float cached = DURATION_CACHE.get(id);
        if (cached != null) return cached;

        float duration = UNKNOWN_DURATION;
        try {
            class_1146 weighed = mc.method_1483().method_4869(id);
            if (weighed != null) {
                class_1111 sound = weighed.method_4887(class_5819.method_43047());
                if (sound != null) {
                    class_1140 engine = ((SoundManagerAccessor) mc.method_1483()).soundtrack$getSoundEngine();
                    class_4237 lib = ((SoundEngineBufferAccessor) engine).soundtrack$getSoundBuffers();

                    CompletableFuture<class_4231> future = lib.method_19743(sound.method_4766());

                    // getNow(null) avoids blocking the game thread while the buffer is still loading
                    class_4231 buffer = future.getNow(null);

                    if (buffer != null) {
                        SoundBufferAccessor acc = (SoundBufferAccessor) buffer;
                        ByteBuffer data = acc.soundtrack$getData();
                        AudioFormat fmt = acc.soundtrack$getFormat();

                        if (data != null && fmt != null && fmt.getFrameSize() > 0 && fmt.getFrameRate() > 0) {
                            // Integer division drops any partial frame, and dividing by the float
                            // frame rate then gives seconds.
                            long frames = data.remaining() / fmt.getFrameSize();
                            duration = frames / fmt.getFrameRate();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure leaves the length unknown, so it is not cached and is tried again next
            // time.
            duration = UNKNOWN_DURATION;
        }

        if (duration != UNKNOWN_DURATION) DURATION_CACHE.put(id, duration);
        return duration;
    }

    /**
     * Reconciles ACTIVE with the full list: each start time is shifted by the clock difference,
     * expired tracks are stopped, same-id entries are updated and seeked again, other tracks go
     * through onPlay, and every name missing from the list is stopped.
     */
    public static void onSnapshot(List<ActiveSoundtrack> tracks, long serverNowEpochMs) {
        class_310.method_1551().execute(() -> {
            muted = false;
            long clientNow = System.currentTimeMillis();
            // If the client clock is 1500 ms ahead of the server, each start time moves 1500 ms
            // later, so elapsed time measured on the client clock matches the server's.
            long adjustMs = clientNow - serverNowEpochMs;

            Set<String> wanted = new HashSet<>();

            for (ActiveSoundtrack t : tracks) {
                wanted.add(t.name());

                ActiveSoundtrack adjusted = new ActiveSoundtrack(
                        t.name(),
                        t.soundId(),
                        t.startTimeEpochMs() + adjustMs,
                        0,
                        t.fadeOutTicks(),
                        t.loop(),
                        t.volume(),
                        t.pitch()
                );

                if (isTrackExpired(class_310.method_1551(), adjusted)) {
                    Live existing = ACTIVE.get(adjusted.name());
                    if (existing != null) hardStop(class_310.method_1551(), adjusted.name(), existing);
                    continue;
                }

                Live existing = ACTIVE.get(adjusted.name());
                if (existing != null && existing.instance.soundtrack$getSoundId().equals(adjusted.soundId())) {
                    updateLive(existing, adjusted);

                    float desiredSeek = adjusted.elapsedSeconds(System.currentTimeMillis());
                    existing.instance.soundtrack$applySeekNow(desiredSeek);
                    continue;
                }

                // onPlay checks expiry again and replaces any entry whose sound id differs.
                onPlay(adjusted);
            }

            // A copy of the names is iterated because hardStop removes entries from ACTIVE.
            for (String name : new HashSet<>(ACTIVE.keySet())) {
                if (!wanted.contains(name)) {
                    Live l = ACTIVE.get(name);
                    if (l != null) hardStop(class_310.method_1551(), name, l);
                }
            }
        });
    }

    public static void muteAll() {
        class_310.method_1551().execute(() -> muted = true);
    }

    public static void unmuteAll() {
        class_310.method_1551().execute(() -> muted = false);
    }

    /**
     * Unlike muteAll, sets both flags directly on the calling thread; both fields are volatile, so
     * clientTick sees the change.
     */
    public static void beginWorldLeaveKeepAlive() {
        keepAliveOutsideWorld = true;
        muted = true;
    }

    public static void endWorldLeaveKeepAlive() {
        keepAliveOutsideWorld = false;
        muted = false;
    }

    public static boolean keepAliveOutsideWorld() {
        return keepAliveOutsideWorld;
    }

    /**
     * Sets whether soundtracks should be kept alive (not stopped) while
     * the player is outside a world. Disabled by default.
     */
    public static void setKeepAliveOutsideWorld(boolean keepAlive) {
        keepAliveOutsideWorld = keepAlive;
    }

    public static void stopAll() {
        class_310.method_1551().execute(() -> stopAllNow(class_310.method_1551()));
    }

    private static void stopAllNow(class_310 mc) {
        // hardStop removes entries during this loop, which ConcurrentHashMap iteration tolerates;
        // the clear afterwards drops anything added in the meantime.
        for (var e : ACTIVE.entrySet()) {
            hardStop(mc, e.getKey(), e.getValue());
        }
        ACTIVE.clear();
    }

    /**
     * Marks the instance stopped before handing it to method_4870, and removes the name from
     * ACTIVE even when l is null.
     */
    private static void hardStop(class_310 mc, String name, Live l) {
        if (l != null) {
            l.instance.soundtrack$markStopped();
            mc.method_1483().method_4870(l.instance);
        }
        ACTIVE.remove(name);
    }

    private static void forgetFinished(String name) {
        ClientSoundtrackCommand.forgetFinished(name);
    }

    /**
     * Every entry gains one tick per call. An entry for which method_4877 is false and that is not
     * fading is dropped and passed to forgetFinished, unless keep-alive is set. Otherwise the
     * volume becomes 0 while muted, a linear fade-out, a linear fade-in, or targetVolume.
     */
    public static void clientTick(class_310 mc) {
        if (ACTIVE.isEmpty()) return;

        // Runs on each call while keep-alive is on and field_1687 is null, before any entry is
        // processed.
        if (keepAliveOutsideWorld && mc.field_1687 == null) {
            mc.method_1483().method_18670(false);
        }

        Iterator<Map.Entry<String, Live>> it = ACTIVE.entrySet().iterator();

        while (it.hasNext()) {
            var e = it.next();
            var l = e.getValue();
            l.ticksSinceStart++;

            // A fading entry is kept even when method_4877 is false, so its fade still ends with
            // markStopped and forgetFinished.
            if (!mc.method_1483().method_4877(l.instance) && !l.fadingOut) {
                if (!keepAliveOutsideWorld) {
                    it.remove();
                    forgetFinished(e.getKey());
                }
                continue;
            }

            float v = l.targetVolume;

            if (muted) {
                v = 0.0f;
            } else if (l.fadingOut) {
                l.ticksSinceFadeOut++;
                // fadingOut is only set with a positive duration, so the divisor is never 0; a
                // target of 1.0 over 40 ticks gives 0.75 after 10 ticks, and at tick 40 the entry
                // is stopped.
                v = Math.max(0.0f, l.targetVolume * (1.0f - (float) l.ticksSinceFadeOut / l.fadeOutDurationTicks));

                if (l.ticksSinceFadeOut >= l.fadeOutDurationTicks) {
                    l.instance.soundtrack$markStopped();
                    mc.method_1483().method_4870(l.instance);
                    it.remove();
                    forgetFinished(e.getKey());
                    continue;
                }
            } else if (l.fadeInDurationTicks > 0 && l.ticksSinceStart < l.fadeInDurationTicks) {
                // With a target of 0.8 and a fade-in of 20 ticks, tick 5 gives 0.2; min keeps the
                // result from exceeding the target.
                v = Math.min(l.targetVolume, l.targetVolume * ((float) l.ticksSinceStart / l.fadeInDurationTicks));
            } else {
                // Clearing the duration once the fade-in ends lets later ticks skip the ramp test.
                l.fadeInDurationTicks = 0;
            }

            l.instance.soundtrack$setVolume(v);
        }
    }
}
