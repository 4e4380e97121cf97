/*
 * Checks the generator, the solver and the scorer against one another: each generated puzzle must
 * have exactly one solution and agree with it on every shown cell. The solver's answer then serves
 * as the reference grid that the scorer's step methods must reach. Grids come as 81-character
 * strings, read row by row with '.' for an open cell, and AppTestSupport turns them into a values
 * array and a givens array. The scorer is driven in rounds: basicSteps is called repeatedly, with
 * reload between calls, and mediumStep is used only where basic steps stall.
 */
package sk.quarerex.sudoku.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sk.quarerex.sudoku.AppTestSupport.EASY;
import static sk.quarerex.sudoku.AppTestSupport.MEDIUM;
import static sk.quarerex.sudoku.AppTestSupport.givens;
import static sk.quarerex.sudoku.AppTestSupport.values;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The generator, the solver and the scorer's deductions, on plain Java. */
public class SudokuGeneratorTest {

    /**
     * Uses one index, unit, to stand for a row, a column and a box at once, and collects each into
     * a set. Nine cells give a nine-element set only when no digit repeats.
     */
    private static void assertValidSolution(int[] solution) {
        for (int unit = 0; unit < 9; unit++) {
            Set<Integer> row = new HashSet<>();
            Set<Integer> column = new HashSet<>();
            Set<Integer> box = new HashSet<>();
            for (int i = 0; i < 9; i++) {
                row.add(solution[unit * 9 + i]);
                column.add(solution[i * 9 + unit]);
                // Box index worked for unit 4, i 5: (4/3*3 + 5/3)*9 + 4%3*3 + 5%3 = 4*9 + 3 + 2 =
                // 41, which is row 4, column 5, inside the centre box.
                box.add(solution[(unit / 3 * 3 + i / 3) * 9 + unit % 3 * 3 + i % 3]);
            }
            assertEquals(Set.of(1, 2, 3, 4, 5, 6, 7, 8, 9), row);
            // The row is already proven equal to the set 1 to 9, so comparing the column and the
            // box with it checks them against that same set.
            assertEquals(column, row);
            assertEquals(box, row);
        }
    }

    @Test
    public void everyDifficultyGivesAPuzzleWithExactlyOneSolution() {
        for (Difficulty difficulty : Difficulty.values()) {
            int[] numbers = new int[81];
            boolean[] showed = new boolean[81];

            // The generator fills both arrays in place. The solver then reads the same arrays, so
            // no copy is made between the two calls.
            SudokuGenerator.generateRandomSudoku(numbers, showed, difficulty);

            assertTrue(difficulty.name(), SudokuSolver.exactlyOneSolution(numbers, showed));
            int[] solution = SudokuSolver.solve(numbers, showed);
            assertValidSolution(solution);
            int shown = 0;
            for (int i = 0; i < 81; i++) {
                if (showed[i]) {
                    shown++;
                    // A shown cell that disagrees with the unique solution would make the puzzle
                    // contradict itself, so every shown digit is compared with it.
                    assertEquals(difficulty + " cell " + i, solution[i], numbers[i]);
                }
            }
            // The bounds require at least 17 shown cells and at least one open cell for every
            // difficulty.
            assertTrue(difficulty + " shows " + shown, shown > 16 && shown < 81);
        }
    }

    @Test
    public void theSolverRefusesWhatCannotBeSolvedAndTellsAmbiguousPuzzles() {
        // Row 0 holds 1 to 8 beside cell 0, and cell 18 holds the 9 in column 0, so no digit is
        // left for cell 0.
        String noDigitForCell0 = ".12345678" + "........." + "9........" + ".........".repeat(6);
        assertThrows(IllegalArgumentException.class, () -> SudokuSolver.solve(values(noDigitForCell0), givens(noDigitForCell0)));
        // Arrays one cell short of 81 are refused as well, not only unsolvable grids.
        assertThrows(IllegalArgumentException.class, () -> SudokuSolver.solve(new int[80], new boolean[80]));

        // An empty grid has many solutions, so it must be reported as not unique.
        assertFalse(SudokuSolver.exactlyOneSolution(new int[81], new boolean[81]));
        assertTrue(SudokuSolver.exactlyOneSolution(values(EASY), givens(EASY)));
    }

