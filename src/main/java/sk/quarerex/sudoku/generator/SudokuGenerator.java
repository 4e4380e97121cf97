/*
 * Builds complete 9x9 solution grids by randomized backtracking, then chooses which cells to
 * reveal for each Difficulty. Cells are indexed 0..80 row by row, numbers holds digits 1..9 with 0
 * for an empty cell, and showed marks revealed cells. The public generators fill both arrays in
 * place. Each difficulty pass first shows every cell, then tries to hide cells one at a time in
 * random order. A cell stays hidden only when SudokuScorer steps or a SudokuSolver check can still
 * recover it.
 */
package sk.quarerex.sudoku.generator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import sk.quarerex.sudoku.annotation.NonNull;

/**
 * Generates sudokus.
 */
public class SudokuGenerator {
    /**
     * Used for the first-row shuffle and for the random reveal mask. Cell orders come from
     * Collections.shuffle instead, and the backtracking start digit comes from Math.random.
     */
    private static final @NonNull Random RANDOM = new Random();

    /* Generates one random first row of 9 numbers.
     */
    private static void generateRandomFirstRow(final @NonNull int[] numbers) {
        if (numbers.length < 9) {
            throw new IllegalArgumentException();
        }

        List<Integer> numsToDistribute = new ArrayList<>(9);
        for (int i = 1; i <= 9; i++) {
            numsToDistribute.add(i);
        }
        // Each pass draws an index from the shrinking list of 1..9 and removes it, which yields a
        // random permutation, so the first row is valid by construction.
        for (int i = 0; i < 9; i++) {
            int index = RANDOM.nextInt(numsToDistribute.size());
            numbers[i] = numsToDistribute.get(index);
            numsToDistribute.remove(index);
        }
    }

