// Stand-in for Brigadier's ArgumentType: parses one argument and suggests its values.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    default <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return builder.buildFuture();
    }

    /** Brigadier's range check: the cursor goes back to the number that is out of range. */
    static <N extends Comparable<N>> N checkRange(StringReader reader, int start, String kind, N value, N min, N max)
            throws CommandSyntaxException {
        // Brigadier's ArgumentType has no such helper, since each of its number types checks its
        // own range.
        String bound = value.compareTo(min) < 0 ? "less than " + min : value.compareTo(max) > 0 ? "more than " + max : null;
        if (bound == null) return value;
        reader.setCursor(start);
        throw reader.error(kind + " must not be " + bound + ", found " + value);
    }
}
