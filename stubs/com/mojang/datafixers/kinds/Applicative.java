// Stand-in for DataFixerUpper's Applicative: what joins Apps of kind F.
package com.mojang.datafixers.kinds;

public interface Applicative<F, Mu> {
}
