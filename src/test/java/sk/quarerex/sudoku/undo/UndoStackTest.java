/*
 * Drives UndoStack directly on the three structures a board keeps: a candidate table of 81 cells
 * by 9 digits, the 81 entered digits, and a sparse map from cell to forbidden digits. The tests
 * mutate these in place and call persistState to record a state and back to restore one. Each back
 * rolls every structure back to the state before the latest recorded change. A persist that
 * follows no change adds no step, and back returns false once only the first recorded state is
 * left.
 */
package sk.quarerex.sudoku.undo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android SparseArray used for the forbidden digits.
 */
@RunWith(RobolectricTestRunner.class)
public class UndoStackTest {

    private final boolean[][] possible = new boolean[81][9];
    private final int[] numbers = new int[81];
    private final SparseArray<Set<Integer>> forbidden = new SparseArray<>();
    private final UndoStack stack = new UndoStack();

    /**
     * persistState and back take the numbers and candidates in opposite orders, and these wrappers
     * keep each call in its own order.
     */
    private void persist() {
        stack.persistState(possible, numbers, forbidden);
    }

    private boolean back() {
        return stack.back(numbers, possible, forbidden);
    }

    @Test
    public void eachPersistedChangeSetIsUndoneWhole() {
        // The first persist records the starting state only, so going back at once has nothing to
        // undo.
        persist();
        assertFalse("nothing changed yet", back());
        numbers[0] = 5;
        possible[1][3] = true;
        persist();
        numbers[2] = 7;
        persist();
        // A persist with nothing changed since the last one adds no step. That is why the first
        // back below already undoes the 7 in cell 2.
        persist();

        assertTrue(back());
        assertEquals(0, numbers[2]);
        assertEquals(5, numbers[0]);
        // One back undoes both changes recorded by the same persist: the 5 in cell 0 and the
        // candidate at cell 1.
        assertTrue(back());
        assertArrayEquals(new int[81], numbers);
        assertFalse(possible[1][3]);
        assertFalse(back());
    }

    @Test
    public void forbiddenDigitsAreRestoredStepByStep() {
        persist();
        // A mutable copy is stored because the set is edited in place below, and a Set.of set
        // cannot be changed.
        forbidden.put(4, new HashSet<>(Set.of(2)));
        persist();
        forbidden.get(4).add(6);
        forbidden.get(4).remove(2);
        persist();
        // Removing the key leaves no entry at all, and the next back must restore the set that was
        // there.
        forbidden.remove(4);
        persist();

        assertTrue(back());
        assertEquals(Set.of(6), forbidden.get(4));
        assertTrue(back());
        assertEquals(Set.of(2), forbidden.get(4));
        assertTrue(back());
        // Before the first forbidden entry the key was absent, and going back leaves it absent
        // again.
        assertNull(forbidden.get(4));
    }
}
