/*
 * Names the seven difficulty levels that the generator and the cache are keyed by; getDefault
 * returns EASY.
 */
package sk.quarerex.sudoku.generator;

import sk.quarerex.sudoku.annotation.NonNull;

public enum Difficulty {
    @NonNull
    EASIEST,
    @NonNull
    VERY_VERY_EASY,
    @NonNull
    VERY_EASY,
    @NonNull
    EASY,
    @NonNull
    MEDIUM,
    @NonNull
    EXTREME,
    @NonNull
    TOTALLY_EXTREME;

    public static @NonNull Difficulty getDefault() {
        return Difficulty.EASY;
    }
}
