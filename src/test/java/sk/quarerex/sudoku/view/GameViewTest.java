/*
 * Plays the board through a GameActivity started by AppTestSupport.startGame, then reads the
 * outcome three ways: the entered digits, the saved state Bundle, and a record of what the view
 * draws. In the Bundle, "t" plus a cell index holds that cell's candidates. Input goes through
 * tapCell, tapButton and longPressButton, with buttons 0 to 8 for digits 1 to 9 and named
 * constants for the others. Geometry locates cells and counters in drawing coordinates. The
 * solver's answer for EASY is the reference for which digit belongs in each cell. Several tests
 * differ only in startGame's first argument, and the board then refuses a clash, accepts it, or
 * fills in candidates and steps itself.
 */
package sk.quarerex.sudoku.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.quarerex.sudoku.AppTestSupport.CLEAR;
import static sk.quarerex.sudoku.AppTestSupport.EASY;
import static sk.quarerex.sudoku.AppTestSupport.HINT;
import static sk.quarerex.sudoku.AppTestSupport.MEDIUM;
import static sk.quarerex.sudoku.AppTestSupport.PENCIL;
import static sk.quarerex.sudoku.AppTestSupport.UNDO;
import static sk.quarerex.sudoku.AppTestSupport.draw;
import static sk.quarerex.sudoku.AppTestSupport.entered;
import static sk.quarerex.sudoku.AppTestSupport.gameView;
import static sk.quarerex.sudoku.AppTestSupport.givens;
import static sk.quarerex.sudoku.AppTestSupport.longPressButton;
import static sk.quarerex.sudoku.AppTestSupport.saved;
import static sk.quarerex.sudoku.AppTestSupport.startGame;
import static sk.quarerex.sudoku.AppTestSupport.tapButton;
import static sk.quarerex.sudoku.AppTestSupport.tapCell;
import static sk.quarerex.sudoku.AppTestSupport.values;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sk.quarerex.sudoku.AppTestSupport.Drawing;
import sk.quarerex.sudoku.AppTestSupport.Geometry;
import sk.quarerex.sudoku.R;
import sk.quarerex.sudoku.activity.GameActivity;
import sk.quarerex.sudoku.generator.SudokuSolver;

