/*
 * Measures how far a Sudoku puzzle can be solved by human-style deductions. It keeps a 9x9
 * candidate grid and fills a cell only when a naked single, hidden single or locked-candidate rule
 * forces a value. Cells whose candidates may have changed wait in a work queue, and the step
 * methods drain it. Every placement goes through setNumber, which strikes the value from all peers
 * and pushes affected cells back onto the queue. mediumStep removes candidates and refills the
 * queue, so a following basic pass can continue; basicAndMediumStepsUntil alternates the two. The
 * candidate grid, filled values, queue, in-queue flags and solved counter are shared state that
 * the step methods mutate, so one instance follows one solve in progress.
 */
package sk.quarerex.sudoku.generator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import sk.quarerex.sudoku.annotation.NonNull;
import sk.quarerex.sudoku.printer.SudokuPrinter;

/**
 * The public step methods can be mixed on one instance, and each call continues from the queue and
 * candidates left by the previous one.
 */
public class SudokuScorer {

    /**
     * Candidate grid indexed [cell][digit - 1], with cells numbered row * 9 + column; true means
     * the digit may still go there. Placing a value clears that digit from the peers but leaves
     * the placed cell's own entries as they were, which is why most peer scans also test the
     * cell's value in sudoku.
     */
    @NonNull
    private final boolean[][] possibleNumbers;
    /**
     * Current values: 1 to 9 for filled cells and 0 for empty ones. Only shown cells are copied in
     * at construction; setNumber fills the rest.
     */
    @NonNull
    private final int[] sudoku;
    /**
     * Empty cells whose candidates or unit situation changed and must be re-examined. The FIFO
     * order decides which deduction fires first.
     */
    @NonNull
    private final Queue<Integer> changedDomainQueue;
    /**
     * Mirrors membership in the queue: set whenever a cell is queued and cleared when it is
     * polled. Every add outside the constructor and reload checks it first, so a cell normally
     * waits in the queue only once.
     */
    @NonNull
    private final boolean[] changedDomain;
    /**
     * Count of filled cells: the shown cells at construction plus one per setNumber call. solved()
     * compares it with 81.
     */
    private int solved;

    /**
     * Builds the candidate grid from the puzzle through SudokuSolver.generatePossibleNumbers.
     */
    public SudokuScorer(@NonNull final int[] puzzle, @NonNull final boolean[] showed) {
        this(puzzle, showed, null);
    }

    /**
     * Copies only the cells marked in showed, so puzzle values in hidden cells are ignored. Each
     * hidden cell is queued, so the first step call examines all of them.
     */
    public SudokuScorer(final int[] puzzle, final boolean[] showed, final boolean[][] possibleNumbers) {
        // Both arrays must describe the full 81-cell grid; any other length is rejected before any
        // state is built.
        if (puzzle.length != 81 || showed.length != 81) {
            throw new IllegalArgumentException();
        }
        if (possibleNumbers == null) {
            this.possibleNumbers = SudokuSolver.generatePossibleNumbers(puzzle, showed);
        } else {
            // A supplied grid is used as is and not copied, so every elimination made here also
            // changes the caller's array.
            this.possibleNumbers = possibleNumbers;
        }
        // Hidden cells stay 0 until a step places them.
        sudoku = new int[81];
        this.changedDomainQueue = new LinkedList<>();
        changedDomain = new boolean[81];
        for (int i = 0; i < 81; i++) {
            if (showed[i]) {
                sudoku[i] = puzzle[i];
                solved++;
            } else {
                // Hidden cells start both queued and flagged, so the flag array matches the queue
                // from the start.
                changedDomainQueue.add(i);
                changedDomain[i] = true;
            }
        }
    }

    /**
     * Queues every still-empty cell again, so the next step method re-examines the whole open grid
     * rather than only the cells changed recently.
     */
    public void reload() {
        for (int i = 0; i < 81; i++) {
            if (sudoku[i] == 0) {
                changedDomainQueue.add(i);
                changedDomain[i] = true;
            }
        }
    }

