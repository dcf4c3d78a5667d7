// Stand-in for DataFixerUpper's UnboundedMapCodec: a map with any keys, encoded as an object.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

public record UnboundedMapCodec<K, V>(Codec<K> keyCodec, Codec<V> elementCodec) implements Codec<Map<K, V>> {
    @Override
    public Object encode(Map<K, V> value) {
        Map<String, Object> out = new LinkedHashMap<>();
        value.forEach((k, v) -> out.put(String.valueOf(keyCodec.encode(k)), elementCodec.encode(v)));
        return out;
    }

    @Override
    public Map<K, V> decode(Object tree) {
        // Decodes into a mutable LinkedHashMap, where DataFixerUpper builds an immutable map.
        Map<K, V> out = new LinkedHashMap<>();
        ((Map<?, ?>) tree).forEach((k, v) -> out.put(keyCodec.decode(k), elementCodec.decode(v)));
        return out;
    }
}
