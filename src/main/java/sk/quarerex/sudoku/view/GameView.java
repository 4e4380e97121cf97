/*
 * Draws an interactive 9x9 sudoku board and handles touch input for it, with thirteen touch
 * buttons: digits 1–9, clear, pencil-mode toggle, undo and hint. The buttons sit in the side
 * margins in landscape and in two rows under the grid in portrait. The caller passes the board
 * arrays in through setters, and the view changes them in place. onSizeChanged computes the
 * geometry and cached bitmaps that onDraw and the touch hit tests reuse, so it must run after
 * those arrays are set and before any draw or touch. Touches go from onTouchEvent to clicked,
 * which sends digits to numberClicked and the rest to controlClicked; edits are snapshotted into
 * the static undoStack and checked for completion against SudokuSolver.
 */
package sk.quarerex.sudoku.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import sk.quarerex.sudoku.R;
import sk.quarerex.sudoku.annotation.NonNull;
import sk.quarerex.sudoku.annotation.Nullable;
import sk.quarerex.sudoku.config.Features;
import sk.quarerex.sudoku.generator.Difficulty;
import sk.quarerex.sudoku.generator.SudokuScorer;
import sk.quarerex.sudoku.generator.SudokuSolver;
import sk.quarerex.sudoku.undo.UndoStack;

public class GameView extends View {
    /**
     * Text colour for player-entered digits; the given digits are drawn once into the background
     * bitmap with the default black paint instead.
     */
    private static final int NUMBERS_COLOR = Color.rgb(50, 50, 150);
    /**
     * Help-line outline colour for a row, column or box where the selected filled cell has no
     * clash.
     */
    private static final int HELP_LINES_COLOR_RIGHT = Color.rgb(50, 150, 50);
    /**
     * Help-line outline colour for a row, column or box that already holds the selected cell's
     * digit somewhere else.
     */
    private static final int HELP_LINES_COLOR_WRONG = Color.rgb(150, 50, 50);
    /**
     * Help-line colour used when no right/wrong judgement is shown: error display is off or the
     * selected cell is empty.
     */
    private static final int HELP_LINES_COLOR_NORMAL = Color.rgb(50, 50, 200);

    /**
     * Cell values indexed row*9+column; only entries whose showedRealNumbers flag is set are
     * drawn, counted or passed to the solver as givens.
     */
    private int[] realNumbers;
    /**
     * Player entries per cell, with 0 meaning empty; ignored wherever the matching
     * showedRealNumbers flag is set.
     */
    private int[] guessedNumbers;
    private boolean[] showedRealNumbers;
    /**
     * Index 0–80 of the highlighted cell, or -1 when none; digit buttons write into this cell.
     */
    private int selectedCell = -1;
    /**
     * Digit 1–9 locked by a long press, or -1; while locked, tapping a non-given cell enters this
     * digit directly.
     */
    private int lockedNumber = -1;
    /**
     * How many times each digit appears on the board, indexed by digit minus one; a count of 9
     * hides that digit's button unless a feature flag keeps it.
     */
    private int[] numberOfNumbers;
    /**
     * Per cell, the 0-based digits the player has explicitly toggled in pencil mode;
     * generatePossibleNumbers subtracts them so user choices survive regeneration.
     */
    private SparseArray<Set<Integer>> forbidden;
    private boolean solved;
    /**
     * Digit 1–9 whose last entry was refused because of a clash; its button label turns red until
     * the next button click resets it to 0.
     */
    private int incorrectlySelectedNumber;
    private Difficulty difficulty;
    /**
     * Which button indices were drawn in the last frame; clicked ignores any index not set here,
     * so hit tests match what the user sees.
     */
    private boolean[] clickableButtons;

    /**
     * Cached images rebuilt on every size change, sized to one cell or one padded button, so
     * onDraw only blits them.
     */
    private Bitmap backgroundBitmap;
    private Bitmap selectedCellBitmap;
    private Bitmap incorrectSelectedCellBitmap;
    private Bitmap correctSelectedCellBitmap;
    private Bitmap selectedNumberCellBitmap;
    private Bitmap selectedNumberCellIncorrectBitmap;
    private Bitmap buttonBitmap;
    private Bitmap buttonBitmapPressed;
    private Bitmap bitmapSmallNumbers;
    private Bitmap bitmapSmallNumbersGreen;

    /**
     * Pencil mode: when true, digit clicks toggle candidate marks instead of entering values.
     */
    private boolean insertingSmallNumbers;
    /**
     * Candidate marks, 81 cells by 9 digits (index digit minus one); drawn as small numbers only
     * in empty cells.
     */
    private boolean[][] possibleNumbers;
    /**
     * Empty cells that have no candidate left, outlined in red by onDraw.
     */
    private Set<Integer> incorrectCells = new HashSet<Integer>();
    private int height;
    private int width;

    private Paint drawPaint;
    private Paint paintNumbers;
    private Paint paintSmallNumbers;
    private Paint fillPaint;

    /**
     * Pixel position of the grid's top-left corner, set in onSizeChanged.
     */
    private int marginLeft;
    private int marginTop;

    /**
     * Side of one cell in pixels; buttons are 9/7 of a cell so seven of them span the grid, and
     * padding is 1/25 of a button.
     */
    private double cellWidth;
    private double buttonWidth;
    private double buttonPadding;

    /**
     * Shorter side of the view, used to scale margins and stroke widths.
     */
    private int dimension;

    private Context context;

    private Vibrator vibrator;

    /**
     * Looks up the vibrator service on first use and caches it; the result can be null, so callers
     * check it before vibrating.
     */
    @Nullable
    private Vibrator getVibrator() {
        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator;
    }

    /**
     * Every constructor stores the context for the vibrator lookup, makes the view focusable and
     * creates the two base paints that onSizeChanged then configures further.
     */
    public GameView(@NonNull final Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        initMainPaints();
    }

    public GameView(final Context context, final AttributeSet attSet) {
        super(context, attSet);
        this.context = context;
        setFocusable(true);
        initMainPaints();
    }

    public GameView(final Context context, final AttributeSet attSet, final int defStyle) {
        super(context, attSet, defStyle);
        this.context = context;
        setFocusable(true);
        initMainPaints();
    }

    /**
     * fillPaint draws filled shapes and centred text (difficulty label, solved overlay); drawPaint
     * is the stroke paint for grid lines and outlines, whose width and colour later code changes
     * and restores.
     */
    private void initMainPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setTextAlign(Paint.Align.CENTER);

        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(1);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The setters keep references, not copies, so edits made by this view are visible to the
     * caller and the reverse.
     */
    public void setRealNumbers(@NonNull final int[] realNumbers) {
        this.realNumbers = realNumbers;
    }

    public void setGuessedNumbers(@NonNull final int[] guessedNumbers) {
        this.guessedNumbers = guessedNumbers;
    }

    public void setShowedRealNumbers(@NonNull final boolean[] showedRealNumbers) {
        this.showedRealNumbers = showedRealNumbers;
    }

    public void setPossibleNumbers(@NonNull final boolean[][] possibleNumbers) {
        this.possibleNumbers = possibleNumbers;
    }

    /**
     * Index of the button under the last ACTION_DOWN (-1 when none); drawButtons shows it pressed
     * and ACTION_UP compares against it.
     */
    int touchedButton = -1;
    /**
     * Time of that ACTION_DOWN in milliseconds, used to tell a long press (over 600 ms) from a
     * tap.
     */
    long touchTime = -1;

    /**
     * Grid touches act at once on down, and on move only when no digit is locked. A locked digit
     * is entered into a non-given cell; otherwise the cell is selected and any lock released.
     * Outside the grid a button acts only on release over the same button it was pressed on. Any
     * other event goes to the base View.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        boolean ret = true;
        // Moves are ignored while a digit is locked, so dragging across the grid does not fill
        // every cell passed over.
        if ((event.getAction() == MotionEvent.ACTION_DOWN ||
                (event.getAction() == MotionEvent.ACTION_MOVE && lockedNumber <= 0))
                && isInsideGame(event.getX(), event.getY())) {
            int cellNumber = getCellNumber(event.getX(), event.getY());
            // Tapping a given cell while locked falls through to plain selection, which also drops
            // the lock.
            if (lockedNumber > 0 && !showedRealNumbers[cellNumber]) {
                numberClicked(lockedNumber - 1, cellNumber);
            } else {
                selectedCell = cellNumber;
                lockedNumber = -1;
            }
            // Clearing the refused-digit marker here runs after numberClicked, so a refused locked
            // entry leaves no red label.
            incorrectlySelectedNumber = 0;
            invalidate();
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchedButton = getButtonAt(event.getX(), event.getY());
                touchTime = System.currentTimeMillis();
                invalidate();
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Releasing over a different button, or outside all buttons, cancels the press
                    // without any action.
                    if (getButtonAt(event.getX(), event.getY()) == touchedButton) {
                        // a long press on a number button locks that number
                        if (System.currentTimeMillis() - touchTime > 600 && touchedButton >= 0 && touchedButton < 9) {
                            lockedNumber = touchedButton + 1;
                            selectedCell = -1;
                        } else if (dispatchButtonClick(event.getX(), event.getY())) {
                            if (touchedButton >= 0 && touchedButton < 9)
                                lockedNumber = -1;
                        }
                    }
                    touchedButton = -1;
                    invalidate();
                } else {
                    ret = super.onTouchEvent(event);
                }
            }
        }
        return ret;
    }

    /**
     * Landscape when wider than tall; this picks which of the two button layouts is used for
     * drawing and hit testing.
     */
    private boolean isHorizontal() {
        return width > height;
    }

