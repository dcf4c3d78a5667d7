/*
 * Defines the client-only /soundtrack command tree and plays sounds locally without sending any
 * packet. The play path parses the arguments, builds an ActiveSoundtrack, records it in
 * LOCAL_TRACKS under its id and hands it to ClientSoundtrackPlayer.onPlay. The stop path removes
 * that entry and passes its fade-out to ClientSoundtrackPlayer.onStop. LOCAL_TRACKS is the shared
 * state: the id suggestion providers read it, and forgetFinished lets other code drop entries once
 * a track ends.
 */
package com.evsario.client.command;

import com.evsario.SoundtrackPlayer;
import com.evsario.client.sound.ClientSoundtrackPlayer;
import com.evsario.state.ActiveSoundtrack;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2172;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Client-side {@code /soundtrack} command tree.
 *
 * <p>Two subcommands:
 * <ul>
 *   <li>{@code /soundtrack play <id> <sound> [<volume> <fadein> <fadeout> <loop> [pitch]]}
 *       — local-only playback (no wire packet).</li>
 *   <li>{@code /soundtrack stop <id>} — stop a track by id.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class ClientSoundtrackCommand {

    /**
     * Tracks THIS command launched locally, keyed by id, so {@code stop} can
     * use their fade-out.
     */
    private static final Map<String, ActiveSoundtrack> LOCAL_TRACKS = new ConcurrentHashMap<>();

    /** Suggests every sound id known to the sound manager. */
    private static final SuggestionProvider<FabricClientCommandSource> SOUND_SUGGESTIONS = (ctx, builder) -> {
        // When no client instance exists yet, no suggestions are offered, so tab completion does
        // not fail.
        class_310 mc = class_310.method_1551();
        if (mc == null) return builder.buildFuture();
        return class_2172.method_9257(mc.method_1483().method_4864().stream(), builder);
    };

    private static final SuggestionProvider<FabricClientCommandSource> LOCAL_ID_SUGGESTIONS = (ctx, builder) -> {
        // A LinkedHashSet keeps the placeholder ids 1, 2 and 3 first and in order, then adds the
        // running ids. A running id that equals a placeholder, such as 2, is listed only once.
        java.util.LinkedHashSet<String> ids = new java.util.LinkedHashSet<>();
        ids.add("1");
        ids.add("2");
        ids.add("3");
        ids.addAll(LOCAL_TRACKS.keySet());
        return class_2172.method_9265(ids, builder);
    };

    /** Running local tracks, suggested for {@code stop}. */
    private static final SuggestionProvider<FabricClientCommandSource> RUNNING_ID_SUGGESTIONS = (ctx, builder) ->
            class_2172.method_9265(LOCAL_TRACKS.keySet(), builder);

    /**
     * These values are only hints in ticks. The fade arguments accept any integer of zero or more.
     */
    private static final SuggestionProvider<FabricClientCommandSource> FADE_TICK_SUGGESTIONS = (ctx, builder) ->
            class_2172.method_9265(List.of("0", "20", "40", "60", "100"), builder);

    private ClientSoundtrackCommand() {}

    /**
     * Called from the client command registration callback that SoundtrackPlayerClient registers.
     */
    public static void register(com.mojang.brigadier.CommandDispatcher<FabricClientCommandSource> dispatcher) {
        registerRoot(dispatcher, "soundtrack");
    }

    /** Drops a finished track from the local map. */
    public static void forgetFinished(String name) {
        // Removing an id that is not present does nothing. The name must not be null, because
        // ConcurrentHashMap rejects null keys.
        LOCAL_TRACKS.remove(name);
    }

    // ── Tree construction ──────────────────────────────────────────

    private static void registerRoot(com.mojang.brigadier.CommandDispatcher<FabricClientCommandSource> dispatcher,
                                     String literal) {
        // The requires check gates the whole tree, so neither play nor stop is usable while no
        // player is in a world. If play is given only an id and a sound, it uses these defaults:
        // volume 100 (a gain of 1.0), no fade-in, no fade-out, no loop and pitch 1.
        dispatcher.register(ClientCommandManager.literal(literal)
                .requires(src -> {
                    // Only available while a player is in a world.
                    class_310 mc = class_310.method_1551();
                    return mc != null && mc.field_1724 != null;
                })
                .then(ClientCommandManager.literal("play")
                        .then(ClientCommandManager.argument("id", StringArgumentType.word())
                                .suggests(LOCAL_ID_SUGGESTIONS)
                                .then(ClientCommandManager.argument("sound", StringArgumentType.string())
                                        .suggests(SOUND_SUGGESTIONS)
                                        .executes(c -> doPlay(c, 100, 0, 0, false, 1f))
                                        .then(positionalFlags(ClientSoundtrackCommand::doPlay)))))
                .then(ClientCommandManager.literal("stop")
                        .then(ClientCommandManager.argument("id", StringArgumentType.word())
                                .suggests(RUNNING_ID_SUGGESTIONS)
                                .executes(ClientSoundtrackCommand::doStop))));
    }

    /** Action run by the positional-argument branch of {@code play}. */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    private interface FlagAction {
        /**
         * Receives the parsed values so the argument chain does not depend on doPlay directly.
         * Volume is a whole percentage and the fades are in ticks.
         */
        int run(CommandContext<FabricClientCommandSource> ctx, int volume, int fadeInTicks, int fadeOutTicks, boolean loop, float pitch) throws CommandSyntaxException;
    }

    /**
     * Volume, fadein, fadeout and loop must all be given before the command can run. Pitch is
     * optional and defaults to 1.0. For example, 50 20 40 true calls run(ctx, 50, 20, 40, true,
     * 1.0f), and adding 1.5 passes pitch 1.5. Brigadier rejects values outside the ranges: volume
     * 0–100, fades of 0 or more, and pitch 0.5–2.0.
     */
    private static com.mojang.brigadier.builder.ArgumentBuilder<FabricClientCommandSource, ?>
    positionalFlags(FlagAction path) {
        return ClientCommandManager.argument("volume", IntegerArgumentType.integer(0, 100))
                .then(ClientCommandManager.argument("fadein", IntegerArgumentType.integer(0))
                        .suggests(FADE_TICK_SUGGESTIONS)
                        .then(ClientCommandManager.argument("fadeout", IntegerArgumentType.integer(0))
                                .suggests(FADE_TICK_SUGGESTIONS)
                                .then(ClientCommandManager.argument("loop", BoolArgumentType.bool())
                                        .executes(c -> path.run(c,
                                                IntegerArgumentType.getInteger(c, "volume"),
                                                IntegerArgumentType.getInteger(c, "fadein"),
                                                IntegerArgumentType.getInteger(c, "fadeout"),
                                                BoolArgumentType.getBool(c, "loop"),
                                                1.0f))
                                        .then(ClientCommandManager.argument("pitch", FloatArgumentType.floatArg(0.5f, 2.0f))
                                                .executes(c -> path.run(c,
                                                        IntegerArgumentType.getInteger(c, "volume"),
                                                        IntegerArgumentType.getInteger(c, "fadein"),
                                                        IntegerArgumentType.getInteger(c, "fadeout"),
                                                        BoolArgumentType.getBool(c, "loop"),
                                                        FloatArgumentType.getFloat(c, "pitch")))))));
    }

    // ── Action handlers ────────────────────────────────────────────

    private static int doPlay(CommandContext<FabricClientCommandSource> ctx,
                                     int volume, int fadeInTicks, int fadeOutTicks,
                                     boolean loop, float pitch) {
        // Both the short and the positional branch define id and sound, so these lookups always
        // succeed here.
        String name = StringArgumentType.getString(ctx, "id");
        String soundRaw = StringArgumentType.getString(ctx, "sound");

        // An unparsable sound id is only logged, and 0 is returned. Nothing is stored or played,
        // and the user gets no chat message.
        class_2960 sound = parseId(soundRaw);
        if (sound == null) {
            SoundtrackPlayer.LOGGER.warn("[client-cmd] /soundtrack play {}: invalid sound id '{}'", name, soundRaw);
            return 0;
        }

        // The start time comes from the local wall clock in milliseconds. The volume is scaled
        // from a percentage to a gain, so 50 becomes 0.5f.
        ActiveSoundtrack track = new ActiveSoundtrack(
                name, sound, System.currentTimeMillis(),
                fadeInTicks, fadeOutTicks, loop, volume / 100f, pitch);
        // Reusing an id replaces the earlier map entry. A later stop then uses the newest track's
        // fade-out.
        LOCAL_TRACKS.put(name, track);
        ClientSoundtrackPlayer.onPlay(track);
        return 1;
    }

    private static int doStop(CommandContext<FabricClientCommandSource> ctx) {
        String name = StringArgumentType.getString(ctx, "id");
        // The entry is removed first, so the stopped id drops out of the stop suggestions. The
        // command returns 1 even for an id that was never started here.
        ActiveSoundtrack track = LOCAL_TRACKS.remove(name);
        // Stop even when the id isn't in LOCAL_TRACKS; -1 is passed as the
        // fade-out then.
        ClientSoundtrackPlayer.onStop(name, track == null ? -1 : track.fadeOutTicks());
        return 1;
    }

    /** Parses a sound id; returns null when it is invalid. */
    private static class_2960 parseId(String raw) {
        return class_2960.method_12829(raw);
    }
}
