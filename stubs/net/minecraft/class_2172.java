// Stand-in for Minecraft's CommandSource: its suggestion helpers.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface class_2172 {
    /** Suggests the ids whose full form, or path in the minecraft namespace, starts with the typed text. */
    static CompletableFuture<Suggestions> method_9257(Stream<class_2960> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        candidates.filter(id -> id.toString().startsWith(typed) || id.namespace().equals("minecraft") && id.path().startsWith(typed))
                .forEach(id -> builder.suggest(id.toString()));
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            // Only a prefix of the whole candidate matches here; Minecraft also matches after each
            // underscore.
            if (candidate.toLowerCase(java.util.Locale.ROOT).startsWith(typed)) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