    /**
     * Drains the queue using hidden singles only. For each polled cell it keeps the candidates
     * that no other empty cell of the row allows, and places a value as soon as exactly one is
     * left. Otherwise it repeats the test for the column and then the box. A cell whose single
     * candidate is still allowed elsewhere in all three units is not placed here; the basic step
     * methods handle that naked-single case. Placements queue more cells through setNumber, so the
     * loop runs until nothing is waiting.
     */
    public void easyPeasySteps() {
        while (!changedDomainQueue.isEmpty()) {
            // The flag is cleared on poll, so eliminations made while this cell is processed can
            // queue it again.
            final int cell = changedDomainQueue.poll();
            changedDomain[cell] = false;
            final int column = SudokuGenerator.getColumn(cell);
            final int row = SudokuGenerator.getRow(cell);
            final int startColumn = getStartColumn(column);
            final int startRow = getStartRow(row);
            // Candidate indices 0 to 8 of the polled cell; the peer scans below strike every index
            // that another empty cell can still take.
            List<Integer> numsToCheck = new ArrayList<>();
            int i;
            for (i = 0; i < 9; i++) {
                if (possibleNumbers[cell][i]) {
                    numsToCheck.add(i);
                }
            }
            // A cell with no candidate means the grid is contradictory, so the cell index and the
            // grid are printed before the exception.
            if (numsToCheck.isEmpty()) {
                System.out.println();
                System.out.println(cell + "");
                System.out.println();
                SudokuPrinter.print(sudoku);
                throw new IllegalArgumentException();
            }
            for (i = 0; i < 9; i++) {
                final int c = row * 9 + i;
                // Only empty peers count (value 0 or below), because filled cells can keep old
                // candidate flags.
                if (c != cell && sudoku[c] <= 0) {
                    // Removing at index shifts the later entries left, so index is stepped back to
                    // avoid skipping the next one.
                    for (int index = 0; index < numsToCheck.size(); index++) {
                        if (possibleNumbers[c][numsToCheck.get(index)]) {
                            numsToCheck.remove(index);
                            index--;
                        }
                    }

                }
            }
            // What survives can go nowhere else in the row. Example: candidates {2, 5, 7}, where
            // other empty row cells allow 2 and 7, leave {5}, so the cell gets digit 6.
            if (!numsToCheck.isEmpty()) {
                // Two survivors would each need this same cell, which cannot hold both, so the
                // candidate state is inconsistent.
                if (numsToCheck.size() != 1) {
                    System.out.println();
                    System.out.println(cell + "");
                    System.out.println();
                    SudokuPrinter.print(sudoku);
                    throw new IllegalArgumentException();
                }
                // Candidate indices are 0-based, hence the + 1 to store the digit.
                setNumber(cell, numsToCheck.get(0) + 1);
                continue;
            }
            // The row scan emptied the list, so it is rebuilt from the cell's candidates before
            // the column test.
            numsToCheck.clear();
            for (i = 0; i < 9; i++) {
                if (possibleNumbers[cell][i]) {
                    numsToCheck.add(i);
                }
            }
            if (numsToCheck.isEmpty()) {
                throw new IllegalArgumentException();
            }
            for (i = 0; i < 9; i++) {
                // Column peers are the same column offset in rows 0 to 8.
                final int c = i * 9 + column;
                if (c != cell && sudoku[c] <= 0) {
                    for (int index = 0; index < numsToCheck.size(); index++) {
                        if (possibleNumbers[c][numsToCheck.get(index)]) {
                            numsToCheck.remove(index);
                            index--;
                        }
                    }

                }
            }
            if (!numsToCheck.isEmpty()) {
                if (numsToCheck.size() != 1) {
                    System.out.println();
                    System.out.println(cell + "");
                    System.out.println();
                    SudokuPrinter.print(sudoku);
                    throw new IllegalArgumentException();
                }
                setNumber(cell, numsToCheck.get(0) + 1);
                continue;
            }
            numsToCheck.clear();
            for (i = 0; i < 9; i++) {
                if (possibleNumbers[cell][i]) {
                    numsToCheck.add(i);
                }
            }
            if (numsToCheck.isEmpty()) {
                throw new IllegalArgumentException();
            }
            // Box cells are visited column by column from the box's top-left corner, skipping the
            // cell itself.
            for (i = startColumn; i < startColumn + 3; i++) {
                for (int j = startRow; j < startRow + 3; j++) {
                    final int c = j * 9 + i;
                    if (c != cell && sudoku[c] <= 0) {
                        for (int index = 0; index < numsToCheck.size(); index++) {
                            if (possibleNumbers[c][numsToCheck.get(index)]) {
                                numsToCheck.remove(index);
                                index--;
                            }
                        }

                    }
                }
            }
            if (!numsToCheck.isEmpty()) {
                if (numsToCheck.size() != 1) {
                    throw new IllegalArgumentException();
                }
                setNumber(cell, numsToCheck.get(0) + 1);
            } else {
                // The flag was already cleared when the cell was polled; the cell stays out of the
                // queue until some elimination queues it again.
                changedDomain[cell] = false;
            }
        }
    }

    /**
     * Alternates basic passes with single locked-candidate steps. Returns true once
     * basicStepsUntil succeeds, which happens when the target cell is placed or when the queue
     * drains with all 81 cells filled. Returns false when a basic pass ends without that and
     * mediumStep then removes no candidate. result is never reassigned, so false is the only value
     * that exit gives.
     */
    public boolean basicAndMediumStepsUntil(final int cell) {
        boolean result = false;
        boolean done = false;
        while (!done) {
            // done is always false at this point, so the test reduces to the basic pass; a
            // successful pass ends the loop and the method returns true.
            if (done || basicStepsUntil(cell)) {
                done = true;
            } else {
                done = false;
            }
            // mediumStep queues the cells it changed, giving the next basic pass fresh work. If it
            // changes nothing, no further progress is possible.
            if (!done && !mediumStep()) {
                return result;
            }
        }
        return true;
    }