/** The board's jobs, each played through GameActivity as the menu starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GameViewTest {

    /**
     * Solved once for the class, and every test compares entries against it.
     */
    private static final int[] SOLUTION = SudokuSolver.solve(values(EASY), givens(EASY));
    /** Empty cells of EASY, both in the column of a given 4. */
    private static final int FIRST_EMPTY = 0;
    private static final int OTHER_EMPTY = 9;

    private static String countOf(GameView view, int digit) {
        // The counter for a digit sits at the count position of button digit minus 1. The first
        // text drawn there is the count, and null means nothing is drawn.
        List<String> texts = draw(view).textsAt(Geometry.of(view).count(digit - 1), 1);
        return texts.isEmpty() ? null : texts.get(0);
    }

    /**
     * Selecting the cell first makes the button act on it; button indices run from 0, so digit 5
     * is button 4.
     */
    private static void enter(GameView view, int cell, int digit) {
        tapCell(view, cell);
        tapButton(view, digit - 1);
    }

    /** Counts the entered cells, each of which must hold the solution's digit. */
    private static int enteredFromSolution(ActivityController<GameActivity> game, int[] solution) {
        // An open cell reads 0, so only filled cells are counted and checked.
        int[] entered = entered(game);
        int filled = 0;
        for (int i = 0; i < 81; i++) {
            if (entered[i] != 0) {
                filled++;
                assertEquals("cell " + i, solution[i], entered[i]);
            }
        }
        return filled;
    }

    private static String string(int id) {
        // Text is compared with the app's own string resources, not with literals.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theBoardIsDrawnInPortraitAndInLandscape() {
        ActivityController<GameActivity> game = startGame(6, 3, EASY);
        GameView view = gameView(game.get());
        int digit = SOLUTION[FIRST_EMPTY];
        enter(view, FIRST_EMPTY, digit);
        // In pencil mode, tapping every button whose candidate is set clears each one, so
        // OTHER_EMPTY ends with no candidate, as assertBoard expects.
        tapButton(view, PENCIL);
        tapCell(view, OTHER_EMPTY);
        boolean[] candidates = saved(game).getBooleanArray("t" + OTHER_EMPTY);
        for (int i = 0; i < 9; i++) {
            if (candidates[i]) {
                tapButton(view, i);
            }
        }
        tapButton(view, PENCIL);
        // Pencil mode is left first so that this tap selects FIRST_EMPTY for the drawing checks.
        tapCell(view, FIRST_EMPTY);

        Drawing drawing = assertBoard(game, digit);
        // The label is entry 3 of the difficulties array, the same number as startGame's second
        // argument here.
        String easy = view.getResources().getStringArray(R.array.difficulties)[3];
        assertTrue("the difficulty label", drawing.hasText(easy, Color.WHITE));
        Geometry geometry = Geometry.of(view);
        // The "C" button text must lie in the band below the grid in portrait.
        assertTrue("buttons below the grid", drawing.textsIn(0, (float) geometry.gridBottom(), view.getWidth(), view.getHeight()).contains("C"));

        // Switching to landscape and recreating the activity makes assertBoard check that the
        // entry, the selection and the cleared marks survive the rebuild.
        RuntimeEnvironment.setQualifiers("+land");
        game.recreate();

        view = gameView(game.get());
        assertTrue(view.getWidth() > view.getHeight());
        drawing = assertBoard(game, digit);
        geometry = Geometry.of(view);
        assertTrue("buttons right of the grid", drawing.textsIn((float) geometry.gridRight(), 0, view.getWidth(), view.getHeight()).contains("C"));
    }

    /** The board after FIRST_EMPTY got its digit and is selected, and OTHER_EMPTY lost every candidate. */
    private static Drawing assertBoard(ActivityController<GameActivity> game, int digit) {
        GameView view = gameView(game.get());
        Geometry geometry = Geometry.of(view);
        Drawing drawing = draw(view);
        // The first call must be a bitmap covering the whole view, which the message names as the
        // grid with its givens.
        Drawing.Call background = drawing.calls.get(0);
        assertEquals("the grid with its givens", List.of("bitmap", 0f, 0f, (float) view.getWidth(), (float) view.getHeight()),
                List.of(background.kind(), background.left(), background.top(), background.right(), background.bottom()));
        float[] selected = geometry.cell(FIRST_EMPTY);
        // Geometry.cell gives a cell's centre, so half a cell either way bounds that cell.
        float half = (float) geometry.cellWidth / 2;
        assertEquals(List.of(Integer.toString(digit)), drawing.textsIn(selected[0] - half, selected[1] - half, selected[0] + half, selected[1] + half));
        assertEquals("the selection", 2, drawing.bitmapsOver(selected));
        // Cell 8 is the far end of row 0, the selected cell's row, so a help line must be drawn
        // over it.
        assertTrue("help lines", drawing.hasRect(Color.rgb(50, 150, 50), geometry.cell(8)));
        int same = -1;
        // Scans from the last cell down for a given equal to the entered digit. The loop stops at
        // the first match found.
        for (int i = 80; same < 0; i--) {
            if (EASY.charAt(i) == (char) ('0' + digit)) {
                same = i;
            }
        }
        assertEquals("the same number highlighted", 2, drawing.bitmapsOver(geometry.cell(same)));
        float[] empty = geometry.cell(1);
        assertFalse("pencil marks", drawing.textsIn(empty[0] - half, empty[1] - half, empty[0] + half, empty[1] + half).isEmpty());
        int count = 0;
        for (int i = 0; i < 81; i++) {
            // The expected count is every given holding the digit plus FIRST_EMPTY. No other cell
            // was filled with that digit, since OTHER_EMPTY only lost marks.
            count += EASY.charAt(i) == (char) ('0' + digit) || i == FIRST_EMPTY ? 1 : 0;
        }
        assertEquals(List.of(Integer.toString(count)), drawing.textsAt(geometry.count(digit - 1), 1));
        // With all its candidates gone, OTHER_EMPTY is marked red.
        assertTrue("no candidate is left", drawing.hasRect(Color.RED, geometry.cell(OTHER_EMPTY)));
        return drawing;
    }

    @Test
    public void aDigitIsEnteredAndCountedAndAClashIsRefused() {
        ActivityController<GameActivity> game = startGame(4, 3, EASY);
        GameView view = gameView(game.get());
        int digit = SOLUTION[FIRST_EMPTY];
        String before = countOf(view, digit);

        enter(view, FIRST_EMPTY, digit);

        assertEquals(digit, entered(game)[FIRST_EMPTY]);
        // Entering the digit raises its counter by exactly one.
        assertEquals(Integer.toString(Integer.parseInt(before) + 1), countOf(view, digit));

        // A given 4 stands in column 0, so the entry is refused: the cell stays 0, the device
        // vibrates for 25 ms and the 4 button is drawn red.
        enter(view, OTHER_EMPTY, 4);
        assertEquals("4 stands in the column", 0, entered(game)[OTHER_EMPTY]);
        Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
        assertTrue("the refused digit's button is red", draw(view).hasText("4", Color.RED));
    }

    @Test
    public void aClashingDigitIsTakenWhereTheHelpLevelAllowsIt() {
        // The same clash as above, with first argument 3 instead of 4, is accepted.
        ActivityController<GameActivity> game = startGame(3, 3, EASY);

        enter(gameView(game.get()), OTHER_EMPTY, 4);

        assertEquals(4, entered(game)[OTHER_EMPTY]);
    }

    @Test
    public void pencilMarksAreToggledByHandAndStruckOrRestoredWithAutoCandidates() {
        ActivityController<GameActivity> game = startGame(4, 3, EASY);
        GameView view = gameView(game.get());
        tapButton(view, PENCIL);
        // Pencil taps toggle marks: 5 (button 4) on, 7 (button 6) on, then 5 off again. Only index
        // 6 remains and no digit is entered.
        enter(view, FIRST_EMPTY, 5);
        tapButton(view, 6);
        tapButton(view, 4);
        assertArrayEquals(new boolean[] {false, false, false, false, false, false, true, false, false},
                saved(game).getBooleanArray("t" + FIRST_EMPTY));
        assertEquals(0, entered(game)[FIRST_EMPTY]);

        // With first argument 6 the candidates are already filled in, so the solution digit starts
        // marked.
        game = startGame(6, 3, EASY);
        view = gameView(game.get());
        int digit = SOLUTION[FIRST_EMPTY];
        assertTrue(saved(game).getBooleanArray("t" + FIRST_EMPTY)[digit - 1]);
        tapButton(view, PENCIL);
        // Tapping a marked candidate strikes it from "t" and sets the same index in "fc". Tapping
        // it again restores it to "t".
        enter(view, FIRST_EMPTY, digit);
        Bundle struck = saved(game);
        assertFalse(struck.getBooleanArray("t" + FIRST_EMPTY)[digit - 1]);
        assertTrue(struck.getBooleanArray("fc" + FIRST_EMPTY)[digit - 1]);
        tapButton(view, digit - 1);
        assertTrue(saved(game).getBooleanArray("t" + FIRST_EMPTY)[digit - 1]);
    }

    @Test
    public void aLockedNumberFillsTheTouchedCells() throws InterruptedException {
        ActivityController<GameActivity> game = startGame(4, 3, EASY);
        GameView view = gameView(game.get());
        int digit = SOLUTION[FIRST_EMPTY];
        int second = -1;
        // Finds the last open cell whose solution is the same digit, so both taps below enter a
        // correct value.
        for (int i = 80; second < 0; i--) {
            if (EASY.charAt(i) == '.' && SOLUTION[i] == digit) {
                second = i;
            }
        }

        // A long press locks the digit, and each tapped cell then takes it with no button tap.
        longPressButton(view, digit - 1);
        assertEquals(digit, view.getLockedNumber());
        tapCell(view, FIRST_EMPTY);
        tapCell(view, second);

        assertEquals(digit, entered(game)[FIRST_EMPTY]);
        assertEquals(digit, entered(game)[second]);
    }

    @Test
    public void clearEmptiesTheSelectedCell() {
        ActivityController<GameActivity> game = startGame(4, 3, EASY);
        GameView view = gameView(game.get());
        int digit = SOLUTION[FIRST_EMPTY];
        String before = countOf(view, digit);
        enter(view, FIRST_EMPTY, digit);

        // Clearing must also bring the counter back to its earlier text.
        tapButton(view, CLEAR);

        assertEquals(0, entered(game)[FIRST_EMPTY]);
        assertEquals(before, countOf(view, digit));
    }

    @Test
    public void undoTakesBackTheLastChangeAndSaysWhenThereIsNone() {
        ActivityController<GameActivity> game = startGame(4, 3, EASY);
        GameView view = gameView(game.get());
        int digit = SOLUTION[FIRST_EMPTY];
        enter(view, OTHER_EMPTY, SOLUTION[OTHER_EMPTY]);
        enter(view, FIRST_EMPTY, digit);
        // FIRST_EMPTY is still selected, so this taps its own digit again, and the first undo
        // below shows this recorded no step.
        tapButton(view, digit - 1);

        tapButton(view, UNDO);
        assertEquals("the same digit again changed nothing", 0, entered(game)[FIRST_EMPTY]);
        assertEquals(SOLUTION[OTHER_EMPTY], entered(game)[OTHER_EMPTY]);
        tapButton(view, UNDO);
        assertEquals(0, entered(game)[OTHER_EMPTY]);
        // Older toasts are reset so the latest one must come from this third undo.
        ShadowToast.reset();
        tapButton(view, UNDO);
        assertEquals(string(R.string.no_back_step), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHintFillsOneMoreCorrectCellOrSaysItFailed() {
        ActivityController<GameActivity> game = startGame(4, 3, EASY);

        tapButton(gameView(game.get()), HINT);

        // A single hint fills exactly one cell, and with the digit the solution has there.
        assertEquals(1, enteredFromSolution(game, SOLUTION));

        game = startGame(0, 3, EASY);
        GameView view = gameView(game.get());
        // With first argument 0, a 1 is tapped into cell 28 first, and the hint then reports that
        // it failed.
        enter(view, 28, 1);
        tapButton(view, HINT);
        assertEquals(string(R.string.forward_step_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoHelpGeneratesCandidatesAndSolvesEasySteps() {
        ActivityController<GameActivity> game = startGame(6, 3, EASY);
        Bundle saved = saved(game);
        int[] values = values(EASY);
        for (int i = 0; i < 81; i++) {
            if (values[i] == 0) {
                boolean[] expected = new boolean[9];
                for (int digit = 1; digit <= 9; digit++) {
                    boolean free = true;
                    for (int j = 0; j < 81; j++) {
                        // Peers share a row (j/9), a column (j%9) or a box (band j/27 and stack
                        // j%9/3). For cells 40 and 30 both give band 1 and stack 1. The cell
                        // counts as its own peer, but it is open, so that changes nothing.
                        boolean peer = j / 9 == i / 9 || j % 9 == i % 9 || (j / 27 == i / 27 && j % 9 / 3 == i % 9 / 3);
                        free &= !(peer && values[j] == digit);
                    }
                    expected[digit - 1] = free;
                }
                assertArrayEquals("cell " + i, expected, saved.getBooleanArray("t" + i));
            }
        }

        game = startGame(7, 4, MEDIUM);
        // With first argument 7 on MEDIUM, the board opens with 20 cells already filled, each
        // holding the solver's digit.
        assertEquals(20, enteredFromSolution(game, SudokuSolver.solve(values(MEDIUM), givens(MEDIUM))));
    }

    @Test
    public void aSolvedBoardIsCongratulatedAndTheButtonsStop() {
        // Builds the solved grid with only FIRST_EMPTY left open, so one entry completes it.
        StringBuilder almost = new StringBuilder();
        for (int i = 0; i < 81; i++) {
            almost.append(i == FIRST_EMPTY ? '.' : (char) ('0' + SOLUTION[i]));
        }
        ActivityController<GameActivity> game = startGame(4, 3, almost.toString());
        GameView view = gameView(game.get());
        int digit = SOLUTION[FIRST_EMPTY];

        enter(view, FIRST_EMPTY, digit);

        assertTrue(view.isSolved());
        Drawing drawing = draw(view);
        Geometry geometry = Geometry.of(view);
        // The centre of the nine-cell grid lies four and a half cells in from each margin.
        float[] centre = {(float) (geometry.marginLeft + 4.5 * geometry.cellWidth), (float) (geometry.marginTop + 4.5 * geometry.cellWidth)};
        assertEquals(List.of(string(R.string.congratulations)), drawing.textsAt(centre, 1));
        // A translucent dark rectangle over the last cell dims the finished board.
        assertTrue(drawing.hasRect(Color.argb(200, 0, 0, 0), geometry.cell(80)));
        // Once solved the buttons stop, so CLEAR leaves the entered digit in place.
        tapButton(view, CLEAR);
        assertEquals(digit, entered(game)[FIRST_EMPTY]);
    }
}
