// Stand-in for DataFixerUpper's MapCodec: one field (or several) of a record, read from and written to a Map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract A decode(Map<String, Object> map);

    public abstract void encode(A value, Map<String, Object> map);

    public static <A> MapCodec<A> of(Function<Map<String, Object>, A> decoder, BiConsumer<A, Map<String, Object>> encoder) {
        return new MapCodec<>() {
            @Override public A decode(Map<String, Object> map) { return decoder.apply(map); }
            @Override public void encode(A value, Map<String, Object> map) { encoder.accept(value, map); }
        };
    }

    public <B> MapCodec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(map -> to.apply(decode(map)), (value, map) -> encode(from.apply(value), map));
    }

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this::decode, (o, map) -> encode(getter.apply(o), map));
    }
}
