// Stand-in for DataFixerUpper's Products: the grouped fields of a record, applied to its constructor.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.util.Function11;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public interface Products {
    final class P1<F, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) {
            this.t1 = t1;
        }

        /**
         * The instance is ignored: the fields are joined through RecordCodecBuilder.combine rather
         * than through the Applicative, as DataFixerUpper does.
         */
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
            return RecordCodecBuilder.combine(List.of(t1), v -> function.apply((T1) v[0]));
        }
    }

    final class P11<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> {
        private final List<App<F, ?>> fields;

        public P11(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> function) {
            return RecordCodecBuilder.combine(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3],
                    (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10]));
        }
    }
}
