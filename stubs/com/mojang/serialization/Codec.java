// Stand-in for DataFixerUpper's Codec: encodes a value to a plain tree (Map, List, String, Number, Boolean)
// and decodes it back.
package com.mojang.serialization;

import com.mojang.serialization.codecs.PrimitiveCodec;
import com.mojang.serialization.codecs.UnboundedMapCodec;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public interface Codec<A> {
    PrimitiveCodec<String> STRING = o -> (String) o;
    PrimitiveCodec<Boolean> BOOL = o -> (Boolean) o;
    PrimitiveCodec<Integer> INT = o -> ((Number) o).intValue();
    PrimitiveCodec<Long> LONG = o -> ((Number) o).longValue();
    PrimitiveCodec<Float> FLOAT = o -> ((Number) o).floatValue();

    Object encode(A value);

    A decode(Object tree);

    static <K, V> UnboundedMapCodec<K, V> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new UnboundedMapCodec<>(keyCodec, elementCodec);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(map -> {
            // A missing key throws here; the real codec returns an error result instead.
            if (!map.containsKey(name)) throw new IllegalStateException("No key " + name + " in " + map);
            return decode(map.get(name));
        }, (value, map) -> map.put(name, encode(value)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(map -> Optional.ofNullable(map.get(name)).map(this::decode),
                (value, map) -> value.ifPresent(v -> map.put(name, encode(v))));
    }

    /** The default is left out when encoding, and used when the field is missing. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
