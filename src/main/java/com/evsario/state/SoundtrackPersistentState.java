/*
 * Keeps a map from soundtrack name to ActiveSoundtrack, saved through CODEC under the key
 * 'globals' and fetched from a server level via get with TYPE. putGlobal and removeGlobalByName
 * call method_80 after changing the map. getGlobals hands out the live map itself, so edits made
 * through it do not trigger that call.
 */
package com.evsario.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_3218;

// Stores per-dimension global soundtracks.
public class SoundtrackPersistentState extends class_18 {
    public static final String FILE_ID = "soundtrackplayer";

    private static final Codec<Map<String, ActiveSoundtrack>> NAMED_MAP_CODEC =
        Codec.unboundedMap(Codec.STRING, ActiveSoundtrack.CODEC);

    /**
     * A missing 'globals' key decodes to an empty state. Decoded entries are copied into a fresh
     * instance's map in the decoded map's iteration order.
     */
    public static final Codec<SoundtrackPersistentState> CODEC = RecordCodecBuilder.create(in -> in.group(
        NAMED_MAP_CODEC.optionalFieldOf("globals", Map.of()).forGetter(s -> s.globals)
    ).apply(in, g -> {
        SoundtrackPersistentState s = new SoundtrackPersistentState();
        s.globals.putAll(g);
        return s;
    }));

    public static final class_10741<SoundtrackPersistentState> TYPE = new class_10741<>(
        FILE_ID, SoundtrackPersistentState::new, CODEC, null
    );

    // per-dimension globals: name -> ActiveSoundtrack
    private final Map<String, ActiveSoundtrack> globals = new LinkedHashMap<>();

    public Map<String, ActiveSoundtrack> getGlobals() { return globals; }

    /**
     * Entries are keyed by name, so a soundtrack with an existing name replaces the old entry,
     * which is returned (or null). method_80 runs even when nothing changed.
     */
    public ActiveSoundtrack putGlobal(ActiveSoundtrack s) {
        ActiveSoundtrack prev = globals.put(s.name(), s);
        this.method_80();
        return prev;
    }

    /**
     * method_80 runs only when an entry with that name was present. An unknown name returns null
     * and leaves the state untouched.
     */
    public ActiveSoundtrack removeGlobalByName(String name) {
        ActiveSoundtrack prev = globals.remove(name);
        if (prev != null) this.method_80();
        return prev;
    }

    // Helper to get server-side instance.
    public static SoundtrackPersistentState get(class_3218 level) {
        return level.method_17983().method_17924(TYPE);
    }
}