    /**
     * Drains the queue with the same deductions as basicSteps, but returns true the moment
     * cellToSolve receives a value, leaving the other queued cells for a later call. Each polled
     * cell is first tried as a naked single (one candidate left). Otherwise it is tried as a
     * hidden single in its row, column and box, in that order. If the queue empties first, the
     * result is whether all 81 cells are filled.
     */
    public boolean basicStepsUntil(final int cellToSolve) {
        while (!changedDomainQueue.isEmpty()) {
            final int cell = changedDomainQueue.poll();
            changedDomain[cell] = false;
            // sumOfNums counts the candidates and num keeps the last index seen, which is the only
            // one when the count is 1.
            int sumOfNums = 0;
            int num = 0;
            int i;
            for (i = 0; i < 9; i++) {
                if (possibleNumbers[cell][i]) {
                    sumOfNums++;
                    num = i;
                }
            }
            // With two or more candidates only a hidden single can place a value. One candidate is
            // placed directly in the else branch, and zero is a contradiction.
            if (sumOfNums >= 2) {
                final int column = SudokuGenerator.getColumn(cell);
                final int row = SudokuGenerator.getRow(cell);
                final int startColumn = getStartColumn(column);
                final int startRow = getStartRow(row);
                List<Integer> numsToCheck = new ArrayList<>();
                for (i = 0; i < 9; i++) {
                    if (possibleNumbers[cell][i]) {
                        numsToCheck.add(i);
                    }
                }
                if (numsToCheck.isEmpty()) {
                    System.out.println();
                    System.out.println(cell + "");
                    System.out.println();
                    SudokuPrinter.print(sudoku);
                    throw new IllegalArgumentException();
                }
                for (i = 0; i < 9; i++) {
                    final int c = row * 9 + i;
                    if (c != cell && sudoku[c] <= 0) {
                        for (int index = 0; index < numsToCheck.size(); index++) {
                            if (possibleNumbers[c][numsToCheck.get(index)]) {
                                numsToCheck.remove(index);
                                index--;
                            }
                        }

                    }
                }
                if (!numsToCheck.isEmpty()) {
                    if (numsToCheck.size() != 1) {
                        System.out.println();
                        System.out.println(cell + "");
                        System.out.println();
                        SudokuPrinter.print(sudoku);
                        throw new IllegalArgumentException();
                    }
                    setNumber(cell, numsToCheck.get(0) + 1);
                    // Returning right after the target is set leaves any cells still queued
                    // untouched.
                    if (cell == cellToSolve) {
                        return true;
                    }
                    continue;
                }
                numsToCheck.clear();
                for (i = 0; i < 9; i++) {
                    if (possibleNumbers[cell][i]) {
                        numsToCheck.add(i);
                    }
                }
                if (numsToCheck.isEmpty()) {
                    throw new IllegalArgumentException();
                }
                for (i = 0; i < 9; i++) {
                    final int c = i * 9 + column;
                    if (c != cell && sudoku[c] <= 0) {
                        for (int index = 0; index < numsToCheck.size(); index++) {
                            if (possibleNumbers[c][numsToCheck.get(index)]) {
                                numsToCheck.remove(index);
                                index--;
                            }
                        }

                    }
                }
                if (!numsToCheck.isEmpty()) {
                    if (numsToCheck.size() != 1) {
                        System.out.println();
                        System.out.println(cell + "");
                        System.out.println();
                        SudokuPrinter.print(sudoku);
                        throw new IllegalArgumentException();
                    }
                    setNumber(cell, numsToCheck.get(0) + 1);
                    if (cell == cellToSolve) {
                        return true;
                    }
                    continue;
                }
                numsToCheck.clear();
                for (i = 0; i < 9; i++) {
                    if (possibleNumbers[cell][i]) {
                        numsToCheck.add(i);
                    }
                }
                if (numsToCheck.isEmpty()) {
                    throw new IllegalArgumentException();
                }
                for (i = startColumn; i < startColumn + 3; i++) {
                    for (int j = startRow; j < startRow + 3; j++) {
                        final int c = j * 9 + i;
                        if (c != cell && sudoku[c] <= 0) {
                            for (int index = 0; index < numsToCheck.size(); index++) {
                                if (possibleNumbers[c][numsToCheck.get(index)]) {
                                    numsToCheck.remove(index);
                                    index--;
                                }
                            }

                        }
                    }
                }
                if (!numsToCheck.isEmpty()) {
                    if (numsToCheck.size() != 1) {
                        throw new IllegalArgumentException();
                    }
                    setNumber(cell, numsToCheck.get(0) + 1);
                    if (cell == cellToSolve) {
                        return true;
                    }
                } else {
                    // No unit singled out a value, so the cell drops out of the queue until a
                    // later elimination queues it again.
                    continue;
                }
            } else {
                // Zero candidates for an empty cell means the candidate state is contradictory.
                if (sumOfNums == 0) {
                    throw new IllegalArgumentException();
                }
                // Naked single: num is the sole candidate index, so for example index 3 places
                // digit 4.
                setNumber(cell, num + 1);
                if (cell == cellToSolve) {
                    return true;
                }
            }
            changedDomain[cell] = false;
        }
        // The queue is exhausted without placing the target; report success only if every cell is
        // filled.
        return solved();
    }