    /**
     * Returns true when the point hits some button index, even if clicked then ignores it as not
     * clickable.
     */
    private boolean dispatchButtonClick(final float x, final float y) {
        boolean ret = false;
        final int button = getButtonAt(x, y);
        if (button >= 0) {
            clicked(button);
            ret = true;
        }
        return ret;
    }

    /**
     * Maps a point to a button index, or -1. In landscape, l centres a column in the left margin
     * and r mirrors it right of the grid; the row is (y - marginTop) / buttonWidth, plus 7 on the
     * right. For example, 1280x720 gives cellWidth about 78.44, marginLeft 287 and buttonWidth
     * about 100.86, so l is 93 and r is 1086. In portrait, two rows sit below the grid separated
     * by equal gaps, and the column comes from x instead.
     */
    private int getButtonAt(final float x, final float y) {
        int index = -1;
        if (isHorizontal()) {
            int l, r;

            l = (int) ((marginLeft - buttonWidth) / 2);
            r = (int) (marginLeft + l + 9 * cellWidth);

            if (y >= marginTop && y <= height - marginTop) {
                if (x >= l && x <= l + buttonWidth) {
                    index = (int) ((y - marginTop) / buttonWidth);
                } else {
                    if (x >= r && x <= r + buttonWidth) {
                        index = (int) ((y - marginTop) / buttonWidth) + 7;
                    }
                }
            }
        } else {
            int t, b;
            // Divides the height left under the grid into three equal gaps around the two button
            // rows. For example, 600x1000 gives marginTop 124, cellWidth about 65.33 and
            // buttonWidth 84, so the gap is 40, t is 752 and b is 876.
            double space = (height - marginTop - cellWidth * 9 - buttonWidth * 2) / 3;

            t = (int) (marginTop + cellWidth * 9 + space);
            b = (int) (t + buttonWidth + space);


            if (x >= marginLeft && x <= width - marginLeft) {
                if (y >= t && y <= t
                        + buttonWidth) {
                    index = (int) ((x - marginLeft) / buttonWidth);
                }
                if (y >= b && y <= b + buttonWidth) {
                    index = (int) ((x - marginLeft) / buttonWidth) + 7;
                }
            }
        }
        return index;
    }

    /**
     * Toggles one candidate in a non-given cell. When the cell is empty and marks are generated
     * automatically, the toggle is also recorded in forbidden, because generatePossibleNumbers
     * rebuilds all marks from scratch and would otherwise undo it.
     */
    private void insertingSmallNumberClicked(final int buttonNumber, final int cellNumber) {
        if (cellNumber >= 0 && !showedRealNumbers[cellNumber]) {
            possibleNumbers[cellNumber][buttonNumber] = !possibleNumbers[cellNumber][buttonNumber];
            if (guessedNumbers[cellNumber] <= 0 && Features.getInstance().autoGeneratePossibleNumbers) {
                updateInconsistentCells(cellNumber);

                // buttonNumber is 0-based, while negateForbiddens takes the 1-based digit.
                negateForbiddens(cellNumber, buttonNumber + 1);
                generatePossibleNumbers();
            }
        }
    }

    /**
     * Flips membership of the digit's 0-based index in the cell's forbidden set. The put is needed
     * when the set was just created, because a new set is not yet stored in the SparseArray.
     */
    private void negateForbiddens(final int cell, final int number) {
        Integer idx = number - 1;

        Set<Integer> cellSet = forbidden.get(cell);
        if (cellSet == null)
            cellSet = new HashSet<Integer>();

        if (cellSet.contains(idx)) {
            cellSet.remove(idx);
        } else {
            cellSet.add(idx);
        }
        forbidden.put(cell, cellSet);
    }

    /**
     * Keeps incorrectCells in step for a single cell after its marks change: the cell is listed
     * exactly when it has no candidate left.
     */
    private void updateInconsistentCells(final int cell) {
        if (checkWhetherIncorrectCell(cell))
            addAsIncorrectCell(cell);
        else
            removeFromIncorrectCells(cell);
    }

    /**
     * The digit is written first so that inconsistentCell sees it. If the entry is allowed
     * (clashes permitted, or none found), the cell's marks are cleared and the counts moved from
     * the old digit to the new one. For example, replacing 3 with 5 decrements numberOfNumbers[2]
     * and increments numberOfNumbers[4]. Otherwise the old value is restored, the button turns red
     * and the device vibrates for 25 ms.
     */
    private void insertingNumbersClicked(final int buttonNumber, final int cellNumber) {
        if (cellNumber >= 0 && !showedRealNumbers[cellNumber]) {
            final int previousValue = guessedNumbers[cellNumber];
            guessedNumbers[cellNumber] = buttonNumber + 1;
            if (Features.getInstance().allowEnterIfSameInLineOrBox || (!inconsistentCell(cellNumber))) {
                for (int i = 0; i < 9; i++) {
                    possibleNumbers[cellNumber][i] = false;
                }

                if (previousValue > 0)
                    numberOfNumbers[previousValue - 1]--;

                numberOfNumbers[buttonNumber]++;

                // Auto-correct only strips the new digit from the marks of cells in the same row,
                // column and box; full regeneration follows if that feature is also on.
                if (Features.getInstance().autoCorrectPossibleNumbers) {
                    updatePossibleNumbers(cellNumber);
                }

                if (Features.getInstance().autoGeneratePossibleNumbers) {
                    generatePossibleNumbers();
                }
            } else {
                guessedNumbers[cellNumber] = previousValue;
                incorrectlySelectedNumber = buttonNumber + 1;

                final Vibrator vib = getVibrator();
                if (Features.getInstance().allowVibrations && vib != null) {
                    vib.vibrate(25);
                }
            }
        }
    }

    /**
     * Shared end point for digit buttons and locked-digit taps. After the edit it can run easy
     * steps, then records a snapshot on every call, including refused entries or no selected cell,
     * and sets the solved flag when the board matches the solution.
     */
    private void numberClicked(final int buttonNumber, final int cellNumber) {
        if (insertingSmallNumbers) {
            insertingSmallNumberClicked(buttonNumber, cellNumber);
        } else {
            insertingNumbersClicked(buttonNumber, cellNumber);
        }

        if (Features.getInstance().autoSolveEasySteps)
            solveEasySteps();

        assert (possibleNumbers != null && guessedNumbers != null && forbidden != null);
        undoStack.persistState(possibleNumbers, guessedNumbers, forbidden);
        if (isSolved())
            onSolved();
    }

    /**
     * Clears a non-given selected cell and lowers its digit's count. With auto-generation, every
     * mark is rebuilt so the emptied cell gets its candidates back; otherwise only this cell's
     * marks are wiped. A snapshot is recorded only when a cell was actually cleared.
     */
    private void clearButtonClicked() {
        if (selectedCell >= 0 && !showedRealNumbers[selectedCell]) {
            if (guessedNumbers[selectedCell] > 0)
                numberOfNumbers[guessedNumbers[selectedCell] - 1]--;

            guessedNumbers[selectedCell] = 0;

            if (Features.getInstance().autoGeneratePossibleNumbers) {
                generatePossibleNumbers();
            } else {
                for (int i = 0; i < 9; i++) {
                    possibleNumbers[selectedCell][i] = false;
                }
            }


            assert (possibleNumbers != null && guessedNumbers != null && forbidden != null);
            undoStack.persistState(possibleNumbers, guessedNumbers, forbidden);
        }
    }

    /**
     * Indices 9–12 are clear, pencil-mode toggle, undo and hint. Only a hint that filled something
     * records a snapshot and can finish the puzzle; undo must not push a snapshot of the state it
     * just restored.
     */
    private void controlClicked(final int buttonNumber) {
        switch (buttonNumber) {
            case 9:
                clearButtonClicked();
                break;
            case 10:
                insertingSmallNumbers = !insertingSmallNumbers;
                break;
            case 11:
                back();
                break;
            case 12:
                if (oneStep()) {
                    assert (possibleNumbers != null && guessedNumbers != null && forbidden != null);
                    undoStack.persistState(possibleNumbers, guessedNumbers, forbidden);

                    if (isSolved())
                        onSolved();
                }
                break;
        }
    }

    /**
     * Clicks on buttons not drawn in the last frame and all clicks after the puzzle is solved are
     * ignored. Indices below 9 are digits 1–9 applied to the selected cell.
     */
    private void clicked(final int buttonNumber) {
        if (clickableButtons != null && clickableButtons[buttonNumber] && !solved) {
            incorrectlySelectedNumber = 0;
            if (buttonNumber < 9) {
                numberClicked(buttonNumber, selectedCell);
            } else {
                controlClicked(buttonNumber);
            }
        }
    }

