// Stand-in for Minecraft's Identifier (namespace:path).
package net.minecraft;

import com.mojang.serialization.Codec;

public record class_2960(String namespace, String path) {
    public static final Codec<class_2960> field_25139 = new Codec<>() {
        @Override public Object encode(class_2960 value) { return value.toString(); }
        // Decoding throws on an invalid id. Minecraft's identifier codec returns a DataResult
        // error instead.
        @Override public class_2960 decode(Object tree) {
            class_2960 id = method_12829((String) tree);
            if (id == null) throw new IllegalStateException("Not a valid resource location: " + tree);
            return id;
        }
    };

    /** The id, or null when it is not valid; a missing namespace is minecraft. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String namespace = colon > 0 ? id.substring(0, colon) : "minecraft";
        String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9/._-]*") ? new class_2960(namespace, path) : null;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