    /**
     * Uses the same deductions as basicStepsUntil but has no target cell. It runs until the queue
     * is empty and returns true if at least one value was placed. Each placement can queue further
     * cells through setNumber, so one call keeps going as long as singles keep appearing.
     */
    public boolean basicSteps() {
        boolean change = false;
        while (!changedDomainQueue.isEmpty()) {
            final int cell = changedDomainQueue.poll();
            changedDomain[cell] = false;
            int sumOfNums = 0;
            int num = 0;
            int i;
            for (i = 0; i < 9; i++) {
                if (possibleNumbers[cell][i]) {
                    sumOfNums++;
                    num = i;
                }
            }
            // With two or more candidates, hidden singles are tried in the row, the column and the
            // box in turn.
            if (sumOfNums >= 2) {
                final int column = SudokuGenerator.getColumn(cell);
                final int row = SudokuGenerator.getRow(cell);
                final int startColumn = getStartColumn(column);
                final int startRow = getStartRow(row);
                List<Integer> numsToCheck = new ArrayList<>();
                for (i = 0; i < 9; i++) {
                    if (possibleNumbers[cell][i]) {
                        numsToCheck.add(i);
                    }
                }
                if (numsToCheck.isEmpty()) {
                    System.out.println();
                    System.out.println(cell + "");
                    System.out.println();
                    SudokuPrinter.print(sudoku);
                    throw new IllegalArgumentException();
                }
                for (i = 0; i < 9; i++) {
                    final int c = row * 9 + i;
                    if (c != cell && sudoku[c] <= 0) {
                        for (int index = 0; index < numsToCheck.size(); index++) {
                            if (possibleNumbers[c][numsToCheck.get(index)]) {
                                numsToCheck.remove(index);
                                index--;
                            }
                        }

                    }
                }
                if (!numsToCheck.isEmpty()) {
                    if (numsToCheck.size() != 1) {
                        System.out.println();
                        System.out.println(cell + "");
                        System.out.println();
                        SudokuPrinter.print(sudoku);
                        throw new IllegalArgumentException();
                    }
                    setNumber(cell, numsToCheck.get(0) + 1);
                    change = true;
                    continue;
                }
                numsToCheck.clear();
                for (i = 0; i < 9; i++) {
                    if (possibleNumbers[cell][i]) {
                        numsToCheck.add(i);
                    }
                }
                if (numsToCheck.isEmpty()) {
                    throw new IllegalArgumentException();
                }
                for (i = 0; i < 9; i++) {
                    final int c = i * 9 + column;
                    if (c != cell && sudoku[c] <= 0) {
                        for (int index = 0; index < numsToCheck.size(); index++) {
                            if (possibleNumbers[c][numsToCheck.get(index)]) {
                                numsToCheck.remove(index);
                                index--;
                            }
                        }

                    }
                }
                if (!numsToCheck.isEmpty()) {
                    if (numsToCheck.size() != 1) {
                        throw new IllegalArgumentException();
                    }
                    setNumber(cell, numsToCheck.get(0) + 1);
                    change = true;
                    continue;
                }
                numsToCheck.clear();
                for (i = 0; i < 9; i++) {
                    if (possibleNumbers[cell][i]) {
                        numsToCheck.add(i);
                    }
                }
                if (numsToCheck.isEmpty()) {
                    throw new IllegalArgumentException();
                }
                for (i = startColumn; i < startColumn + 3; i++) {
                    for (int j = startRow; j < startRow + 3; j++) {
                        final int c = j * 9 + i;
                        if (c != cell && sudoku[c] <= 0) {
                            for (int index = 0; index < numsToCheck.size(); index++) {
                                if (possibleNumbers[c][numsToCheck.get(index)]) {
                                    numsToCheck.remove(index);
                                    index--;
                                }
                            }

                        }
                    }
                }
                if (!numsToCheck.isEmpty()) {
                    if (numsToCheck.size() != 1) {
                        throw new IllegalArgumentException();
                    }
                    setNumber(cell, numsToCheck.get(0) + 1);
                    change = true;
                } else {
                    // No unit forced a value; the cell stays out of the queue until another
                    // elimination re-queues it.
                    continue;
                }
            } else {
                if (sumOfNums == 0) {
                    throw new IllegalArgumentException();
                }
                setNumber(cell, num + 1);
                change = true;
            }
            changedDomain[cell] = false;
        }
        // True if this call placed at least one value.
        return change;
    }

