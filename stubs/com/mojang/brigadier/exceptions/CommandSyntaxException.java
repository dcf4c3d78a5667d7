// Stand-in for Brigadier's CommandSyntaxException: the message, and where in the input it went wrong.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        // A null input throws here; Brigadier instead returns only the message when there is no
        // input.
        String context = input.substring(Math.max(0, cursor - 10), Math.min(input.length(), cursor));
        return super.getMessage() + " at position " + cursor + ": " + (cursor > 10 ? "..." : "") + context + "<--[HERE]";
    }
}