    @Test
    public void basicStepsFillOnlyTheSolutionAndMediumStepsGoOnWhereTheyStop() {
        int[] solution = SudokuSolver.solve(values(EASY), givens(EASY));
        SudokuScorer scorer = new SudokuScorer(values(EASY), givens(EASY));
        // Basic steps are repeated until a round reports no progress. reload is called before each
        // further round.
        while (scorer.basicSteps()) {
            scorer.reload();
        }
        assertTrue(scorer.solved());
        assertArrayEquals(solution, scorer.getNumbers());

        solution = SudokuSolver.solve(values(MEDIUM), givens(MEDIUM));
        scorer = new SudokuScorer(values(MEDIUM), givens(MEDIUM));
        while (scorer.basicSteps()) {
            scorer.reload();
        }
        // This check guards the test's premise: if MEDIUM fell to basic steps alone, the medium
        // loop below would prove nothing.
        assertFalse("MEDIUM needs more than basic steps", scorer.solved());
        int mediumSteps = 0;
        // Each medium step is followed by one round of basic steps. The loop ends when the grid is
        // solved or a medium step finds nothing, and the result must still equal the solver's
        // grid.
        while (!scorer.solved() && scorer.mediumStep()) {
            mediumSteps++;
            scorer.basicSteps();
        }
        assertTrue(mediumSteps > 0);
        assertArrayEquals(solution, scorer.getNumbers());
    }

    @Test
    public void easyPeasyStepsFollowTheHiddenSinglesLeftInEachStruckPeersBoxAndColumn() {
        // solved by hidden singles alone, as the very easy levels judge it, but only when a digit
        // struck from a peer is looked for again in that peer's own box and column
        String grid = "9.67..32.2...46.89....2..1....2...957...8.132.2...........952465.2.1.9...........";
        SudokuScorer scorer = new SudokuScorer(values(grid), givens(grid));
        // A single call must finish the grid, with no loop around it.
        scorer.easyPeasySteps();
        assertTrue(scorer.solved());
        assertArrayEquals(SudokuSolver.solve(values(grid), givens(grid)), scorer.getNumbers());
    }

    @Test
    public void aGridTheScorerCannotContinueIsPrintedBeforeTheError() {
        // cells 0 and 1 are open; the row lacks 1 and 2, and column 1 holds both below
        String grid = "..3456789" + "........." + "........." + ".1......." + "........." + "........."
                + ".2......." + "........." + ".........";
        // System.out is replaced by a buffer so the scorer's printout can be read. The finally
        // block restores it even when the assertion fails, so later output is not swallowed.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SudokuScorer scorer = new SudokuScorer(values(grid), givens(grid));
            // Cell 1 has no candidate, since column 1 already holds the 1 and the 2 its row lacks,
            // so a basic step cannot continue.
            assertThrows(IllegalArgumentException.class, scorer::basicSteps);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString().trim();
        // The grid is expected as nine lines of space-separated digits, with 0 for open cells.
        // trim removes the final newline, so the expected text ends without one.
        assertTrue(text, text.endsWith("0 0 3 4 5 6 7 8 9\n0 0 0 0 0 0 0 0 0\n0 0 0 0 0 0 0 0 0\n"
                + "0 1 0 0 0 0 0 0 0\n0 0 0 0 0 0 0 0 0\n0 0 0 0 0 0 0 0 0\n"
                + "0 2 0 0 0 0 0 0 0\n0 0 0 0 0 0 0 0 0\n0 0 0 0 0 0 0 0 0"));
    }
}