    /**
     * Places at most one value. It polls cells until one yields a naked or hidden single, then
     * returns true right after setNumber. The cells that placement queued are left for the next
     * call. Polled cells that yield nothing are dropped from the queue. Returns false once the
     * queue is empty, meaning no single was found among the queued cells.
     */
    public boolean basicStep() {
        while (!changedDomainQueue.isEmpty()) {
            final int cell = changedDomainQueue.poll();
            changedDomain[cell] = false;
            int sumOfNums = 0;
            int num = 0;
            int i;
            for (i = 0; i < 9; i++) {
                if (possibleNumbers[cell][i]) {
                    sumOfNums++;
                    num = i;
                }
            }
            if (sumOfNums >= 2) {
                final int column = SudokuGenerator.getColumn(cell);
                final int row = SudokuGenerator.getRow(cell);
                final int startColumn = getStartColumn(column);
                final int startRow = getStartRow(row);
                List<Integer> numsToCheck = new ArrayList<>();
                for (i = 0; i < 9; i++) {
                    if (possibleNumbers[cell][i]) {
                        numsToCheck.add(i);
                    }
                }
                if (numsToCheck.isEmpty()) {
                    System.out.println();
                    System.out.println(cell + "");
                    System.out.println();
                    SudokuPrinter.print(sudoku);
                    throw new IllegalArgumentException();
                }
                for (i = 0; i < 9; i++) {
                    final int c = row * 9 + i;
                    if (c != cell && sudoku[c] <= 0) {
                        for (int index = 0; index < numsToCheck.size(); index++) {
                            if (possibleNumbers[c][numsToCheck.get(index)]) {
                                numsToCheck.remove(index);
                                index--;
                            }
                        }

                    }
                }
                // Returning straight after the first placement is what limits this method to one
                // value per call.
                if (!numsToCheck.isEmpty()) {
                    if (numsToCheck.size() != 1) {
                        throw new IllegalArgumentException();
                    }
                    setNumber(cell, numsToCheck.get(0) + 1);
                    return true;
                }
                numsToCheck.clear();
                for (i = 0; i < 9; i++) {
                    if (possibleNumbers[cell][i]) {
                        numsToCheck.add(i);
                    }
                }
                if (numsToCheck.isEmpty()) {
                    throw new IllegalArgumentException();
                }
                for (i = 0; i < 9; i++) {
                    final int c = i * 9 + column;
                    if (c != cell && sudoku[c] <= 0) {
                        for (int index = 0; index < numsToCheck.size(); index++) {
                            if (possibleNumbers[c][numsToCheck.get(index)]) {
                                numsToCheck.remove(index);
                                index--;
                            }
                        }

                    }
                }
                if (!numsToCheck.isEmpty()) {
                    if (numsToCheck.size() != 1) {
                        System.out.println();
                        System.out.println(cell + "");
                        System.out.println();
                        SudokuPrinter.print(sudoku);
                        throw new IllegalArgumentException();
                    }
                    setNumber(cell, numsToCheck.get(0) + 1);
                    return true;
                }
                numsToCheck.clear();
                for (i = 0; i < 9; i++) {
                    if (possibleNumbers[cell][i]) {
                        numsToCheck.add(i);
                    }
                }
                if (numsToCheck.isEmpty()) {
                    throw new IllegalArgumentException();
                }
                for (i = startColumn; i < startColumn + 3; i++) {
                    for (int j = startRow; j < startRow + 3; j++) {
                        final int c = j * 9 + i;
                        if (c != cell && sudoku[c] <= 0) {
                            for (int index = 0; index < numsToCheck.size(); index++) {
                                if (possibleNumbers[c][numsToCheck.get(index)]) {
                                    numsToCheck.remove(index);
                                    index--;
                                }
                            }

                        }
                    }
                }
                if (!numsToCheck.isEmpty()) {
                    if (numsToCheck.size() != 1) {
                        throw new IllegalArgumentException();
                    }
                    setNumber(cell, numsToCheck.get(0) + 1);
                    return true;
                }
            } else {
                if (sumOfNums == 0) {
                    throw new IllegalArgumentException();
                }
                setNumber(cell, num + 1);
                return true;
            }
            changedDomain[cell] = false;
        }
        // Queue empty: none of the queued cells yielded a single.
        return false;
    }

    /**
     * Finds the lone empty cell of the row that still allows candidate index number. Returns its
     * cell index, or -1 when no cell or several cells do. Example: if only column 6 of row 2
     * allows it, the result is 2 * 9 + 6 = 24.
     */
    private int indexOfOnlyInRow(final int row, final int number) {
        int num = 0;
        int index = -1;
        for (int i = 0; i < 9; i++) {
            final int cell = row * 9 + i;
            if (sudoku[cell] == 0 && possibleNumbers[cell][number]) {
                num++;
                index = cell;
            }
        }
        // index holds the last match, which is meaningful only when there was exactly one.
        if (num != 1) {
            index = -1;
        }
        return index;
    }

    /**
     * Column form of indexOfOnlyInRow: scans cells column, column + 9, and so on down to row 8,
     * returning the sole allowing empty cell or -1.
     */
    private int indexOfOnlyInColumn(final int column, final int number) {
        int num = 0;
        int index = -1;
        for (int i = 0; i < 9; i++) {
            final int cell = i * 9 + column;
            if (sudoku[cell] == 0 && possibleNumbers[cell][number]) {
                num++;
                index = cell;
            }
        }
        if (num != 1) {
            index = -1;
        }
        return index;
    }

    /**
     * Box form: scans the 3x3 block whose top-left corner is (startRow, startColumn) and returns
     * the sole allowing empty cell or -1.
     */
    private int indexOfOnlyInBox(final int startColumn, final int startRow, final int number) {
        int num = 0;
        int index = -1;
        for (int i = startColumn; i < startColumn + 3; i++) {
            for (int j = startRow; j < startRow + 3; j++) {
                final int cell = j * 9 + i;
                if (sudoku[cell] == 0 && possibleNumbers[cell][number]) {
                    num++;
                    index = cell;
                }
            }
        }
        if (num != 1) {
            index = -1;
        }
        return index;
    }