    /**
     * Fills at least one empty cell: it tries a basic scorer step, then repeats medium steps each
     * followed by a basic step, then as a last resort reveals a random cell from the solver's
     * solution. Returns false when the board is already full or any step throws, in which case a
     * toast appears instead.
     */
    private boolean oneStep() {
        boolean stepped = false;
        // Givens and guesses are merged here, so the scorer treats player entries as fixed values
        // even if they are wrong.
        int[] nums = new int[81];
        boolean[] showed = new boolean[81];
        int showedCells = 0;
        //copiem aktualne stavy v jednoduchsich polach. navyse zratame, kolko policok je vyplnenych
        for (int i = 0; i < 81; i++)
            if (showedRealNumbers[i]) {
                showed[i] = true;
                nums[i] = realNumbers[i];
                showedCells++;
            } else {
                if (guessedNumbers[i] > 0) {
                    showed[i] = true;
                    nums[i] = guessedNumbers[i];
                    showedCells++;
                }
            }

        //ak vsetko nie je vyplnene, vyplnime dalsie policko
        if (showedCells != 81) {
            try {
                //pokus o krok pomocou SudokuScorera
                SudokuScorer sc = new SudokuScorer(nums, showed);
                if (sc.basicStep()) {
                    nums = sc.getNumbers();

                    //vypln pole na zaklade basicStep
                    for (int i = 0; i < 81; i++)
                        if (!showedRealNumbers[i] && guessedNumbers[i] == 0)
                            if (nums[i] >= 0) guessedNumbers[i] = nums[i];
                } else {
                    //nepodarilo sa vykonat basicStep, skusime mediumStep a potom znovu basicStep
                    boolean done = false;
                    while (sc.mediumStep()) {
                        if (sc.basicStep()) {
                            nums = sc.getNumbers();

                            //vypln pole na zaklade basicStep
                            for (int i = 0; i < 81; i++)
                                if (!showedRealNumbers[i] && guessedNumbers[i] == 0)
                                    if (nums[i] >= 0) guessedNumbers[i] = nums[i];

                            done = true;
                            break;
                        }
                    }

                    if (!done) {
                        //ak sa nepodarilo vypocitat policko basic ani medium krokom, vyplnime nahodne policko z riesenia
                        nums = SudokuSolver.solve(nums, showed);
                        // Picks the i-th empty cell in row-major order, with i below the number of
                        // empty cells. For example, with 5 empty cells and a raw value of 37, i is
                        // 37 % 5 = 2, so the third empty cell gets its solution value.
                        int i = (int) (Math.random() * 81) % (81 - showedCells);
                        for (int j = 0; j < 81; j++) {
                            if (!showed[j]) {
                                if (i == 0) {
                                    guessedNumbers[j] = nums[j];
                                    break;
                                }
                                i--;
                            }
                        }
                    }
                }
                //ak je zapnute automaticke generovanie, prepocitame mozne hodnoty policok
                if (Features.getInstance().autoGeneratePossibleNumbers) {
                    generatePossibleNumbers();
                }

                if (Features.getInstance().autoSolveEasySteps)
                    solveEasySteps();

                // Counts are rebuilt from scratch because steps may have filled several cells
                // without updating numberOfNumbers.
                recomputeNumOfNums();
                stepped = true;
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.forward_step_failed, Toast.LENGTH_LONG).show();
            }
        }
        return stepped;
    }

    /**
     * Passes the live arrays to undoStack.back. When it reports success, marks are regenerated (if
     * that feature is on) and digit counts recomputed to match the restored entries; otherwise a
     * toast says there is nothing to undo.
     */
    private void back() {
        assert (guessedNumbers != null && possibleNumbers != null && forbidden != null);
        if (undoStack.back(guessedNumbers, possibleNumbers, forbidden)) {
            if (Features.getInstance().autoGeneratePossibleNumbers)
                generatePossibleNumbers();
            recomputeNumOfNums();
        } else {
            Toast.makeText(getContext(), R.string.no_back_step, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recounts every digit over givens and non-empty guesses. For example, a board holding three
     * 7s gives numberOfNumbers[6] = 3.
     */
    private void recomputeNumOfNums() {
        for (int i = 0; i < 9; i++) {
            numberOfNumbers[i] = 0;
        }

        for (int i = 0; i < 81; i++) {
            if (showedRealNumbers[i]) {
                numberOfNumbers[realNumbers[i] - 1]++;
            } else {
                if (guessedNumbers[i] > 0)
                    numberOfNumbers[guessedNumbers[i] - 1]++;
            }
        }
    }

    /**
     * Builds a scorer from the merged board, using getNumberAtCell so givens and guesses count
     * alike. With possibles, each candidate is the player's mark minus any forbidden digit, so the
     * scorer reasons from the marks the user sees.
     */
    @NonNull
    private SudokuScorer createScorer(final boolean possibles) {
        int nums[] = new int[81];
        boolean show[] = new boolean[81];
        boolean possibleNums[][] = new boolean[81][9];

        int i;
        for (i = 0; i < 81; i++) {
            final int cellValue = getNumberAtCell(i);
            if (cellValue > 0) {
                show[i] = true;
                nums[i] = cellValue;
            } else {
                show[i] = false;
            }
        }

        if (possibles) {
            Set<Integer> forbidens;
            for (i = 0; i < 81; i++) {
                forbidens = forbidden.get(i, new HashSet<Integer>());
                if (forbidens == null)
                    forbidens = new HashSet<Integer>();

                for (int j = 0; j < 9; j++) {
                    possibleNums[i][j] = possibleNumbers[i][j] && !forbidens.contains(j);
                }
            }
            return new SudokuScorer(nums, show, possibleNums);
        } else {
            return new SudokuScorer(nums, show);
        }
    }

    /**
     * Runs basic steps until none applies, reloading the scorer between rounds. In every case,
     * finally copies the scorer's numbers into all non-given cells, regenerates marks regardless
     * of the auto-generation setting, and recounts digits. If createScorer itself throws,
     * sudokuScorer stays null and no numbers are copied.
     */
    public void solveEasySteps() {
        SudokuScorer sudokuScorer = null;
        try {
            sudokuScorer = createScorer(true);
            while (sudokuScorer.basicSteps()) {
                sudokuScorer.reload();
            }
        } catch (IllegalArgumentException e) {
            // the partial result is still applied below
        } finally {
            if (sudokuScorer != null) {
                for (int i = 0; i < 81; i++) {
                    if (!showedRealNumbers[i]) {
                        guessedNumbers[i] = sudokuScorer.getNumbers()[i];
                    }
                }
            }
            generatePossibleNumbers();
            recomputeNumOfNums();
        }
    }

    private void removeFromIncorrectCells(final int cell) {
        incorrectCells.remove(cell);
    }

    private void addAsIncorrectCell(final int cell) {
        incorrectCells.add(cell);
    }

    /**
     * True when the cell has no candidate mark left.
     */
    private boolean checkWhetherIncorrectCell(final int cell) {
        for (int i = 0; i < 9; i++) {
            if (possibleNumbers[cell][i])
                return false;
        }
        return true;
    }

    /**
     * The order matters: marks of every empty cell are first reset to all nine digits, then
     * forbidden digits are removed, then digits already placed are struck from their peers, and
     * only then are dead cells collected. Filled cells are not reset.
     */
    public void generatePossibleNumbers() {
        makeAllNumsPossible();
        removeForbiddensFromPossibleNums();
        removeEnteredNumsFromPossibleNums();
        recomputeInconsistentCells();
    }

    /**
     * Only empty cells are reset; marks of filled cells are left as they are.
     */
    private void makeAllNumsPossible() {
        for (int i = 0; i < 81; i++) {
            if (getNumberAtCell(i) == 0) {
                for (int j = 0; j < 9; j++) {
                    possibleNumbers[i][j] = true;
                }
            }
        }
    }

    /**
     * Each filled cell removes its own digit from its row, column and box; the cell itself is
     * included in those loops.
     */
    private void removeEnteredNumsFromPossibleNums() {
        for (int i = 0; i < 81; ++i) {
            final int num = getNumberAtCell(i);
            if (num > 0)
                updatePossibleNumbers(i);
        }
    }

    /**
     * Skips filled cells; stored indices are 0-based digits, used directly as the mark index.
     */
    private void removeForbiddensFromPossibleNums() {
        for (int i = 0; i < 81; i++) {
            if (getNumberAtCell(i) == 0) {
                final Set<Integer> cellSet = forbidden.get(i);
                if (cellSet != null) {
                    for (final Integer forbidenValue : cellSet) {
                        possibleNumbers[i][forbidenValue] = false;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds incorrectCells from nothing: every empty cell whose nine marks are all false is
     * listed.
     */
    private void recomputeInconsistentCells() {
        incorrectCells.clear();
        for (int i = 0; i < 81; i++) {
            if (getNumberAtCell(i) <= 0) {
                boolean found = false;
                for (int j = 0; j < 9; j++) {
                    if (possibleNumbers[i][j]) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    incorrectCells.add(i);
            }
        }
    }

    /**
     * Removes the cell's digit from the marks of its whole column, row and 3x3 box. The cell must
     * hold a digit 1–9, because value - 1 is used as an index. For example, cell 40 is row 4,
     * column 4, and its box starts at (3,3), covering cells 30–32, 39–41 and 48–50.
     */
    private void updatePossibleNumbers(final int cellNumber) {
        final int row = getRow(cellNumber);
        final int column = getColumn(cellNumber);

        final int startColumn = (column / 3) * 3;
        final int startRow = (row / 3) * 3;

        final int value = getNumberAtCell(cellNumber);
        for (int i = 0; i < 9; i++) {
            final int cell1 = i * 9 + column;
            final int cell2 = row * 9 + i;
            possibleNumbers[cell1][value - 1] = false;
            possibleNumbers[cell2][value - 1] = false;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                final int cell = (startRow + i) * 9 + (startColumn + j);
                possibleNumbers[cell][value - 1] = false;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // A mirrored gradient over a 2-pixel span gives a fine diagonal texture, over which a
        // translucent vertical tint is drawn.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        Shader shader = new LinearGradient(0, 0, 2, 2, 0xFF111111, 0xFF666666, Shader.TileMode.MIRROR);
        p.setShader(shader);

        backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(backgroundBitmap);

        c.drawRect(0, 0, width, height, p);

        final int colors[] = {0xAA222233, 0xAAAABBAA, 0xAA332222};
        final float positions[] = {0, 0.5f, 1};
        shader = new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.CLAMP);

        p.setShader(shader);
        c.drawRect(0, 0, width, height, p);

        dimension = (width < height) ? width : height;

        // In landscape the grid fills the height, minus a 1% margin top and bottom, unless 12
        // cells (grid plus the two button columns and margins) would be wider than the view; then
        // it shrinks to width/12 and is centred vertically. For example, 1280x720 gives marginTop
        // 7 and cellWidth (720 - 14) / 9, about 78.44.
        if (width > height) {
            marginTop = Math.round(dimension / 100);

            cellWidth = (dimension - marginTop * 2) / 9.0;
            if (cellWidth * 12 > width) {
                cellWidth = (width) / 12.0;
                marginTop = (int) ((height - cellWidth * 9) / 2.0);
            }
            // Centres the nine cells horizontally.
            marginLeft = (int) (width / 2.0 - 4.5 * cellWidth);
        } else {
            // Portrait mirrors landscape: the 1% margin applies left and right, and height/12 caps
            // the cell size so the button rows fit below.
            marginLeft = Math.round(dimension / 100);
            cellWidth = (dimension - marginLeft * 2) / 9.0;
            if (cellWidth * 12 > height) {
                cellWidth = (height) / 12.0;
                marginLeft = (int) ((width - cellWidth * 9) / 2.0);
            }

            // Puts the grid's centre 1.25 cells above the view's centre, leaving room for the
            // buttons. For example, 600x1000 gives cellWidth about 65.33 and marginTop (1000 -
            // 163.3) / 2 - 294, which is 124.
            marginTop = (int) ((height - 2.5 * cellWidth) / 2.0 - 4.5 * cellWidth);
        }

        fillPaint.setTextSize((float) cellWidth);

        shader = new RadialGradient(width / 2, height / 2, (width + height) / 2, 0xFFEEEEEE, 0xFFBBBBBB, Shader.TileMode.CLAMP);
        p.setShader(shader);
        c.drawRect(marginLeft, marginTop, (float) (marginLeft + cellWidth * 9), (float) (marginTop + cellWidth * 9), p);


        buttonWidth = (cellWidth * 9.0) / 7;
        buttonPadding = buttonWidth / 25;


        // Lightens the four edge-middle boxes so that, with the centre and corner boxes left
        // plain, the 3x3 boxes alternate in shade.
        fillPaint.setColor(0xAAFFFFFF);
        int l, r, t, b;
        l = (int) (marginLeft + 3 * cellWidth);
        t = marginTop;
        r = (int) (l + 3 * cellWidth);
        b = (int) (t + 3 * cellWidth);
        c.drawRect(l, t, r, b, fillPaint);

        l = marginLeft;
        t = (int) (marginTop + 3 * cellWidth);
        r = (int) (l + 3 * cellWidth);
        b = (int) (t + 3 * cellWidth);
        c.drawRect(l, t, r, b, fillPaint);


        l = (int) (marginLeft + 6 * cellWidth);
        t = (int) (marginTop + 3 * cellWidth);
        r = (int) (l + 3 * cellWidth);
        b = (int) (t + 3 * cellWidth);
        c.drawRect(l, t, r, b, fillPaint);


        l = (int) (marginLeft + 3 * cellWidth);
        t = (int) (marginTop + 6 * cellWidth);
        r = (int) (l + 3 * cellWidth);
        b = (int) (t + 3 * cellWidth);
        c.drawRect(l, t, r, b, fillPaint);

        // The thin stroke is 1/400 of the shorter side, at least 1 pixel, and every third line is
        // three times as thick. For example, a shorter side of 720 gives 1 and 3 pixels.
        final double strokeWidthThin = Math.max(1, dimension / 400);
        final double strokeWidthWide = strokeWidthThin * 3;

        int sw;

        int x, y;
        float wh;
        for (int i = 0; i < 10; i++) {
            sw = (int) strokeWidthThin;
            if (i % 3 == 0) {
                sw = (int) strokeWidthWide;
            }

            drawPaint.setStrokeWidth(sw);
            y = (int) (marginTop + i * cellWidth);
            x = (int) (marginLeft + i * cellWidth);
            wh = (float) (9 * cellWidth);
            c.drawLine(x, marginTop, x, marginTop + wh, drawPaint);
            c.drawLine(marginLeft, y, marginLeft + wh, y, drawPaint);
        }


        // Given digits are drawn once into the background, bold and stretched horizontally, with
        // the baseline three quarters down the cell. The paint is then switched to regular weight
        // for guesses and button labels.
        paintNumbers = new Paint();


        paintNumbers.setTypeface(Typeface.DEFAULT_BOLD);
        paintNumbers.setTextAlign(Paint.Align.CENTER);
        paintNumbers.setTextScaleX(2);

        paintNumbers.setTextSize((int) (cellWidth / 1.5));
        paintNumbers.setAntiAlias(true);
        paintNumbers.setDither(true);
        Point location;
        // Givens are baked into the background bitmap, so the givens must be set before layout and
        // only show changes after the next size change.
        for (int i = 0; i < 81; i++) {
            if (showedRealNumbers[i]) {
                location = getCellLocation(i);
                c.drawText(Integer.toString(realNumbers[i]), (int) (location.x + cellWidth / 2),
                        (int) (location.y + 3 * cellWidth / 4), paintNumbers);
            }
        }
        paintNumbers.setTypeface(Typeface.DEFAULT);
        paintNumbers.setTextScaleX(1.5f);

        // Small-number paint for candidate marks and count badges, a quarter of a cell high; it is
        // also borrowed below for the pencil-mode button face and reset afterwards.
        paintSmallNumbers = new Paint();
        paintSmallNumbers.setAntiAlias(true);
        paintSmallNumbers.setDither(true);
        paintSmallNumbers.setTextSize((int) (cellWidth / 4));
        paintSmallNumbers.setTextScaleX(1.5f);
        paintSmallNumbers.setTextAlign(Paint.Align.CENTER);

        // These green and red selection glows are only created when clash display is enabled at
        // layout time.
        if (Features.getInstance().showErrorIfSameInLineOrBox) {
            correctSelectedCellBitmap = Bitmap.createBitmap((int) cellWidth, (int) cellWidth, Bitmap.Config.ARGB_8888);
            Canvas cc = new Canvas(correctSelectedCellBitmap);

            Shader sd = new RadialGradient((float) cellWidth / 2, (float) cellWidth / 2, (float) cellWidth / 1.5f, 0x0000FF00, 0xAA00FF00, Shader.TileMode.CLAMP);
            p.setShader(sd);
            cc.drawRect(0, 0, (float) cellWidth, (float) cellWidth, p);

            incorrectSelectedCellBitmap = Bitmap.createBitmap((int) cellWidth, (int) cellWidth, Bitmap.Config.ARGB_8888);
            cc = new Canvas(incorrectSelectedCellBitmap);

            sd = new RadialGradient((float) cellWidth / 2, (float) cellWidth / 2, (float) cellWidth / 1.5f, 0x00FF0000, 0xAAFF0000, Shader.TileMode.CLAMP);
            p.setShader(sd);
            cc.drawRect(0, 0, (float) cellWidth, (float) cellWidth, p);
        }

        selectedCellBitmap = Bitmap.createBitmap((int) cellWidth, (int) cellWidth, Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(selectedCellBitmap);

        // Each cell glow is transparent at the centre and about two-thirds opaque at radius
        // cellWidth/1.5; the corners lie beyond that radius and take the clamped edge colour.
        Shader sd = new RadialGradient((float) cellWidth / 2, (float) cellWidth / 2, (float) cellWidth / 1.5f, 0x000000FF, 0xAA0000FF, Shader.TileMode.CLAMP);
        p.setShader(sd);
        cc.drawRect(0, 0, (float) cellWidth, (float) cellWidth, p);


        selectedNumberCellBitmap = Bitmap.createBitmap((int) cellWidth, (int) cellWidth, Bitmap.Config.ARGB_8888);
        cc = new Canvas(selectedNumberCellBitmap);

        sd = new RadialGradient((float) cellWidth / 2, (float) cellWidth / 2, (float) cellWidth / 1.5f, 0x00FFFF00, 0xAAFFFF00, Shader.TileMode.CLAMP);
        p.setShader(sd);
        cc.drawRect(0, 0, (float) cellWidth, (float) cellWidth, p);


        selectedNumberCellIncorrectBitmap = Bitmap.createBitmap((int) cellWidth, (int) cellWidth, Bitmap.Config.ARGB_8888);
        cc = new Canvas(selectedNumberCellIncorrectBitmap);

        sd = new RadialGradient((float) cellWidth / 2, (float) cellWidth / 2, (float) cellWidth / 1.5f, 0x00FF8800, 0xAAFF8800, Shader.TileMode.CLAMP);
        p.setShader(sd);
        cc.drawRect(0, 0, (float) cellWidth, (float) cellWidth, p);

        // A button face is a rounded square one button wide, minus padding on both sides, shaded
        // light to dark from top to bottom; the pressed face reverses the gradient.
        buttonBitmap = Bitmap.createBitmap((int) (buttonWidth - buttonPadding * 2),
                (int) (buttonWidth - buttonPadding * 2), Bitmap.Config.ARGB_8888);
        cc = new Canvas(buttonBitmap);

        shader = new LinearGradient(0, 0, 0, (int) (buttonWidth - buttonPadding * 2),
                0xFFAAAAAA, 0xFF777777, Shader.TileMode.MIRROR);
        p.setShader(shader);

        RectF rf = new RectF(0, 0, (int) (buttonWidth - buttonPadding * 2), (int) (buttonWidth - buttonPadding * 2));
        cc.drawRoundRect(rf, (float) (buttonWidth / 10.0),
                (float) (buttonWidth / 10.0), p);


        buttonBitmapPressed = Bitmap.createBitmap((int) (buttonWidth - buttonPadding * 2),
                (int) (buttonWidth - buttonPadding * 2), Bitmap.Config.ARGB_8888);
        cc = new Canvas(buttonBitmapPressed);

        shader = new LinearGradient(0, 0, 0,
                (int) (buttonWidth - buttonPadding * 2),
                0xFF777777, 0xFFAAAAAA, Shader.TileMode.MIRROR);
        p.setShader(shader);

        rf = new RectF(0, 0, (int) (buttonWidth - buttonPadding * 2), (int) (buttonWidth - buttonPadding * 2));
        cc.drawRoundRect(rf, (float) (buttonWidth / 10.0),
                (float) (buttonWidth / 10.0), p);


        // The pencil-mode button shows digits 1–9 in a 3x3 grid at 1.2 times the small text size,
        // in a black variant and a green variant used while pencil mode is on.
        bitmapSmallNumbers = Bitmap.createBitmap(buttonBitmap);
        Canvas bsn = new Canvas(bitmapSmallNumbers);
        float size = paintSmallNumbers.getTextSize();
        paintSmallNumbers.setTextSize(1.2f * size);

        for (int i = 0; i < 9; ++i) {
            int xi = (int) (((i % 3) * ((buttonWidth - buttonPadding * 2) / 3)) + (buttonWidth - buttonPadding * 2) / 6);
            int yi = (int) (((i / 3) * ((buttonWidth - buttonPadding * 2) / 3)) + (buttonWidth - buttonPadding * 2) / 4);
            paintSmallNumbers.setColor(Color.BLACK);
            bsn.drawText(Integer.toString(i + 1), xi, yi, paintSmallNumbers);
        }

        bitmapSmallNumbersGreen = Bitmap.createBitmap(buttonBitmap);
        bsn = new Canvas(bitmapSmallNumbersGreen);
        paintSmallNumbers.setTextSize(1.2f * size);
        for (int i = 0; i < 9; ++i) {
            int xi = (int) (((i % 3) * ((buttonWidth - buttonPadding * 2) / 3)) + (buttonWidth - buttonPadding * 2) / 6);
            int yi = (int) (((i / 3) * ((buttonWidth - buttonPadding * 2) / 3)) + (buttonWidth - buttonPadding * 2) / 4);
            paintSmallNumbers.setColor(Color.GREEN);
            bsn.drawText(Integer.toString(i + 1), xi, yi, paintSmallNumbers);
        }
        // Restores the paint so the candidate marks drawn in cells keep the normal small size and
        // black colour.
        paintSmallNumbers.setTextSize(size);
        paintSmallNumbers.setColor(Color.BLACK);
    }

    /**
     * Draws in layers from back to front: background with givens, selection glow, same-digit
     * highlights, help lines, guesses, candidate marks, buttons, red outlines for dead cells, then
     * the solved overlay. The difficulty label is added only when the top margin is at least half
     * a cell.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        assert (canvas != null);
        drawBackground(canvas);
        drawSelectedCell(canvas);
        if (Features.getInstance().showSameNumbers)
            drawSameNumbersBackground(canvas);

        if (Features.getInstance().showHelpLines)
            drawHelpLines(canvas);

        drawNumbers(canvas);

        drawSmallNumbers(canvas);

        // drawButtons also rebuilds clickableButtons, so touch handling depends on this draw
        // having run.
        drawButtons(canvas, Features.getInstance().showNumberOfNumbers);

        for (final int cellNumber : incorrectCells)
            drawIncorrectCell(canvas, cellNumber);

        if (solved) {
            drawSolvedText(canvas);
        }
        if (marginTop >= cellWidth / 2.0)
            drawDifficulty(canvas);
    }

    /**
     * Writes the difficulty name centred above the grid, with a font no taller than the top margin
     * or a cell, and its baseline raised dimension/200 above the grid. The paint colour is
     * restored afterwards.
     */
    private void drawDifficulty(final Canvas canvas) {
        final int prevColor = fillPaint.getColor();

        fillPaint.setColor(Color.WHITE);
        final int fontHeight = (int) Math.min(marginTop, cellWidth);
        fillPaint.setTextSize(fontHeight);
        final String text = getDifficultyInfo();

        final float x = marginLeft + (float) cellWidth * 4.5f;
        final float y = marginTop - dimension / 200;

        canvas.drawText(text, x, y, fillPaint);

        fillPaint.setColor(prevColor);
    }

    /**
     * Maps each difficulty to its entry 0–6 in the difficulties string array; a value not listed
     * gives an empty string.
     */
    private String getDifficultyInfo() {
        String s = "";
        switch (difficulty) {
            case EASIEST:
                s = getResources().getStringArray(R.array.difficulties)[0];
                break;
            case VERY_VERY_EASY:
                s = getResources().getStringArray(R.array.difficulties)[1];
                break;
            case VERY_EASY:
                s = getResources().getStringArray(R.array.difficulties)[2];
                break;
            case EASY:
                s = getResources().getStringArray(R.array.difficulties)[3];
                break;
            case MEDIUM:
                s = getResources().getStringArray(R.array.difficulties)[4];
                break;
            case EXTREME:
                s = getResources().getStringArray(R.array.difficulties)[5];
                break;
            case TOTALLY_EXTREME:
                s = getResources().getStringArray(R.array.difficulties)[6];
                break;
        }
        return s;
    }

    /**
     * Covers the grid with translucent black and writes the congratulations text at its centre,
     * restoring the paint colour afterwards.
     */
    private void drawSolvedText(@NonNull final Canvas canvas) {
        final int prevColor = fillPaint.getColor();
        fillPaint.setColor(Color.argb(200, 0, 0, 0));
        fillPaint.setTextSize((float) cellWidth);

        float x1 = marginLeft;
        float y1 = marginTop;

        float x2 = marginLeft + (float) cellWidth * 9.0f;
        float y2 = marginTop + (float) cellWidth * 9.0f;

        canvas.drawRect(x1, y1, x2, y2, fillPaint);
        fillPaint.setColor(Color.WHITE);

        float x = marginLeft + (float) cellWidth * 4.5f;
        float y = marginTop + (float) cellWidth * 4.5f;

        String text = getResources().getString(R.string.congratulations);
        canvas.drawText(text, x, y, fillPaint);

        fillPaint.setColor(prevColor);
    }

    /**
     * Insets the red outline by half the stroke width so the whole line stays inside the cell.
     */
    private void drawIncorrectCell(@NonNull final Canvas canvas, final int cellNumber) {
        final Point location = getCellLocation(cellNumber);

        drawPaint.setColor(Color.RED);
        canvas.drawRect(location.x + drawPaint.getStrokeWidth() / 2, location.y + drawPaint.getStrokeWidth() / 2,
                (float) (location.x + cellWidth - drawPaint.getStrokeWidth() / 2),
                (float) (location.y + cellWidth - drawPaint.getStrokeWidth() / 2), drawPaint);
    }

    /**
     * Draws every button and records which were drawn in clickableButtons. A digit button is
     * skipped once the digit appears nine times, unless a flag keeps it. It is also skipped when
     * entering it in the selected non-given cell would clash, unless allowed by flag. In pencil
     * mode with auto-generation, a clashing digit is always hidden.
     */
    private void drawButtons(@NonNull final Canvas canvas, final boolean showNumOfNums) {
        int prevColor;
        paintSmallNumbers.setColor(Color.WHITE);
        final boolean clickable[] = new boolean[14];
        if (width > height) {
            int l, r;
            final int primaryCoord = (int) ((marginLeft - buttonWidth) / 2);
            l = primaryCoord;
            r = (int) (marginLeft + l + 9 * cellWidth);

            for (int i = 0; i < 7; i++) {
                if (numberOfNumbers[i] < 9 || Features.getInstance().showButtonForNumberIfNineTimes) {
                    boolean sameAsSelected = false;
                    if (selectedCell >= 0) {
                        sameAsSelected = isInRowColumnOrBox(i + 1, selectedCell);
                    }
                    // For example, an empty selected cell whose row already holds a 5 makes
                    // sameAsSelected true for digit 5: the button is hidden unless the show-anyway
                    // flag is on, and even then it is hidden in pencil mode with auto-generation.
                    if (selectedCell < 0 || Features.getInstance().showButtonForNumberEvenIfSameInLineOrBox || showedRealNumbers[selectedCell] || !sameAsSelected) {
                        if (!sameAsSelected || (!Features.getInstance().autoGeneratePossibleNumbers || !insertingSmallNumbers)) {
                            // A locked digit gets a green rounded backing behind its pressed face.
                            if (lockedNumber == i + 1) {
                                prevColor = fillPaint.getColor();
                                fillPaint.setColor(Color.GREEN);
                                final RectF rect = new RectF(l, (float) (marginTop + buttonWidth * i), (float) (l + buttonWidth), (float) (marginTop + buttonWidth * (i + 1)));
                                canvas.drawRoundRect(rect, (float) (buttonWidth / 10.0),
                                        (float) (buttonWidth / 10.0), fillPaint);
                                fillPaint.setColor(prevColor);
                            }

                            canvas.drawBitmap((i == touchedButton || lockedNumber - 1 == i) ? buttonBitmapPressed : buttonBitmap, (int) (l + buttonPadding),
                                    (int) (marginTop + buttonWidth * i + buttonPadding), null);

                            if (incorrectlySelectedNumber == i + 1)
                                paintNumbers.setColor(Color.RED);
                            else {
                                // In pencil mode, a green label means the digit is currently a
                                // non-forbidden mark in the selected cell; red for a refused digit
                                // takes priority.
                                if (selectedCell >= 0 && insertingSmallNumbers && possibleNumbers[selectedCell][i] && !forbidden.get(selectedCell, new HashSet<Integer>()).contains(i))
                                    paintNumbers.setColor(Color.GREEN);
                                else
                                    paintNumbers.setColor(Color.BLACK);
                            }

                            canvas.drawText(Integer.toString(i + 1), (int) (l + buttonWidth / 2),
                                    (int) (marginTop + buttonWidth * i + 5 * buttonWidth / 7), paintNumbers);
                            // The count badge sits in the top-right quarter of the button.
                            if (showNumOfNums)
                                canvas.drawText(Integer.toString(numberOfNumbers[i]), (int) (l + 3 * buttonWidth / 4),
                                        (int) (marginTop + buttonWidth * i + 1 * buttonWidth / 4), paintSmallNumbers);

                            clickable[i] = true;
                        }
                    }
                }

                // Only the first two rows of the second column hold digits (8 and 9, indices 7 and
                // 8); later rows hold the controls.
                if (i + 8 <= 9) {
                    if (numberOfNumbers[i + 7] < 9 || Features.getInstance().showButtonForNumberIfNineTimes) {
                        boolean sameAsSelected = false;
                        if (selectedCell >= 0) {
                            sameAsSelected = isInRowColumnOrBox(i + 8, selectedCell);
                        }
                        if (selectedCell < 0 || Features.getInstance().showButtonForNumberEvenIfSameInLineOrBox || showedRealNumbers[selectedCell] || !isInRowColumnOrBox(i + 8, selectedCell)) {
                            if (!sameAsSelected || (!Features.getInstance().autoGeneratePossibleNumbers || !insertingSmallNumbers)) {

                                if (lockedNumber == i + 8) {
                                    prevColor = fillPaint.getColor();
                                    fillPaint.setColor(Color.GREEN);
                                    final RectF rect = new RectF(r, (float) (marginTop + buttonWidth * i), (float) (r + buttonWidth), (float) (marginTop + buttonWidth * (i + 1)));
                                    canvas.drawRoundRect(rect, (float) (buttonWidth / 10.0),
                                            (float) (buttonWidth / 10.0), fillPaint);
                                    fillPaint.setColor(prevColor);
                                }

                                canvas.drawBitmap((i + 7 == touchedButton || lockedNumber - 1 == i + 7) ? buttonBitmapPressed : buttonBitmap,
                                        (int) (r + buttonPadding),
                                        (int) (marginTop + buttonWidth * i + buttonPadding), null);
                                if (incorrectlySelectedNumber == i + 8)
                                    paintNumbers.setColor(Color.RED);
                                else {
                                    if (selectedCell >= 0 && insertingSmallNumbers && possibleNumbers[selectedCell][i + 7] && !forbidden.get(selectedCell, new HashSet<Integer>()).contains(i + 7))
                                        paintNumbers.setColor(Color.GREEN);
                                    else
                                        paintNumbers.setColor(Color.BLACK);
                                }

                                canvas.drawText(Integer.toString(i + 8), (int) (r + buttonWidth / 2),
                                        (int) (marginTop + buttonWidth * i + 5 * buttonWidth / 7), paintNumbers);
                                if (showNumOfNums)
                                    canvas.drawText(Integer.toString(numberOfNumbers[i + 7]), (int) (r + 3 * buttonWidth / 4),
                                            (int) (marginTop + buttonWidth * i + 1 * buttonWidth / 4), paintSmallNumbers);

                                clickable[i + 7] = true;
                            }
                        }
                    }
                } else {
                    paintNumbers.setColor(Color.BLACK);
                    // Rows 2–5 of the second column hold clear, pencil-mode toggle, undo arrow and
                    // hint (indices 9–12); row 6 stays empty, so index 13 is never clickable.
                    switch (i) {
                        case 2:
                            clickable[i + 7] = true;
                            canvas.drawBitmap(buttonBitmap, (int) (r + buttonPadding),
                                    (int) (marginTop + buttonWidth * i + buttonPadding), null);
                            canvas.drawText("C", (int) (r + buttonWidth / 2),
                                    (int) (marginTop + buttonWidth * i + 5 * buttonWidth / 7), paintNumbers);
                            break;
                        case 3:
                            clickable[i + 7] = true;
                            if (insertingSmallNumbers)
                                canvas.drawBitmap(bitmapSmallNumbersGreen, (int) (r + buttonPadding),
                                        (int) (marginTop + buttonWidth * i + buttonPadding), null);
                            else
                                canvas.drawBitmap(bitmapSmallNumbers, (int) (r + buttonPadding),
                                        (int) (marginTop + buttonWidth * i + buttonPadding), null);
                            break;
                        case 4:
                            clickable[i + 7] = true;
                            canvas.drawBitmap(buttonBitmap, (int) (r + buttonPadding),
                                    (int) (marginTop + buttonWidth * i + buttonPadding), null);
                            canvas.drawText("\u2190", (int) (r + buttonWidth / 2),
                                    (int) (marginTop + buttonWidth * i + 5 * buttonWidth / 7), paintNumbers);
                            break;
                        case 5:
                            clickable[i + 7] = true;
                            canvas.drawBitmap(buttonBitmap, (int) (r + buttonPadding),
                                    (int) (marginTop + buttonWidth * i + buttonPadding), null);
                            canvas.drawText("?", (int) (r + buttonWidth / 2),
                                    (int) (marginTop + buttonWidth * i + 5 * buttonWidth / 7), paintNumbers);
                            break;
                    }
                }
            }
        } else {
            // Same row geometry as getButtonAt, so drawn positions and hit areas agree.
            final double space = (height - marginTop - cellWidth * 9 - buttonWidth * 2) / 3;
            final int lineOneButtonsY = (int) (marginTop + cellWidth * 9 + space);
            final int lineTwoButtonsY = (int) (lineOneButtonsY + buttonWidth + space);
            for (int i = 0; i < 7; i++) {
                if (numberOfNumbers[i] < 9 || Features.getInstance().showButtonForNumberIfNineTimes) {
                    boolean sameAsSelected = false;
                    if (selectedCell >= 0) {
                        sameAsSelected = isInRowColumnOrBox(i + 1, selectedCell);
                    }
                    if (selectedCell < 0 || Features.getInstance().showButtonForNumberEvenIfSameInLineOrBox || showedRealNumbers[selectedCell] || !sameAsSelected) {
                        if (!sameAsSelected || (!Features.getInstance().autoGeneratePossibleNumbers || !insertingSmallNumbers)) {
                            if (lockedNumber == i + 1) {
                                prevColor = fillPaint.getColor();
                                fillPaint.setColor(Color.GREEN);
                                final RectF rect = new RectF((float) (marginLeft + buttonWidth * i), lineOneButtonsY, (float) (marginLeft + buttonWidth * (i + 1)), (float) (lineOneButtonsY + buttonWidth));
                                canvas.drawRoundRect(rect, (float) (buttonWidth / 10.0),
                                        (float) (buttonWidth / 10.0), fillPaint);
                                fillPaint.setColor(prevColor);
                            }

                            canvas.drawBitmap((i == touchedButton || lockedNumber - 1 == i) ? buttonBitmapPressed : buttonBitmap,
                                    (int) (marginLeft + buttonWidth * i + buttonPadding),
                                    (int) (lineOneButtonsY + buttonPadding), null);
                            if (incorrectlySelectedNumber == i + 1)
                                paintNumbers.setColor(Color.RED);
                            else {
                                if (selectedCell >= 0 && insertingSmallNumbers && possibleNumbers[selectedCell][i] && !forbidden.get(selectedCell, new HashSet<Integer>()).contains(i))
                                    paintNumbers.setColor(Color.GREEN);
                                else
                                    paintNumbers.setColor(Color.BLACK);
                            }

                            canvas.drawText(Integer.toString(i + 1), (int) (marginLeft + buttonWidth * i + buttonWidth / 2),
                                    (int) (lineOneButtonsY + 5 * buttonWidth / 7), paintNumbers);
                            if (showNumOfNums)
                                canvas.drawText(Integer.toString(numberOfNumbers[i]), (int) (marginLeft + buttonWidth * i + 3 * buttonWidth / 4),
                                        (int) (lineOneButtonsY + 1 * buttonWidth / 4), paintSmallNumbers);

                            clickable[i] = true;
                        }
                    }
                }

                if (i + 8 <= 9) {
                    if (numberOfNumbers[i + 7] < 9 || Features.getInstance().showButtonForNumberIfNineTimes) {
                        boolean sameAsSelected = false;
                        if (selectedCell >= 0) {
                            sameAsSelected = isInRowColumnOrBox(i + 8, selectedCell);
                        }
                        if (selectedCell < 0 || Features.getInstance().showButtonForNumberEvenIfSameInLineOrBox || showedRealNumbers[selectedCell] || !isInRowColumnOrBox(i + 8, selectedCell)) {
                            if (!sameAsSelected || (!Features.getInstance().autoGeneratePossibleNumbers || !insertingSmallNumbers)) {

                                if (lockedNumber == i + 8) {
                                    prevColor = fillPaint.getColor();
                                    fillPaint.setColor(Color.GREEN);
                                    final RectF rect = new RectF((float) (marginLeft + buttonWidth * i), lineTwoButtonsY, (float) (marginLeft + buttonWidth * (i + 1)), (float) (lineTwoButtonsY + buttonWidth));
                                    canvas.drawRoundRect(rect, (float) (buttonWidth / 10.0),
                                            (float) (buttonWidth / 10.0), fillPaint);
                                    fillPaint.setColor(prevColor);
                                }

                                canvas.drawBitmap((i + 7 == touchedButton || lockedNumber - 1 == i + 7) ? buttonBitmapPressed : buttonBitmap,
                                        (int) (marginLeft + buttonWidth * i + buttonPadding),
                                        (int) (lineTwoButtonsY + buttonPadding), null);
                                if (incorrectlySelectedNumber == i + 8)
                                    paintNumbers.setColor(Color.RED);
                                else {
                                    if (selectedCell >= 0 && insertingSmallNumbers && possibleNumbers[selectedCell][i + 7] && !forbidden.get(selectedCell, new HashSet<Integer>()).contains(i + 7))
                                        paintNumbers.setColor(Color.GREEN);
                                    else
                                        paintNumbers.setColor(Color.BLACK);
                                }

                                canvas.drawText(Integer.toString(i + 8), (int) (marginLeft + buttonWidth * i + buttonWidth / 2),
                                        (int) (lineTwoButtonsY + 5 * buttonWidth / 7), paintNumbers);
                                if (showNumOfNums)
                                    canvas.drawText(Integer.toString(numberOfNumbers[i + 7]), (int) (marginLeft + buttonWidth * i + 3 * buttonWidth / 4),
                                            (int) (lineTwoButtonsY + 1 * buttonWidth / 4), paintSmallNumbers);

                                clickable[i + 7] = true;
                            }
                        }
                    }
                } else {
                    paintNumbers.setColor(Color.BLACK);
                    switch (i) {
                        case 2:
                            clickable[i + 7] = true;
                            canvas.drawBitmap(buttonBitmap, (int) (marginLeft + buttonWidth * i + buttonPadding),
                                    (int) (lineTwoButtonsY + buttonPadding), null);
                            canvas.drawText("C", (int) (marginLeft + buttonWidth * i + buttonWidth / 2),
                                    (int) (lineTwoButtonsY + 5 * buttonWidth / 7), paintNumbers);
                            break;
                        case 3:
                            clickable[i + 7] = true;
                            if (insertingSmallNumbers)
                                canvas.drawBitmap(bitmapSmallNumbersGreen, (int) (marginLeft + buttonWidth * i + buttonPadding),
                                        (int) (lineTwoButtonsY + buttonPadding), null);
                            else
                                canvas.drawBitmap(bitmapSmallNumbers, (int) (marginLeft + buttonWidth * i + buttonPadding),
                                        (int) (lineTwoButtonsY + buttonPadding), null);
                            break;
                        case 4:
                            clickable[i + 7] = true;
                            canvas.drawBitmap(buttonBitmap, (int) (marginLeft + buttonWidth * i + buttonPadding),
                                    (int) (lineTwoButtonsY + buttonPadding), null);
                            canvas.drawText("\u2190", (int) (marginLeft + buttonWidth * i + buttonWidth / 2),
                                    (int) (lineTwoButtonsY + 5 * buttonWidth / 7), paintNumbers);
                            break;
                        case 5:
                            clickable[i + 7] = true;
                            canvas.drawBitmap(buttonBitmap, (int) (marginLeft + buttonWidth * i + buttonPadding),
                                    (int) (lineTwoButtonsY + buttonPadding), null);
                            canvas.drawText("?", (int) (marginLeft + buttonWidth * i + buttonWidth / 2),
                                    (int) (lineTwoButtonsY + 5 * buttonWidth / 7), paintNumbers);
                            break;
                    }
                }
            }
        }

        // Replaces the whole array, so a button hidden in this frame stops responding at once.
        clickableButtons = clickable;
        paintSmallNumbers.setColor(Color.BLACK);
    }

    public boolean isInsertingSmallNumbers() {
        return insertingSmallNumbers;
    }

    public void setInsertingSmallNumbers(final boolean insertingSmallNumbers) {
        this.insertingSmallNumbers = insertingSmallNumbers;
    }

    /**
     * Answers whether putting the digit in this cell would clash. It writes the digit into
     * guessedNumbers, checks, then restores the previous value. Givens always answer false.
     */
    private boolean isInRowColumnOrBox(final int number, final int cellNumber) {
        boolean result;
        if (showedRealNumbers[cellNumber]) {
            result = false;
        } else {
            final int prevNum = guessedNumbers[cellNumber];
            guessedNumbers[cellNumber] = number;
            result = inconsistentCell(cellNumber);
            guessedNumbers[cellNumber] = prevNum;
        }
        return result;
    }

    /**
     * Highlights every other cell holding the digit of the selected cell, or the locked digit when
     * nothing is selected. With clash display on, a match in the selected cell's row, column or
     * box gets the orange variant.
     */
    private void drawSameNumbersBackground(@NonNull final Canvas canvas) {
        final int numberToHighlight = getNumberToHighlight();
        if (numberToHighlight > 0) {
            for (int i = 0; i < 81; i++) {
                if (i == selectedCell)
                    continue;

                if (getNumberAtCell(i) == numberToHighlight) {
                    final Point position = getCellLocation(i);
                    canvas.drawBitmap(((Features.getInstance().showErrorIfSameInLineOrBox) && (selectedCell >= 0) && areInSameLineOrBox(i, selectedCell)) ? selectedNumberCellIncorrectBitmap : selectedNumberCellBitmap, position.x, position.y, null);
                }
            }
        }
    }

    private int getNumberToHighlight() {
        // A selected empty cell gives 0, and an unlocked state with no selection gives -1, so
        // neither highlights anything.
        return (selectedCell >= 0) ? getNumberAtCell(selectedCell) : lockedNumber;
    }

    private int getNumberAtCell(final int cell) {
        return showedRealNumbers[cell] ? realNumbers[cell] : guessedNumbers[cell];
    }

    /**
     * True when the cells share a row, a column, or a box by their box origins. For example, cells
     * 0 and 20 (rows 0 and 2, columns 0 and 2) share box origin (0,0).
     */
    private static boolean areInSameLineOrBox(final int cell1, final int cell2) {
        final int row1 = getRow(cell1);
        final int row2 = getRow(cell2);
        final int col1 = getColumn(cell1);
        final int col2 = getColumn(cell2);

        final int startRow1 = (row1 / 3) * 3;
        final int startRow2 = (row2 / 3) * 3;
        final int startCol1 = (col1 / 3) * 3;
        final int startCol2 = (col2 / 3) * 3;

        return (row1 == row2 || col1 == col2 || (startRow1 == startRow2 && startCol1 == startCol2));
    }

    /**
     * The neutral colour wins over the right/wrong colours whenever blue is set.
     */
    private void setHelpLineColor(final boolean blue, final boolean inconsistent) {
        if (blue)
            drawPaint.setColor(HELP_LINES_COLOR_NORMAL);
        else if (inconsistent)
            drawPaint.setColor(HELP_LINES_COLOR_WRONG);
        else
            drawPaint.setColor(HELP_LINES_COLOR_RIGHT);
    }

    /**
     * Outlines the selected cell's row, column and box with a doubled stroke, halving it back
     * afterwards. Each outline is green or red by whether that unit repeats the cell's digit.
     * Givens never count as clashing, so with clash display on they always get green lines.
     */
    private void drawHelpLines(@NonNull final Canvas canvas) {
        if (selectedCell >= 0) {

            drawPaint.setStrokeWidth(drawPaint.getStrokeWidth() * 2);

            final boolean blue = !Features.getInstance().showErrorIfSameInLineOrBox || getNumberAtCell(selectedCell) <= 0;
            final boolean inconsistentRow = inconsistentRow(selectedCell);
            final boolean inconsistentColumn = inconsistentColumn(selectedCell);
            final boolean inconsistentBox = inconsistentBox(selectedCell);

            setHelpLineColor(blue, inconsistentRow);
            drawHelpLineRow(canvas, selectedCell);

            setHelpLineColor(blue, inconsistentColumn);
            drawHelpLineColumn(canvas, selectedCell);

            setHelpLineColor(blue, inconsistentBox);
            drawHelpLineBox(canvas, selectedCell);

            drawPaint.setStrokeWidth(drawPaint.getStrokeWidth() / 2);
        }
    }

    /**
     * Outlines the full row across the grid at the cell's row height.
     */
    private void drawHelpLineRow(@NonNull final Canvas canvas, final int cell) {
        final int row = getRow(cell);
        final float left = marginLeft;
        final float top = marginTop + (float) (row * cellWidth);
        final float right = marginLeft + (float) (cellWidth * 9);
        final float bottom = marginTop + (float) ((row + 1) * cellWidth);
        canvas.drawRect(left, top, right, bottom, drawPaint);
    }

    /**
     * Outlines the full column down the grid at the cell's column.
     */
    private void drawHelpLineColumn(@NonNull final Canvas canvas, final int cell) {
        final int column = getColumn(cell);
        final float left = marginLeft + (float) (column * cellWidth);
        final float top = marginTop;
        final float right = marginLeft + (float) ((column + 1) * cellWidth);
        final float bottom = marginTop + (float) (cellWidth * 9);
        canvas.drawRect(left, top, right, bottom, drawPaint);
    }

    /**
     * Outlines the 3x3 box whose origin is the row and column rounded down to a multiple of 3.
     */
    private void drawHelpLineBox(@NonNull final Canvas canvas, final int cell) {
        final int row = getRow(cell);
        final int column = getColumn(cell);
        final int startRow = (row / 3) * 3;
        final int startColumn = (column / 3) * 3;
        final float left = marginLeft + (float) (startColumn * cellWidth);
        final float top = marginTop + (float) (startRow * cellWidth);
        final float right = marginLeft + (float) (cellWidth * (startColumn + 3));
        final float bottom = marginTop + (float) ((startRow + 3) * cellWidth);
        canvas.drawRect(left, top, right, bottom, drawPaint);
    }

    private void drawSelectedCell(@NonNull final Canvas canvas) {
        // A touch exactly on the grid's bottom edge passes the inclusive isInsideGame check but
        // gives row 9 and a cell of 81 or more, which is dropped here.
        if (selectedCell >= 81)
            selectedCell = -1;
        if (selectedCell >= 0) {
            final Point cellLocation = getCellLocation(selectedCell);

            Bitmap selectedBitmap = selectedCellBitmap;
            // The green or red glow is used only when clash display is on and the cell holds a
            // digit; an empty cell keeps the plain blue glow.
            if (Features.getInstance().showErrorIfSameInLineOrBox && getNumberAtCell(selectedCell) != 0) {
                if (inconsistentCell(selectedCell))
                    selectedBitmap = incorrectSelectedCellBitmap;
                else
                    selectedBitmap = correctSelectedCellBitmap;
            }

            canvas.drawBitmap(selectedBitmap, cellLocation.x, cellLocation.y, null);
        }
    }

    /**
     * The check runs only for a non-given, non-empty cell, and compares it with every other cell
     * of its row, givens included.
     */
    private boolean inconsistentRow(final int cellNumber) {
        boolean result = false;
        if (!showedRealNumbers[cellNumber] && guessedNumbers[cellNumber] != 0) {
            final int cellValue = getNumberAtCell(cellNumber);
            final int row = getRow(cellNumber);
            for (int i = 0; i < 9; i++) {
                final int vertical = row * 9 + i;

                if (vertical != cellNumber && getNumberAtCell(vertical) == cellValue) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Same rule as the row check, applied to the cell's column.
     */
    private boolean inconsistentColumn(final int cellNumber) {
        boolean result = false;
        if (!showedRealNumbers[cellNumber] && guessedNumbers[cellNumber] != 0) {
            final int cellValue = getNumberAtCell(cellNumber);
            final int column = getColumn(cellNumber);
            for (int i = 0; i < 9; i++) {
                final int horizontal = i * 9 + column;

                if (horizontal != cellNumber && getNumberAtCell(horizontal) == cellValue) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Same rule applied to the 3x3 box; i steps across columns and j down rows from the box
     * origin.
     */
    private boolean inconsistentBox(final int cellNumber) {
        boolean result = false;
        if (!showedRealNumbers[cellNumber] && guessedNumbers[cellNumber] != 0) {
            final int cellValue = getNumberAtCell(cellNumber);
            final int row = getRow(cellNumber);
            final int column = getColumn(cellNumber);
            final int startRow = (row / 3) * 3;
            final int startColumn = (column / 3) * 3;

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    final int position = startColumn + i + (startRow + j) * 9;
                    if (position != cellNumber && getNumberAtCell(position) == cellValue) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A cell clashes if its digit repeats in any of its row, column or box.
     */
    private boolean inconsistentCell(final int cellNumber) {
        return inconsistentRow(cellNumber) || inconsistentColumn(cellNumber) || inconsistentBox(cellNumber);
    }

    /**
     * Only player entries are drawn here, because givens are already in the background bitmap.
     */
    private void drawNumbers(@NonNull final Canvas canvas) {
        final int prevColor = paintNumbers.getColor();
        paintNumbers.setColor(NUMBERS_COLOR);
        for (int i = 0; i < 81; i++) {
            if (guessedNumbers[i] > 0) {
                final Point location = getCellLocation(i);
                canvas.drawText(Integer.toString(guessedNumbers[i]), (int) (location.x + cellWidth / 2),
                        (int) (location.y + 3 * cellWidth / 4), paintNumbers);
            }
        }
        paintNumbers.setColor(prevColor);
    }

    /**
     * Draws candidate marks of empty cells in a 3x3 layout. When the option is on, the mark
     * matching the highlighted digit is drawn red.
     */
    private void drawSmallNumbers(@NonNull final Canvas canvas) {
        int selectedNum = -1;
        if (Features.getInstance().showSameSmallNumbers) {
            selectedNum = getNumberToHighlight();
        }

        Point location;
        for (int i = 0; i < 81; i++) {
            if (getNumberAtCell(i) == 0 && possibleNumbers[i] != null) {
                location = getCellLocation(i);
                for (int j = 0; j < 9; ++j) {
                    if (possibleNumbers[i][j]) {
                        final Point numberSubCoords = cellSubCoords(j);
                        paintSmallNumbers.setColor((selectedNum - 1 == j) ? (Color.RED) : (Color.BLACK));
                        canvas.drawText(Integer.toString(j + 1), location.x + numberSubCoords.x, location.y +
                                numberSubCoords.y, paintSmallNumbers);
                    }
                }
            }
        }
    }

    /**
     * Places digit index n (0-based) at column n % 3 and row n / 3 within the cell: horizontal
     * centres at 1/6, 1/2 and 5/6, baselines at 1/4, 7/12 and 11/12 of the cell. For example, n =
     * 4 with a 60-pixel cell gives (30, 35).
     */
    @NonNull
    private Point cellSubCoords(final int number) {
        final int x = (int) ((number % 3) * cellWidth / 3 + cellWidth / 6);
        final int y = (int) ((number / 3) * cellWidth / 3 + cellWidth / 4);
        return new Point(x, y);
    }

    private void drawBackground(@NonNull final Canvas canvas) {
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
    }

    /**
     * Top-left pixel corner of a cell, truncating the fractional cell offset.
     */
    @NonNull
    private Point getCellLocation(final int cellNumber) {
        final Point point = new Point();
        point.x = marginLeft + (int) (getColumn(cellNumber) * cellWidth);
        point.y = marginTop + (int) (getRow(cellNumber) * cellWidth);
        return point;
    }

    private static int getRow(final int cellNumber) {
        return cellNumber / 9;
    }

    private static int getColumn(final int cellNumber) {
        return cellNumber % 9;
    }

    /**
     * Bounds are inclusive, so points exactly on the grid's right or bottom edge count as inside.
     */
    private boolean isInsideGame(final float x, final float y) {
        return x >= marginLeft && x <= marginLeft + cellWidth * 9 && y >= marginTop && y <= marginTop + cellWidth * 9;
    }

    /**
     * Floors the offsets from the grid origin into column and row. For example, with origin (287,
     * 7) and cells of about 78.44, the point (500, 200) gives column 2, row 2 and cell 20.
     */
    private int getCellNumber(final float x, final float y) {
        final int h = (int) Math.floor((y - marginTop) / cellWidth);
        final int w = (int) Math.floor((x - marginLeft) / cellWidth);

        return h * 9 + w;
    }

    public int getSelectedCell() {
        return selectedCell;
    }

    public void setSelectedCell(final int selectedCell) {
        this.selectedCell = selectedCell;
    }

    public void setNumberOfNumbers(@NonNull final int[] numberOfNumbers) {
        this.numberOfNumbers = numberOfNumbers;
    }

    public void setForbidden(@NonNull final SparseArray<Set<Integer>> forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * Needs every cell filled, then compares the whole board with the solver's solution of the
     * givens, so a different filling fails even if it breaks no rule.
     */
    public boolean isSolved() {
        boolean result = false;
        for (int i = 0; i < 81; i++)
            if (getNumberAtCell(i) == 0) return result; //niektore policko nie je vyplnene
        assert (realNumbers != null && showedRealNumbers != null);
        final int[] solution = SudokuSolver.solve(realNumbers, showedRealNumbers); // riesenie zadania
        for (int i = 0; i < 81; i++) {
            if (getNumberAtCell(i) != solution[i]) return result;
        }
        return true; //vsetky policka maju spravnu hodnotu
    }

    /**
     * Only sets the flag; the next draw shows the overlay, and clicked ignores buttons from then
     * on.
     */
    public void onSolved() {
        solved = true;
    }

    public void setDifficulty(@NonNull final Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Accepts the digit 1–9 to lock, or -1 to release; it does not clear the selected cell the way
     * a long press does.
     */
    public void setLockedNumber(final int lockedNumber) {
        this.lockedNumber = lockedNumber;
    }

    public int getLockedNumber() {
        return this.lockedNumber;
    }

    /**
     * Shared by every instance; it must be assigned before any edit, undo or hint, because those
     * paths call it without a null check.
     */
    public static UndoStack undoStack;
}
