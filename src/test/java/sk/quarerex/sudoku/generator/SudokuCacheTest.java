/*
 * Tests SudokuCache. A puzzle generated in the background is stored per difficulty in preferences
 * under difficulty + cell keys and flagged by difficulty + "ready". loadSudoku serves that puzzle
 * once and a new one is generated. With nothing ready, a puzzle is generated before loadSudoku
 * returns. Each served grid must have exactly one solution.
 */
package sk.quarerex.sudoku.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.quarerex.sudoku.AppTestSupport.awaitCache;
import static sk.quarerex.sudoku.AppTestSupport.prefs;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SudokuCacheTest {

    /**
     * Reads the stored grid back, with -1 marking a missing key.
     */
    private static int[] stored(Difficulty difficulty) {
        int[] numbers = new int[81];
        for (int i = 0; i < 81; i++) {
            numbers[i] = prefs().getInt(difficulty.toString() + i, -1);
        }
        return numbers;
    }

    @Test
    public void aReadyPuzzleIsServedOnceThenRefilled() {
        Context context = RuntimeEnvironment.getApplication();
        // cacheSudoku works in the background, so the test waits for both the ready flag and the
        // generator thread.
        SudokuCache.cacheSudoku(context, Difficulty.EXTREME);
        awaitCache(Difficulty.EXTREME);
        int[] ready = stored(Difficulty.EXTREME);

        int[] numbers = new int[81];
        boolean[] showed = new boolean[81];
        SudokuCache.loadSudoku(context, Difficulty.EXTREME, numbers, showed);

        assertArrayEquals(ready, numbers);
        for (int i = 0; i < 81; i++) {
            // A cell is marked as shown exactly when its value is non-zero.
            assertEquals(numbers[i] != 0, showed[i]);
        }
        assertTrue(SudokuSolver.exactlyOneSolution(numbers, showed));
        // Serving the puzzle starts a refill. The new puzzle stored for EXTREME must differ from
        // the one just served.
        awaitCache(Difficulty.EXTREME);
        assertFalse("a new puzzle is ready", java.util.Arrays.equals(ready, stored(Difficulty.EXTREME)));
    }

    @Test
    public void withNoneReadyThePuzzleIsGeneratedAtOnce() {
        int[] numbers = new int[81];
        boolean[] showed = new boolean[81];

        // This test never caches MEDIUM, so the puzzle is generated at once. The ready flag
        // checked below stays false.
        SudokuCache.loadSudoku(RuntimeEnvironment.getApplication(), Difficulty.MEDIUM, numbers, showed);

        assertTrue(SudokuSolver.exactlyOneSolution(numbers, showed));
        SudokuSolver.solve(numbers, showed);
        assertFalse(prefs().getBoolean("MEDIUMready", false));
    }
}