    // Places the number and removes it from the candidates of all peers, queueing cells whose domain changed.
    private void setNumber(final int cell, final int number) {
        solved++;
        // The value is stored before the scans below, so the placed cell no longer counts as an
        // empty holder of any candidate.
        sudoku[cell] = number;
        // i is the 0-based candidate index of the placed digit.
        final int i = number - 1;
        final int column = SudokuGenerator.getColumn(cell);
        final int row = SudokuGenerator.getRow(cell);
        final int startColumn = getStartColumn(column);
        final int startRow = getStartRow(row);

        // For every candidate the placed cell had, including the placed digit, check whether a
        // single empty cell of its column, row or box is now the only place left for it; such a
        // cell is a hidden single and gets queued. Example: if digit 3 was allowed here and in
        // just one other row cell, that other cell is queued.
        for (int n = 0; n < 9; n++) {
            if (possibleNumbers[cell][n]) {
                final int columnIdx = indexOfOnlyInColumn(column, n);
                final int rowIdx = indexOfOnlyInRow(row, n);
                final int boxIdx = indexOfOnlyInBox(startColumn, startRow, n);
                if (columnIdx >= 0 && !changedDomain[columnIdx]) {
                    changedDomainQueue.add(columnIdx);
                    changedDomain[columnIdx] = true;
                }
                if (rowIdx >= 0 && !changedDomain[rowIdx]) {
                    changedDomainQueue.add(rowIdx);
                    changedDomain[rowIdx] = true;
                }
                if (boxIdx >= 0 && !changedDomain[boxIdx]) {
                    changedDomainQueue.add(boxIdx);
                    changedDomain[boxIdx] = true;
                }
            }
        }

        // Strikes the digit from each empty peer; row peers and column peers are handled in the
        // same pass over j.
        int c;
        for (int j = 0; j < 9; j++) {
            c = row * 9 + j;
            if (c != cell && sudoku[c] == 0) {
                // Only peers that actually lose the candidate are queued. The other units through
                // that peer are then checked for a new lone holder of the digit.
                if (possibleNumbers[c][i]) {
                    possibleNumbers[c][i] = false;
                    if (!changedDomain[c]) {
                        changedDomainQueue.add(c);
                        changedDomain[c] = true;
                    }
                    // The peer's own row is the placed cell's row, which now holds the digit, so
                    // only its column and box are checked.
                    addColumnToQueue(SudokuGenerator.getColumn(c), i);
                    addBoxToQueue(getStartColumn(SudokuGenerator.getColumn(c)), getStartRow(SudokuGenerator.getRow(c)), i);
                }
            }
            c = j * 9 + column;
            if (c != cell && sudoku[c] == 0) {
                if (possibleNumbers[c][i]) {
                    possibleNumbers[c][i] = false;
                    if (!changedDomain[c]) {
                        changedDomainQueue.add(c);
                        changedDomain[c] = true;
                    }
                    addRowToQueue(SudokuGenerator.getRow(c), i);
                    // The column peer shares the placed cell's column, so its box starts at that
                    // column's box; its row and box are checked for a lone holder.
                    addBoxToQueue(getStartColumn(SudokuGenerator.getColumn(cell)), getStartRow(SudokuGenerator.getRow(c)), i);
                }
            }
        }
        // Box peers already cleared by the row or column pass fail the candidate test, so each
        // peer is processed once.
        for (int j = startColumn; j < startColumn + 3; j++) {
            for (int j2 = startRow; j2 < startRow + 3; j2++) {
                c = j2 * 9 + j;
                if (c != cell && sudoku[c] == 0) {
                    if (possibleNumbers[c][i]) {
                        possibleNumbers[c][i] = false;
                        if (!changedDomain[c]) {
                            changedDomainQueue.add(c);
                            changedDomain[c] = true;
                        }
                        addRowToQueue(SudokuGenerator.getRow(c), i);
                        addColumnToQueue(SudokuGenerator.getColumn(c), i);
                    }
                }
            }
        }
    }

    // Queues the only cell of the column that can still hold the number, if there is exactly one.
    private void addColumnToQueue(final int column, final int number) {
        int c;
        // cell is read only when exactly one match was found, so its starting value of 0 is never
        // queued.
        int cell = 0;
        int howMany = 0;
        for (int j = 0; j < 9; j++) {
            c = j * 9 + column;
            if (sudoku[c] == 0 && possibleNumbers[c][number]) {
                cell = c;
                howMany++;
            }
        }
        if (howMany == 1) {
            if (!changedDomain[cell]) {
                changedDomainQueue.add(cell);
                changedDomain[cell] = true;
            }
        }
    }

    /**
     * Row form of addColumnToQueue: queues the row's only empty cell still allowing the candidate,
     * if exactly one does and it is not already waiting.
     */
    private void addRowToQueue(final int row, final int number) {
        int c;
        int cell = 0;
        int howMany = 0;
        for (int j = 0; j < 9; j++) {
            c = row * 9 + j;
            if (sudoku[c] == 0 && possibleNumbers[c][number]) {
                howMany++;
                cell = c;
            }
        }
        if (howMany == 1) {
            if (!changedDomain[cell]) {
                changedDomainQueue.add(cell);
                changedDomain[cell] = true;
            }
        }
    }

    /**
     * Box form: scans the 3x3 block with top-left corner (startRow, startColumn) and queues its
     * single remaining holder of the candidate, if it is not already waiting.
     */
    private void addBoxToQueue(final int startColumn, final int startRow, final int number) {
        int c;
        int cell = 0;
        int howMany = 0;
        for (int j = startColumn; j < startColumn + 3; j++) {
            for (int j2 = startRow; j2 < startRow + 3; j2++) {
                c = j2 * 9 + j;
                if (sudoku[c] == 0 && possibleNumbers[c][number]) {
                    howMany++;
                    cell = c;
                }
            }
        }

        if (howMany == 1) {
            if (!changedDomain[cell]) {
                changedDomainQueue.add(cell);
                changedDomain[cell] = true;
            }
        }
    }

