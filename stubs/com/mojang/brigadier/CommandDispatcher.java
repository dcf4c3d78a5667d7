// Stand-in for Brigadier's CommandDispatcher: parses typed input down the command tree, runs the command,
// and suggests the next word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source, new HashMap<>());
        CommandNode<S> node = root;
        while (reader.canRead()) {
            separate(node, reader);
            node = parseChild(node, reader, context, source);
        }
        if (node.getCommand() == null) throw reader.error("Unknown or incomplete command, see below for error");
        return node.getCommand().run(context);
    }

    /** The suggestions for the last word of the input. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Brigadier's version takes parse results and returns a future of ranged Suggestions; this
        // stub takes the raw input and returns plain texts at once.
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source, new HashMap<>());
        CommandNode<S> node = root;
        while (separate(node, reader).getRemaining().contains(" ")) node = parseChild(node, reader, context, source);
        List<String> out = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                out.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, reader.getCursor())).join().getList());
            }
        }
        return out;
    }

    /** Skips the space after a parsed node. */
    private StringReader separate(CommandNode<S> node, StringReader reader) throws CommandSyntaxException {
        if (node != root) {
            if (!reader.canRead() || reader.peek() != ' ') {
                throw reader.error("Expected whitespace to end one argument, but found trailing data");
            }
            reader.skip();
        }
        return reader;
    }

    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, CommandContext<S> context, S source)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // The first usable child that parses wins here, while Brigadier tries every relevant child
        // and keeps the best parse.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            try {
                if (child.parse(reader, context)) return child;
            } catch (CommandSyntaxException e) {
                error = e;
                reader.setCursor(start);
            }
        }
        if (error != null) throw error;
        throw reader.error(node == root ? "Unknown command" : "Incorrect argument for command");
    }
}