    /**
     * Fills numbers with a complete valid grid: a random permutation in row 0, then cells 9..80 in
     * order by backtracking. numbers must have exactly 81 entries, and its previous contents are
     * discarded.
     */
    public static void generateRandomSudokuUsingBacktracking(final @NonNull int[] numbers) {
        if (numbers.length != 81) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < 81; i++) {
            numbers[i] = 0;
        }
        generateRandomFirstRow(numbers);
        int index = 9;
        // The tables are built from row 0 alone, since every other cell is 0 at this point. For
        // example, row 0 has no free digit left, and each column has exactly one digit used.
        boolean[][] possibleCols = generatePossibleColumns(numbers);
        boolean[][] possibleRows = generatePossibleRows(numbers);
        boolean[][] possibleBoxes = generatePossibleBoxes(numbers);
        if (!backtrack(numbers, index, possibleRows, possibleCols, possibleBoxes)) {
            throw new IllegalStateException(); //shouldn't happen for proper sudoku
        }
    }

    /**
     * Depth-first search over cells in index order. Each table holds true where a 0-based digit is
     * still free in that row, column or box. The method either fills every cell from index onward
     * and returns true, or leaves those cells 0 and returns false with the tables as it found
     * them.
     */
    private static boolean backtrack(final @NonNull int[] numbers, int index, final @NonNull boolean[][] possibleRows, final @NonNull boolean[][] possibleCols, final @NonNull boolean[][] possibleBoxes) {
        if (index >= 81) {
            return true; //success!
        }

        int row = getRow(index);
        int col = getColumn(index);
        int box = getBox(index);

        // Starting at a random digit and wrapping mod 9 tries all nine digits in a random
        // rotation. For example, startNum 7 tries the digits 8, 9, 1, 2, ..., 7.
        int startNum = (int) (Math.random() * 9);
        int num = startNum;
        do {
            // Inside a do-while, continue jumps to the loop condition, so a rejected digit still
            // advances num.
            if (!possibleRows[row][num]) {
                continue;
            }
            if (!possibleCols[col][num]) {
                continue;
            }
            if (!possibleBoxes[box][num]) {
                continue;
            }

            numbers[index] = num + 1;
            // Marking the digit used before recursing stops later cells from repeating it in this
            // row, column or box.
            possibleRows[row][num] = false;
            possibleCols[col][num] = false;
            possibleBoxes[box][num] = false;
            if (backtrack(numbers, index + 1, possibleRows, possibleCols, possibleBoxes)) {
                return true; //success :)
            }
            //failure, reset!
            possibleRows[row][num] = true;
            possibleCols[col][num] = true;
            possibleBoxes[box][num] = true;
        } while ((num = (num + 1) % 9) != startNum);
        // Clearing the cell on failure keeps the rule that unfilled cells are 0 when control
        // returns to an earlier cell.
        numbers[index] = 0;
        return false;
    }

    private static boolean backtrack(final @NonNull int[] numbers, int index) {
        if (index >= 81) {
            return true; //success
        }
        List<Integer> possibleNumbers = possibleNumbersLookOnlyBehind(index, numbers);
        while (possibleNumbers.size() != 0) {
            int idx = RANDOM.nextInt(possibleNumbers.size());
            numbers[index] = possibleNumbers.get(idx);
            if (backtrack(numbers, index + 1)) {
                return true; //success
            }
            possibleNumbers.remove(idx);
        }
        return false; //failure
    }

    /**
     * Leaves the full solution in numbers and takes the mask from showSomeNumbers, without running
     * the scorer or the solver on it.
     */
    public static void generateRandomSudoku(final @NonNull int[] numbers, final @NonNull boolean[] showed) {
        generateRandomSudokuUsingBacktracking(numbers);

        showSomeNumbers(showed);
    }

    /**
     * numbers ends with hidden cells set to 0, because hideEasy zeroes each cell it keeps hidden.
     */
    public static void generateRandomEasySudoku(final @NonNull int[] numbers, final @NonNull boolean[] showed) {
        generateRandomSudokuUsingBacktracking(numbers);

        showEasyNumbers(showed, numbers);
    }

    /**
     * Shows all 81 cells, then tries to hide each one once in shuffled order. A cell stays hidden
     * if basic and medium scorer steps can recover it or, while time is left, if
     * SudokuSolver.exactlyOneSolution confirms it. Returns true only when at least one cell was
     * kept through that solver check. limit is in milliseconds.
     */
    private static boolean showRandomExtremeNumbersTimeLimited(final @NonNull int[] numbers, final @NonNull boolean[] showed, final long limit) {
        boolean result = false;
        //sudoku whos just the numbers
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 81; i++) {
            showed[i] = true;
            cells.add(i);
        }

        Collections.shuffle(cells);

        // endTime is fixed before the loop, so the limit covers the whole pass, not each cell.
        long endTime = System.currentTimeMillis() + limit;

        for (int i = 0; i < 81; i++) {
            int cell = cells.get(i);
            //hide it
            showed[cell] = false;

            // numbers still holds every value here. The hiding is carried only by showed until the
            // final loop zeroes hidden cells.
            SudokuScorer scorer = new SudokuScorer(numbers, showed);
            // A true result keeps the cell hidden without starting the solver search.
            boolean done = scorer.basicAndMediumStepsUntil(cell);

            if (!done) {
                // Once the deadline has passed, only cells recoverable by basic and medium steps
                // can stay hidden, and the solver is no longer called.
                if (endTime <= System.currentTimeMillis()) {
                    //failure, time is out
                    showed[cell] = true;
                }
                else if (!SudokuSolver.exactlyOneSolution(numbers, showed, cell, numbers[cell])) {
                    //multiple possible solutions
                    showed[cell] = true;
                } else {
                    //exactly one solution => it's ok!
                    result = true;
                }
            } else {
                //it's solvable even to medium level => it shouldn't be one of extreme sudokus?! or should it?
            }
        }

        //remove numbers that are hidden from showed so later we don't need to care about showed
        for (int i = 0; i < 81; i++) {
            // Afterwards numbers holds 0 in every hidden cell, and the solution values for those
            // cells are no longer kept.
            if (!showed[i]) {
                numbers[i] = 0;
            }
        }

        return result;
    }

    /**
     * Repeats with fresh grids, giving each pass 1 second, until a pass keeps a cell through the
     * solver check. A pass without such a cell is still accepted if basic steps alone cannot solve
     * it. The loop only continues while basic steps solve the result.
     */
    public static void generateRandomExtremeSudoku(final @NonNull int[] numbers, final @NonNull boolean[] showed) {
        boolean success;
        SudokuScorer scorer ;

        do {
            // The grid is zeroed and rebuilt here, so the previous pass having cleared its hidden
            // cells does no harm.
            generateRandomSudokuUsingBacktracking(numbers);
            success = showRandomExtremeNumbersTimeLimited(numbers, showed, 1000);
            if (success) {
                return;
            }
            scorer = new SudokuScorer(numbers, showed);
            scorer.basicSteps();
        } while (scorer.solved());
    }

    /**
     * Same loop as generateRandomExtremeSudoku but with 30 seconds per pass, so more cells can
     * reach the solver check before the deadline.
     */
    public static void generateRandomSuperExtremeSudoku(final @NonNull int[] numbers, final @NonNull boolean[] showed) {
        boolean success;
        SudokuScorer scorer ;

        do {
            generateRandomSudokuUsingBacktracking(numbers);
            success = showRandomExtremeNumbersTimeLimited(numbers, showed, 30 * 1000);
            if (success) {
                return;
            }
            scorer = new SudokuScorer(numbers, showed);
            scorer.basicSteps();
        } while (scorer.solved());
    }

    /**
     * numbers keeps the full solution here, because showMediumNumbers hides cells in a copy and
     * records only the mask in showed.
     */
    public static void generateRandomMediumSudoku(final @NonNull int[] numbers, final @NonNull boolean[] showed) {
        generateRandomSudokuUsingBacktracking(numbers);
        showMediumNumbers(showed, numbers);
    }

    /**
     * minShowed is a floor on revealed cells: hiding stops once that many remain. For example, 60
     * leaves at least 60 of 81 cells shown, and 0 lets every cell be tried.
     */
    public static void generateRandomEasyPeasySudoku(final @NonNull int[] numbers, final @NonNull boolean[] showed, final int minShowed) {
        generateRandomSudokuUsingBacktracking(numbers);
        showEasyPeasyNumbers(showed, numbers, minShowed);
    }

    /**
     * Walks the shown cells in random order and counts them down with each successful hide. It
     * stops as soon as the count equals minShowed or the list runs out.
     */
    private static void hideSomeEasyPeasyNumbers(final @NonNull boolean[] showed, final @NonNull int[] numbers, final int minShowed) {
        if (showed.length != 81 && numbers.length != 81) {
            throw new IllegalArgumentException("Invalid length of array");
        }

        List<Integer> possibleList = getShownCellsRandomOrder(showed);
        int showedCells = possibleList.size();

        for (int i = 0; i < possibleList.size() && minShowed < showedCells; i++) {
            int cell = possibleList.get(i);
            //hide it?
            if (hideEasyPeasy(cell, showed, numbers)) {
                showedCells--;
            }
        }
    }

    /**
     * Hides the cell in both arrays first. It keeps the cell hidden if its digit has no other
     * possible hidden cell in its row, column or box, or if easy-peasy scorer steps still solve
     * the whole grid; otherwise both arrays are restored. Returns whether the cell stayed hidden.
     */
    private static boolean hideEasyPeasy(int index, final @NonNull boolean[] showed, final @NonNull int[] numbers) {
        boolean result = false;
        int number = numbers[index];

        showed[index] = false;
        numbers[index] = 0;

        // The grid is indexed [cell][digit - 1], which is how the onlyPossible checks read it.
        boolean[][] possibleNumbers = SudokuSolver.generatePossibleNumbers(numbers, showed);
        boolean safeToHide = onlyPossible(number, index, showed, possibleNumbers);

        if (!safeToHide) {
            //can't do that, user needs to compute the OTHER number
            SudokuScorer scorer = new SudokuScorer(numbers, showed);
            scorer.easyPeasySteps();

            if (!scorer.solved()) {
                //nope! bad, because the user wouldn't be able to solve this easy-peasy sudoku
                numbers[index] = number;
                showed[index] = true;
            } else {
                //it's ok, we can do it (we already did actually)
                result = true;
            }
        } else {
            //it's ok, we can do it (we already did actually)
            result = true;
        }
        return result;
    }

    //looks if cell is the only cell in its row in which the *number* *can be*
    private static boolean onlyPossibleInRow(int number, int cell, final @NonNull boolean[] showed, final @NonNull boolean[][] possibleNums) {
        boolean result = true;
        int row = getRow(cell);
        int col = getColumn(cell);
        for (int i = 0; i < 9; i++) {
            if (i == col) {
                continue;
            }
            // Shown cells are skipped, so the digit counts as only-possible when no other hidden
            // cell of the row lists it as a candidate.
            if (showed[row * 9 + i]) {
                continue;
            }
            if (possibleNums[row * 9 + i][number - 1]) {
                result = false;
                break;
            }
        }
        return result;
    }
    //looks if cell is the only cell in its column in which the *number* *can be*
    private static boolean onlyPossibleInCol(int number, int cell, final @NonNull boolean[] showed, final @NonNull boolean[][] possibleNums) {
        boolean result = true;
        int row = getRow(cell);
        int col = getColumn(cell);
        for (int i = 0; i < 9; i++) {
            if (i == row) {
                continue;
            }
            // Same rule down the column: stepping the row index moves 9 cells at a time.
            if (showed[i * 9 + col]) {
                continue;
            }
            if (possibleNums[i * 9 + col][number - 1]) {
                result = false;
                break;
            }
        }
        return result;
    }
    //looks if cell is the only cell in its box in which the *number* *can be*
    private static boolean onlyPossibleInBox(int number, int cell, final @NonNull boolean[] showed, final @NonNull boolean[][] possibleNums) {
        boolean result = true;
        int row = getRow(cell);
        int col = getColumn(cell);
        // The box origin is the row and column rounded down to a multiple of 3. For example, cell
        // 40 (row 4, column 4) scans rows 3..5 and columns 3..5.
        int startColumn = (col / 3) * 3;
        int startRow = (row / 3) * 3;
        for (int i = startRow; i < startRow + 3; i++) {
            for (int j = startColumn; j < startColumn + 3; j++) {
                int c = i * 9 + j;
                if (c == cell) {
                    continue;
                }
                if (showed[c]) {
                    continue;
                }

                if (possibleNums[c][number - 1]) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Tries hideEasy once on every shown cell, in random order, with no lower bound on how many
     * cells remain shown.
     */
    private static void hideSomeEasyNumbers(final @NonNull boolean[] showed, final @NonNull int[] numbers) {
        if (showed.length != 81 && numbers.length != 81) {
            throw new IllegalArgumentException();
        }

        List<Integer> possibleList = getShownCellsRandomOrder(showed);

        for (Integer cell: possibleList) {
            hideEasy(cell, showed, numbers);
        }
    }

    /**
     * Keeps the cell hidden when the solver reports a single candidate for it, when its digit has
     * no other possible hidden cell in a row, column or box, or when basic scorer steps still
     * solve the grid. Otherwise both arrays are restored. Returns whether the cell stayed hidden.
     */
    private static boolean hideEasy(int index, final @NonNull boolean[] showed, final @NonNull int[] numbers) {
        boolean result = false;
        int number = numbers[index];

        // The cell is cleared before any check, so each check sees it as empty.
        showed[index] = false;
        numbers[index] = 0;

        List<Integer> possibleNums = SudokuSolver.possibleNumbers(index, numbers);
        if (possibleNums.size() == 1) {
            //it's ok, we can do it (we already did actually)
            result = true;
        } else {
            boolean[][] possibleNumbers = SudokuSolver.generatePossibleNumbers(numbers, showed);
            boolean safeToHide = onlyPossible(number, index, showed, possibleNumbers);

            if (!safeToHide) {
                //can't do that, user needs to compute the OTHER number
                SudokuScorer scorer = new SudokuScorer(numbers, showed);
                scorer.basicSteps();

                if (!scorer.solved()) {
                    //nope! bad, because the user wouldn't be able to solve this easy sudoku
                    numbers[index] = number;
                    showed[index] = true;
                } else {
                    //it's ok, we can do it (we already did actually)
                    result = true;
                }
            } else {
                //it's ok, we can do it (we already did actually)
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true if at least one hideMedium call needed a medium step. Every shown cell gets a
     * hiding attempt either way.
     */
    private static boolean hideSomeMediumNumbers(final @NonNull boolean[] showed, final @NonNull int[] numbers) {
        if (showed.length != 81 && numbers.length != 81) {
            throw new IllegalArgumentException();
        }

        List<Integer> possibleList = getShownCellsRandomOrder(showed);
        boolean medium = false;

        for (Integer cell: possibleList) {
            if (hideMedium(cell, showed, numbers) || medium) {
                medium = true;
            }
        }
        return medium;
    }

    /**
     * Returns true only when the cell stays hidden and recovering it took at least one medium
     * step. Cells recoverable by a single candidate, a hidden single or basic steps also stay
     * hidden but return false. Cells that medium steps cannot reach are restored.
     */
    private static boolean hideMedium(int index, final @NonNull boolean[] showed, final @NonNull int[] numbers) {
        int number = numbers[index];

        showed[index] = false;
        numbers[index] = 0;

        List<Integer> possibleNums = SudokuSolver.possibleNumbers(index, numbers);
        if (possibleNums.size() == 1) {
            //stays hidden, but doesn't make the sudoku medium
            return false;
        } else {
            boolean[][] possibleNumbers = SudokuSolver.generatePossibleNumbers(numbers, showed);
            boolean safeToHide = onlyPossible(number, index, showed, possibleNumbers);

            if (!safeToHide) {
                //can't do that, user needs to compute the OTHER number
                SudokuScorer scorer = new SudokuScorer(numbers, showed);
                if (scorer.basicStepsUntil(index)) {
                    //can be computed by basic steps
                    return false;
                } else {
                    //not solvable by basic steps only. Now let's see if we can do it by basic and medium steps.
                    while (true) {
                        // Each pass applies one more medium step, then retries basic steps. The
                        // loop ends when basic steps reach the cell or when no medium step
                        // applies.
                        if(scorer.mediumStep()) {
                            if (scorer.basicStepsUntil(index)) {
                                //result found
                                return true;
                            }
                        } else {
                            //not even medium:)
                            break;
                        }
                    }

                    //nope! bad, because the user wouldn't be able to solve this medium sudoku
                    numbers[index] = number;
                    showed[index] = true;
                    return false;
                }
            } else {
                //it's ok, we can do it (we already did actually)
                return false;
            }
        }
    }

    /**
     * True when the digit fits no other hidden cell in at least one of the cell's row, column or
     * box, that is, when it is a hidden single there.
     */
    private static boolean onlyPossible(int number, int index, final @NonNull boolean[] showed, final @NonNull boolean[][] possibleNums) {
        return onlyPossibleInRow(number, index, showed, possibleNums) ||
                onlyPossibleInCol(number, index, showed, possibleNums) ||
                onlyPossibleInBox(number, index, showed, possibleNums);
    }

    /**
     * Collects the shown indices and shuffles them, so the hiding order differs between runs.
     */
    private static List<Integer> getShownCellsRandomOrder(final @NonNull boolean[] showed) {
        //all the showed cells
        List<Integer> shownCells = new ArrayList<>();
        for (int i = 0; i < 81; i++) {
            if (showed[i]) {
                shownCells.add(i);
            }
        }

        //in random order
        Collections.shuffle(shownCells);
        return shownCells;
    }

    /**
     * Retries with a fresh copy of the solution until the hiding pass reports a medium step and
     * the resulting mask cannot be solved by repeated basic steps. Only showed is kept from each
     * try; numbers itself is never changed.
     */
    private static void showMediumNumbers(final @NonNull boolean[] showed, final @NonNull int[] numbers) {
        boolean medium = false;
        int[] numbersCopy = new int[81];

        while (!medium) {
            //sudoku whos just the numbers
            for (int i = 0; i < 81; i++) {
                numbersCopy[i] = numbers[i];
                showed[i] = true;
            }

            medium = hideSomeMediumNumbers(showed, numbersCopy);

            if (medium) {
                // The check runs on the full numbers with the new mask, calling reload between
                // basicSteps rounds until basicSteps returns false.
                SudokuScorer scorer = new SudokuScorer(numbers, showed);
                while (scorer.basicSteps()) {
                    scorer.reload();
                }
                if (scorer.solved()) {
                    //nope, it's easier then medium
                    medium = false;
                }
            }
        }
    }

    private static void showEasyNumbers(final @NonNull boolean[] showed, final @NonNull int[] numbers) {
        for (int i = 0; i < 81; i++) {
            showed[i] = true;
        }

        hideSomeEasyNumbers(showed, numbers);
    }

    private static void showEasyPeasyNumbers(final @NonNull boolean[] showed, final @NonNull int[] numbers, final int minShowed) {
        for (int i = 0; i < 81; i++) {
            showed[i] = true;
        }

        hideSomeEasyPeasyNumbers(showed, numbers, minShowed);
    }

    private static void showSomeNumbers(final @NonNull boolean[] showed) {
        if (showed.length != 81) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < 81; i++) {
            // nextInt(8) < 2 holds for 0 and 1 only, so each cell is shown with probability 1/4,
            // about 20 of 81 cells on average.
            if (RANDOM.nextInt(8) < 2) {
                showed[i] = true;
            } else {
                showed[i] = false;
            }
        }
    }

    @NonNull
    private static List<Integer> possibleNumbersLookOnlyBehind(int cell, final @NonNull int[] numbers) {
        int row = getRow(cell);
        int column = getColumn(cell);
        int startRow = row / 3 * 3;
        int startColumn = column / 3 * 3;
        boolean[] notResult = new boolean[9];

        for (int i  = row * 9; i < cell; i++) {
            notResult[numbers[i] - 1] = true;
        }
        for (int i = column; i < cell; i += 9) {
            notResult[numbers[i] - 1] = true;
        }
        for (int i = startRow; i < row; i++) {
            for (int j = startColumn; j < startColumn + 3 && i * 9 + j < cell; j++) {
                int index = i * 9 + j;
                notResult[numbers[index] - 1] = true;
            }
        }

        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            if (!notResult[i]) {
                list.add(i + 1);
            }
        }

        return list;
    }

    /**
     * Cells are numbered row by row, so cell 40, for example, is row 4, column 4.
     */
    static int getRow(int cellNumber) {
        return cellNumber / 9;
    }

    static int getColumn(int cellNumber) {
        return cellNumber % 9;
    }

    /**
     * The three easiest levels share the easy-peasy generator and differ only in how many cells
     * must stay shown. Hidden cells end as 0 on the easy-peasy, EASY and extreme paths, while
     * MEDIUM keeps the full solution. SudokuCache stores only shown values, so cached puzzles look
     * the same either way.
     */
    public static void generateRandomSudoku(final @NonNull int[] numbers, final @NonNull boolean[] showed, final @NonNull Difficulty difficulty) {
        switch (difficulty) {
            case EASIEST:
                generateRandomEasyPeasySudoku(numbers, showed, 60);
                break;
            case VERY_VERY_EASY:
                generateRandomEasyPeasySudoku(numbers, showed, 40);
                break;
            case VERY_EASY:
                generateRandomEasyPeasySudoku(numbers, showed, 0);
                break;
            case EASY:
                generateRandomEasySudoku(numbers, showed);
                break;
            case MEDIUM:
                generateRandomMediumSudoku(numbers, showed);
                break;
            case EXTREME:
                generateRandomExtremeSudoku(numbers, showed);
                break;
            case TOTALLY_EXTREME:
                generateRandomSuperExtremeSudoku(numbers, showed);
                break;
        }
    }

    /**
     * Each table is [unit][digit - 1] and stays true while that digit is not yet placed in the
     * unit. Cells holding 0 are ignored, and the row and box tables below follow the same layout.
     */
    @NonNull
    static boolean[][] generatePossibleColumns(final @NonNull int[] numbers) {
        //for each column, what numbers are still not used
        boolean[][] columns = new boolean[9][9];
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                columns[i][j] = true;
            }
        }
        for (int i = 0; i < 81; i++) {
            if (numbers[i] > 0) {
                int column = getColumn(i);
                columns[column][numbers[i] - 1] = false;
            }
        }
        return columns;
    }

    @NonNull
    static boolean[][] generatePossibleRows(final @NonNull int[] numbers) {
        //for each row, what numbers are still not used
        boolean[][] rows = new boolean[9][9];
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                rows[i][j] = true;
            }
        }
        for (int i = 0; i < 81; i++) {
            if (numbers[i] > 0) {
                int row = getRow(i);
                rows[row][numbers[i] - 1] = false;
            }
        }
        return rows;
    }

    @NonNull
    static boolean[][] generatePossibleBoxes(final int[] numbers) {
        //for each box, what numbers are still not used
        boolean[][] boxes = new boolean[9][9];

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                boxes[i][j] = true;
            }
        }
        for (int i = 0; i < 81; i++) {
            if (numbers[i] > 0) {
                int box = getBox(i);
                boxes[box][numbers[i] - 1] = false;
            }
        }
        return boxes;
    }

    static int getBox(int cellNumber) {
        // (cellNumber % 9) / 3 picks the box column, and cellNumber / 27 equals row / 3, so boxes
        // run 0..8 left to right, top to bottom. For example, cell 40 gives 1 + 1 * 3 = 4, and
        // cell 80 gives 2 + 2 * 3 = 8.
        return (cellNumber % 9) / 3 + (cellNumber / 27) * 3;
    }
}