    // Locked candidates: a number confined to one row or column of a box is removed from the rest of that line;
    // a number confined to the same two lines in two boxes of a band is removed from those lines in the third box.
    public boolean mediumStep() {
        // found ends the scan after an elimination and decides the return value.
        boolean found = false;
        // Indexed [band][stack][row within box][candidate]. An entry is set when the candidate
        // occupies exactly two of the box's three rows, and it marks the one row that lacks it.
        // colsOfBox records the same for columns, indexed [band][stack][column within
        // box][candidate].
        final boolean[][][][] rowsOfBox = new boolean[3][3][3][9];
        final boolean[][][][] colsOfBox = new boolean[3][3][3][9];
        for (int startRow = 0; startRow < 9; startRow += 3) {
            for (int startColumn = 0; startColumn < 9; startColumn += 3) {
                // foundRowN[n] tells whether any cell of that box row allows candidate n; these
                // scans read the flags of every cell, filled cells included.
                final boolean[] foundRow1 = new boolean[9];
                final boolean[] foundRow2 = new boolean[9];
                final boolean[] foundRow3 = new boolean[9];
                for (int j = startColumn; j < startColumn + 3; j++) {
                    for (int n = 0; n < 9; n++) {
                        if (possibleNumbers[startRow * 9 + j][n]) {
                            foundRow1[n] = true;
                        }
                        if (possibleNumbers[(startRow + 1) * 9 + j][n]) {
                            foundRow2[n] = true;
                        }
                        if (possibleNumbers[(startRow + 2) * 9 + j][n]) {
                            foundRow3[n] = true;
                        }
                    }
                }
                for (int i = 0; i < 9; i++) {
                    int sum = 0;
                    int row = 0;
                    if (foundRow1[i]) {
                        sum++;
                        row = 0;
                    }
                    if (foundRow2[i]) {
                        sum++;
                        row = 1;
                    }
                    if (foundRow3[i]) {
                        sum++;
                        row = 2;
                    }
                    // The candidate is present in a single row of the box, so it must go in that
                    // row inside this box and is removed from that row's cells in the other two
                    // boxes. Example: for the box at rows 3 to 5 and columns 0 to 2 with candidate
                    // 4 only in row 4, index 4 is cleared from cells (4,3) through (4,8).
                    if (sum == 1) {
                        for (int col = 0; col < 9; col++) {
                            if (col < startColumn || col > startColumn + 2) {
                                final int cell = (startRow + row) * 9 + col;
                                if (sudoku[cell] == 0) {
                                    if (possibleNumbers[cell][i]) {
                                        found = true;
                                        possibleNumbers[cell][i] = false;
                                        if (!changedDomain[cell]) {
                                            changedDomain[cell] = true;
                                            changedDomainQueue.add(cell);
                                        }
                                        // The cell lost the candidate, so its column and its box
                                        // may now have a single holder of it.
                                        addColumnToQueue(col, i);
                                        addBoxToQueue(getStartColumn(col), startRow, i);
                                    }
                                }
                            }
                        }
                    } else if (sum == 2) {
                        // Exactly one of the three flags becomes true: the row without the
                        // candidate.
                        rowsOfBox[startRow / 3][startColumn / 3][0][i] = !foundRow1[i];
                        rowsOfBox[startRow / 3][startColumn / 3][1][i] = !foundRow2[i];
                        rowsOfBox[startRow / 3][startColumn / 3][2][i] = !foundRow3[i];
                    }
                    // The scan ends soon after the first box that produced an elimination, and the
                    // two-box pass below is then skipped.
                    if (found) {
                        break;
                    }
                }
                if (found) {
                    break;
                }
                final boolean[] foundCol1 = new boolean[9];
                final boolean[] foundCol2 = new boolean[9];
                final boolean[] foundCol3 = new boolean[9];
                for (int i = startRow; i < startRow + 3; i++) {
                    for (int n = 0; n < 9; n++) {
                        if (possibleNumbers[i * 9 + startColumn][n]) {
                            foundCol1[n] = true;
                        }
                        if (possibleNumbers[i * 9 + startColumn + 1][n]) {
                            foundCol2[n] = true;
                        }
                        if (possibleNumbers[i * 9 + startColumn + 2][n]) {
                            foundCol3[n] = true;
                        }
                    }
                }
                for (int i = 0; i < 9; i++) {
                    int sum = 0;
                    int col = 0;
                    if (foundCol1[i]) {
                        sum++;
                        col = 0;
                    }
                    if (foundCol2[i]) {
                        sum++;
                        col = 1;
                    }
                    if (foundCol3[i]) {
                        sum++;
                        col = 2;
                    }
                    // The candidate is confined to one column of the box, so it is removed from
                    // that column in the boxes above and below.
                    if (sum == 1) {
                        for (int r = 0; r < 9; r++) {
                            if (r < startRow || r > startRow + 2) {
                                final int cell = r * 9 + col + startColumn;
                                if (sudoku[cell] == 0) {
                                    if (possibleNumbers[cell][i]) {
                                        possibleNumbers[cell][i] = false;
                                        if (!changedDomain[cell]) {
                                            changedDomain[cell] = true;
                                            changedDomainQueue.add(cell);
                                        }
                                        found = true;
                                        addRowToQueue(r, i);
                                        addBoxToQueue(startColumn, getStartRow(r), i);
                                    }
                                }
                            }
                        }
                    } else if (sum == 2) {
                        // Exactly one of the three flags becomes true: the column without the
                        // candidate.
                        colsOfBox[startRow / 3][startColumn / 3][0][i] = !foundCol1[i];
                        colsOfBox[startRow / 3][startColumn / 3][1][i] = !foundCol2[i];
                        colsOfBox[startRow / 3][startColumn / 3][2][i] = !foundCol3[i];
                    }
                    if (found) {
                        break;
                    }
                }
            }
            if (found) {
                break;
            }
        }
        // Runs only when no single-box elimination happened. If two boxes of a band both lack a
        // candidate in box row i while holding it in the other two rows, those boxes use up the
        // other two rows, so the third box must place it in row i. changedDomainRow then clears it
        // from that box's other rows. Example: boxes 0 and 1 of band 0 lack candidate 6 only in
        // row 2, so box 2 loses it in rows 0 and 1.
        if (!found) {
            for (int k = 0; k < 3; k++) {
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 9; j++) {
                        if (rowsOfBox[k][0][i][j]) {
                            if (rowsOfBox[k][1][i][j]) {
                                found = changedDomainRow(i, j, k, 2);
                                if (found) {
                                    return true;
                                }
                            }
                            if (rowsOfBox[k][2][i][j]) {
                                found = changedDomainRow(i, j, k, 1);
                                if (found) {
                                    return true;
                                }
                            }
                        }
                        if (rowsOfBox[k][1][i][j] && rowsOfBox[k][2][i][j]) {
                            found = changedDomainRow(i, j, k, 0);
                            if (found) {
                                return true;
                            }
                        }
                        // Here k is the stack: colsOfBox[0][k] and colsOfBox[1][k] are the top and
                        // middle boxes of that stack, and the last argument names the box to
                        // clear.
                        if (colsOfBox[0][k][i][j]) {
                            if (colsOfBox[1][k][i][j]) {
                                found = changedDomainCol(i, j, k, 2);
                                if (found) {
                                    return true;
                                }
                            }
                            if (colsOfBox[2][k][i][j]) {
                                found = changedDomainCol(i, j, k, 1);
                                if (found) {
                                    return true;
                                }
                            }
                        }
                        if (colsOfBox[1][k][i][j] && colsOfBox[2][k][i][j]) {
                            found = changedDomainCol(i, j, k, 0);
                            if (found) {
                                return true;
                            }
                        }
                    }
                }
            }
            // Reaching this point means no pass cleared a candidate, since each true result
            // returns at once.
            return found;
        }
        return true;
    }

    /**
     * Clears the candidate from the empty cells of the two box columns other than skip, inside box
     * (boxRow, boxCol) only. Returns whether any flag was cleared. Cells not already waiting are
     * queued, and for them the row and the box are checked for a lone remaining holder.
     */
    private boolean changedDomainCol(final int skip, final int number, final int boxCol, final int boxRow) {
        boolean changed = false;
        final int startColumn = boxCol * 3;
        final int startRow = boxRow * 3;
        for (int n = 0; n < 3; n++) {
            if (n != skip) {
                final int column = startColumn + n;
                for (int j = startRow; j < startRow + 3; j++) {
                    final int cell = j * 9 + column;
                    if (sudoku[cell] == 0 && possibleNumbers[cell][number]) {
                        changed = true;
                        possibleNumbers[cell][number] = false;
                        if (!changedDomain[cell]) {
                            changedDomain[cell] = true;
                            changedDomainQueue.add(cell);
                            addRowToQueue(j, number);
                            addBoxToQueue(startColumn, startRow, number);
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Row counterpart of changedDomainCol: clears the candidate from the box rows other than skip
     * inside box (boxRow, boxCol). Newly queued cells also get their column and the box checked
     * for a lone holder.
     */
    private boolean changedDomainRow(final int skip, final int number, final int boxRow, final int boxCol) {
        boolean changed = false;
        final int startRow = boxRow * 3;
        final int startColumn = boxCol * 3;
        for (int n = 0; n < 3; n++) {
            if (n != skip) {
                final int row = startRow + n;
                for (int column = startColumn; column < startColumn + 3; column++) {
                    final int cell = row * 9 + column;
                    if (sudoku[cell] == 0 && possibleNumbers[cell][number]) {
                        changed = true;
                        possibleNumbers[cell][number] = false;
                        if (!changedDomain[cell]) {
                            changedDomain[cell] = true;
                            changedDomainQueue.add(cell);
                            addColumnToQueue(column, number);
                            addBoxToQueue(startColumn, startRow, number);
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Leftmost column of the box containing column, for example 7 gives 6 and 4 gives 3.
     */
    private static int getStartColumn(final int column) {
        return column - column % 3;
    }

    /**
     * Top row of the box containing row, for example 5 gives 3.
     */
    private static int getStartRow(final int row) {
        return row - row % 3;
    }

    /**
     * True when the placement counter reaches 81; it counts placements and does not inspect the
     * grid values.
     */
    public boolean solved() {
        return solved == 81;
    }

    /**
     * Returns the internal array itself, not a copy, so later steps change what the caller holds,
     * and writes by the caller change this solver's state.
     */
    @NonNull
    public int[] getNumbers() {
        return sudoku;
    }
}
