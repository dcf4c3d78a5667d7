/*
 * A client-side sound instance for one soundtrack that keeps its own volume, pitch, loop flag and
 * start offset, and pushes seek and pitch onto the playing channel through IChannelExt. The public
 * constructor copies the sound id, pitch and loop flag from an ActiveSoundtrack, and the
 * soundtrack$set* methods change the stored values afterwards. Until it is configured or stopped,
 * each call to method_16896 looks this instance up in the sound engine's instance-to-channel map
 * through the accessor mixins. Once a handle exists, it applies the initial seek and pitch a
 * single time. soundtrack$markStopped ends that work, turns the apply methods into no-ops and
 * makes method_4793 report true.
 */
package com.evsario.client.sound;

import com.evsario.client.mixin.SoundEngineAccessor;
import com.evsario.client.mixin.SoundManagerAccessor;
import com.evsario.state.ActiveSoundtrack;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1117;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_4235;
import net.minecraft.class_5819;

@Environment(EnvType.CLIENT)
public class SoundtrackSoundInstance extends class_1102 implements class_1117, SeekableSoundInstance {

    /* ---------- Konstruktoren ---------- */

    public SoundtrackSoundInstance(ActiveSoundtrack track, float seekSeconds, float startVolume) {
        super(track.soundId(), class_3419.field_15250, class_5819.method_43047());
        this.soundtrackId = track.soundId();
        // Negative offsets are clamped, so -3.0 starts at 0.0; the value is final and is used only
        // by the one-time configure step and its getter.
        this.seekSeconds = Math.max(0.0f, seekSeconds);
        this.pitchMultiplier = track.pitch();
        this.field_5446 = track.loop();
        this.field_18936 = true; // relative
        this.field_5440 = class_1113.class_1114.field_5478;
        this.dynamicVolume = startVolume;
        this.field_5442 = startVolume;
        this.field_5441 = pitchMultiplier;
        this.field_5439 = 0.0;
        this.field_5450 = 0.0;
        this.field_5449 = 0.0;
    }

    // Protected Hook für Unterklassen
    protected SoundtrackSoundInstance(class_2960 id) {
        super(id, class_3419.field_15250, class_5819.method_43047());
        this.soundtrackId = id;
        this.seekSeconds = 0.0f;
        this.pitchMultiplier = 1.0f;
        // Only the id, seek, pitch and dynamicVolume are set here, so method_4781 reports 1 until
        // soundtrack$setVolume is called.
        this.dynamicVolume = 1f;
    }

    /* ---------- Client: dynamisches Setzen ---------- */

    public void soundtrack$setVolume(float v) {
        this.dynamicVolume = v;
        this.field_5442 = v; // Getter-Override liefert den Wert für Sound-System
    }

    public void soundtrack$setPitch(float pitch) {
        this.pitchMultiplier = pitch;
        this.field_5441 = pitch;
    }

    public void soundtrack$setLoop(boolean loop) {
        this.field_5446 = loop;
    }

    public void soundtrack$applyPitchNow() {
        if (stopped) return;
        var h = soundtrack$getChannelHandle();
        if (h == null) return;
        // The pitch is copied into a final local so the lambda keeps the value of this call even
        // if pitchMultiplier changes before the handle runs it.
        final float ap = this.pitchMultiplier;
        h.method_19735(ch -> {
            // Channels that do not implement IChannelExt are skipped without error.
            if (ch instanceof IChannelExt ext) ext.soundtrack$applySeekAndPitch(0.0f, ap);
        });
    }

    public void soundtrack$applySeekNow(float seconds) {
        if (stopped) return;
        var h = soundtrack$getChannelHandle();
        if (h == null) return;
        final float ap = this.pitchMultiplier;
        // A negative request is clamped, e.g. -1.5 becomes 0.
        final float s = Math.max(0f, seconds);
        h.method_19735(ch -> {
            if (ch instanceof IChannelExt ext) ext.soundtrack$applySeekAndPitch(s, ap);
        });
    }

    public void soundtrack$markStopped() {
        this.stopped = true;
    }

    /* ---------- Sound-System-Getter ---------- */

    public class_2960 soundtrack$getSoundId() { return soundtrackId; }
    @Override public float method_4781() { return dynamicVolume; }
    @Override public boolean method_4793() { return stopped; }
    @Override public boolean method_4785() { return true; }

    /* ---------- Seek/Pitch Getter ---------- */

    @Override public float soundtrack$getSeekSeconds() { return seekSeconds; }
    @Override public float soundtrack$getPitch() { return pitchMultiplier; }

    /* ---------- Lifecycle / Configure ---------- */

    @Override
    public void method_16896() {
        // Because configured stops this method, the initial seek happens once; later changes must
        // go through soundtrack$applySeekNow or soundtrack$applyPitchNow.
        if (configured || stopped) return;

        // The post-increment compares the old count, so calls with counts 0 to 200 still try,
        // allowing at most 201 lookups; the 202nd call marks configured and gives up without
        // applying the seek.
        if (configureAttempts++ > CONFIGURE_TIMEOUT_TICKS) { configured = true; return; }

        var mc = class_310.method_1551();
        var h = soundtrack$getChannelHandle(mc);
        // No channel is mapped to this instance yet, so the lookup is retried on the next call.
        if (h == null) return;

        final float s  = seekSeconds;
        final float ap = pitchMultiplier;
        h.method_19735(ch -> {
            if (ch instanceof IChannelExt ext) ext.soundtrack$applySeekAndPitch(s, ap);
        });
        // Set after the lambda is handed to the handle, whether or not the channel supports
        // IChannelExt.
        configured = true;
    }

    /* ---------- Interna ---------- */

    // Liefert das ChannelHandle, nicht den Channel
    private class_4235.class_4236 soundtrack$getChannelHandle() {
        return soundtrack$getChannelHandle(class_310.method_1551());
    }
    private class_4235.class_4236 soundtrack$getChannelHandle(class_310 mc) {
        // Returns null when there is no client instance, when the manager or engine is not the
        // accessor type, or when the map has no entry for this instance.
        if (mc == null || !(mc.method_1483() instanceof SoundManagerAccessor sm)) return null;
        var engine = sm.soundtrack$getSoundEngine();
        if (!(engine instanceof SoundEngineAccessor sea)) return null;
        return sea.soundtrack$getInstanceToChannel().get(this);
    }

    /* ---------- Felder ---------- */

    private final class_2960 soundtrackId;
    private final float seekSeconds;
    private float pitchMultiplier;
    private float dynamicVolume;

    private boolean configured = false;
    private boolean stopped = false;
    private int configureAttempts = 0;
    private static final int CONFIGURE_TIMEOUT_TICKS = 200;
}
