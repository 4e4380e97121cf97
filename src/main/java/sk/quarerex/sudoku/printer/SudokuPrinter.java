package sk.quarerex.sudoku.printer;

import sk.quarerex.sudoku.annotation.NonNull;

/**
 * Prints a grid to standard output, so that a grid the scorer cannot continue is seen.
 */
public class SudokuPrinter {

    /**
     * Prints the 81 cells as nine rows of nine, 0 for an empty cell.
     */
    public static void print(@NonNull final int[] sudoku) {
        for (int row = 0; row < 9; row++) {
            StringBuilder line = new StringBuilder();
            for (int column = 0; column < 9; column++) {
                line.append(sudoku[row * 9 + column]).append(' ');
            }
            System.out.println(line.toString().trim());
        }
    }
}
