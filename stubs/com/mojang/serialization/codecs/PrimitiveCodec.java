// Stand-in for DataFixerUpper's PrimitiveCodec: a value that is its own tree.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;

public interface PrimitiveCodec<A> extends Codec<A> {
    @Override
    default Object encode(A value) {
        return value;
    }
}
