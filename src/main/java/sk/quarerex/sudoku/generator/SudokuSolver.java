package sk.quarerex.sudoku.generator;

import java.util.ArrayList;
import java.util.List;

import sk.quarerex.sudoku.annotation.NonNull;

/**
 * Class used to solve Sudoku grid
 */
public class SudokuSolver {

	/**
	 * Solves Sudoku grid represented by numbers array and showed boolean array each true value for each cell indicates that two corresponding
	 * cells in arrays contains number to be used in initial state
	 * 
	 * @param numbers representing given Sudoku grid
	 * @param showed boolean array representing bool values of what number to use
	 * @return solved grid
	 * @throws IllegalArgumentException if arrays do not have 81 cells or the grid has no solution
	 */
	@NonNull
	public static int[] solve(@NonNull int[] numbers, @NonNull boolean[] showed) {

		// Both arrays are indexed by cell 0..80; any other length is rejected before anything is
		// copied.
		if (numbers.length != 81 || showed.length != 81) {
			throw new IllegalArgumentException();
		}

		// Only shown cells are kept, and every other cell starts at 0, so unshown values in
		// numbers never reach the search.
		int[] grid = copyGrid(numbers, showed);

		boolean[][] possibleCols = SudokuGenerator.generatePossibleColumns(grid);
		boolean[][] possibleRows = SudokuGenerator.generatePossibleRows(grid);
		boolean[][] possibleBoxes = SudokuGenerator.generatePossibleBoxes(grid);

		// backtrack returns true once every unshown cell is filled, and grid then holds the
		// solution.
		boolean solved = backtrack(grid, 0, showed, possibleRows, possibleCols,
				possibleBoxes);
		if (!solved) {
			throw new IllegalArgumentException("Grid has no solution");
		}
		return grid;
	}

	/**
	 * Copies only the showed numbers into a new grid, other cells stay 0
	 * 
	 * @param numbers source grid
	 * @param showed which cells to copy
	 * @return new grid
	 */
	@NonNull
	private static int[] copyGrid(@NonNull int[] numbers, @NonNull boolean[] showed) {
		int[] grid = new int[81];
		for (int i = 0; i < 81; i++) {
			if (showed[i]) {
				grid[i] = numbers[i];
			}
		}
		return grid;
	}

	/**
	 * Tells whether num is the only value this cell can take: every other allowed value is tried,
	 * and the first that still completes the grid gives false. On true the caller's numbers cell
	 * is cleared to 0; showed[coordAtIndex] is false on either return.
	 */
	public static boolean exactlyOneSolution(int[] numbers, boolean[] showed, int coordAtIndex, int num) {
		if (numbers.length != 81 || showed.length != 81) {
			throw new IllegalArgumentException();
		}

		int[] grid = copyGrid(numbers, showed);

		boolean[][] possibleCols = SudokuGenerator.generatePossibleColumns(grid);
		boolean[][] possibleRows = SudokuGenerator.generatePossibleRows(grid);
		boolean[][] possibleBoxes = SudokuGenerator.generatePossibleBoxes(grid);

		// Marked after the tables are built, so the cell's own value is not counted in them, and
		// backtrack skips this cell while a candidate sits in it.
		showed[coordAtIndex] = true;
		int row = SudokuGenerator.getRow(coordAtIndex);
		int col = SudokuGenerator.getColumn(coordAtIndex);
		int box = SudokuGenerator.getBox(coordAtIndex);

		for (int i = 0; i < 9; i++) {
			if ((possibleRows[row][i])
					&& (possibleCols[col][i])
					&& (possibleBoxes[box][i])) {
				// Only a value other than num that also completes the grid disproves uniqueness.
				if (i != num - 1) {
					grid[coordAtIndex] = i + 1;

					boolean[] r = possibleRows[row];
					boolean[] c = possibleCols[col];

					possibleBoxes[box][i] = false;
					c[i] = false;
					r[i] = false;

					boolean response = backtrack(grid, 0, showed, possibleRows, possibleCols, possibleBoxes);

					if (response) {
						showed[coordAtIndex] = false;
						return false;
					}

					// A failed backtrack has already undone its own marks, so only this cell's
					// marks need restoring before the next candidate.
					possibleBoxes[box][i] = true;
					c[i] = true;
					r[i] = true;
				}
			}
		}
		showed[coordAtIndex] = false;
		numbers[coordAtIndex] = 0;
		return true;
	}

	public static boolean exactlyOneSolution(@NonNull int[] numbers, @NonNull boolean[] showed) {
		if (numbers.length != 81 || showed.length != 81) {
			throw new IllegalArgumentException();
		}
		int[] grid = copyGrid(numbers, showed);

		boolean[][] possibleCols = SudokuGenerator.generatePossibleColumns(grid);
		boolean[][] possibleRows = SudokuGenerator.generatePossibleRows(grid);
		boolean[][] possibleBoxes = SudokuGenerator.generatePossibleBoxes(grid);

		return  exactlyOne(grid, showed, possibleRows, possibleCols, possibleBoxes);
	}

	private static boolean exactlyOne(@NonNull int[] numbers, @NonNull boolean[] showed, @NonNull boolean[][] possibleRows
			, @NonNull boolean[][] possibleCols, @NonNull boolean[][] possibleBoxes) {
		return exactlyOneBacktrack(numbers, 0, showed, possibleRows, possibleCols, possibleBoxes, new boolean[1]);
	}

	/**
	 * Counts complete fillings through the shared one-element flag: the first sets it, the second
	 * returns false, which unwinds at once without restoring the tables. true means at most one
	 * filling, including none.
	 */
	private static boolean exactlyOneBacktrack(int[] numbers, int coordAtIndex, boolean[] showed, boolean[][] possibleRows,
			boolean[][] possibleCols, boolean[][] possibleBoxes, boolean[] moreThanOneSolution) {
		while (coordAtIndex < 81 && showed[coordAtIndex]) {
			coordAtIndex++;
		}

		if (coordAtIndex < 81) {
			for (int i = 0; i < 9; i++) {
				int row = SudokuGenerator.getRow(coordAtIndex);
				int col = SudokuGenerator.getColumn(coordAtIndex);
				int box = SudokuGenerator.getBox(coordAtIndex);

				if ((possibleRows[row][i])
						&& (possibleCols[col][i])
						&& (possibleBoxes[box][i])) {
					numbers[coordAtIndex] = i + 1;

					boolean[] r = possibleRows[row];
					boolean[] c = possibleCols[col];

					possibleBoxes[box][i] = false;
					c[i] = false;
					r[i] = false;

					if (!exactlyOneBacktrack(numbers, coordAtIndex + 1, showed, possibleRows, possibleCols, possibleBoxes, moreThanOneSolution)) {
						return false;
					}

					possibleBoxes[box][i] = true;
					c[i] = true;
					r[i] = true;
				}
			}

			numbers[coordAtIndex] = 0;
			return true;
		}
		if (moreThanOneSolution[0]) {
			return false;
		}
		else {
			moreThanOneSolution[0] = true;
			return true;
		}
	}

	/**
	 * Depth-first fill of unshown cells in index order, trying 1..9. On success it returns true
	 * and leaves numbers filled and the tables marked; on failure the cell is reset to 0 and its
	 * marks are restored.
	 */
	private static boolean backtrack(int[] numbers, int coordAtIndex, boolean[] showed, boolean[][] possibleRows, boolean[][] possibleCols, boolean[][] possibleBoxes) {
		// Shown cells are skipped; running past 80 means every cell holds a value.
		while (coordAtIndex < 81 && showed[coordAtIndex]) {
			coordAtIndex++;
		}
		if (coordAtIndex < 81) {
			for (int i = 0; i < 9; i++) {
				int row = SudokuGenerator.getRow(coordAtIndex);
				int col = SudokuGenerator.getColumn(coordAtIndex);
				int box = SudokuGenerator.getBox(coordAtIndex);

				if ((possibleRows[row][i])
						&& (possibleCols[col][i])
						&& (possibleBoxes[box][i])) {
					numbers[coordAtIndex] = i + 1;

					boolean[] r = possibleRows[row];
					boolean[] c = possibleCols[col];

					possibleBoxes[box][i] = false;
					c[i] = false;
					r[i] = false;

					boolean solved = backtrack(numbers, coordAtIndex + 1, showed, possibleRows, possibleCols, possibleBoxes);
					if (solved) {
						return true;
					}

					possibleBoxes[box][i] = true;
					c[i] = true;
					r[i] = true;
				}
			}

			numbers[coordAtIndex] = 0;
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Lists the digits 1..9 absent from the cell's row, column and box, reading numbers without
	 * regard to what is shown. Every value must be 0..9.
	 */
	static List<Integer> possibleNumbers(int coordAtIndex, @NonNull int[] numbers) {
		int row = SudokuGenerator.getRow(coordAtIndex);
		int column = SudokuGenerator.getColumn(coordAtIndex);
		// Top-left of the box, e.g. row 7 gives startRow 6.
		int startRow = row / 3 * 3;
		int startColumn = column / 3 * 3;

		// Size 10 so empty cells (0) only mark slot 0, which the result loop never reads.
		boolean[] notResult = new boolean[10];

		// phase 1
		for (int i = row * 9; i < (row + 1) * 9; i++) {
			notResult[numbers[i]] = true;
		}
		// phase 2
		for (int i = column; i < 9 * 9; i += 9) {
			notResult[numbers[i]] = true;
		}
		// phase 3
		for (int i = startRow; i < startRow + 3; i++) {
			for (int j = startColumn; j < startColumn + 3; j++) {
				int index = i * 9 + j;
				notResult[numbers[index]] = true;
			}
		}

		List<Integer> result = new ArrayList<Integer>();
		for (int i = 1; i <= 9; i++) {
			if (!notResult[i]) {
				result.add(i);
			}
		}
		return result;
	}

	/**
	 * Update possibleNum array for set of cells that are in same row, column or block to not contain number num
	 * 
	 * @param coordAtIndex cell index
	 * @param number number to remove
	 * @param possibleNums given array
	 */
	private static void updatePossibleNumbers(int coordAtIndex, int number, @NonNull boolean[][] possibleNums) {
		// possibleNums is indexed [cell][number - 1] with cells row-major (row * 9 + column), so
		// number must be 1..9; the cell itself is cleared too.
		int column = SudokuGenerator.getColumn(coordAtIndex);
		int row = SudokuGenerator.getRow(coordAtIndex);
		// Column 5 gives startColumn 3, the first column of its box.
		int startColumn = column / 3 * 3;
		int startRow = row / 3 * 3;

		// phase 1
		for (int i = 0; i < 9; i++) {
			int col = i * 9 + column; // rows
			int r = row * 9 + i; // columns
			possibleNums[col][number - 1] = false;
			possibleNums[r][number - 1] = false;
		}

		// phase 2
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				int block = (startRow + i) * 9 + (startColumn + j);
				possibleNums[block][number - 1] = false;
			}
		}
	}

	/**
	 * Based on partially generated grid generates possibleNums boolean array for each cell combination of row column and number
	 * 
	 * @param numbers
	 * @param showed
	 * @return boolean 2d array possible coordinates
	 */
	@NonNull
	static boolean[][] generatePossibleNumbers(@NonNull int[] numbers, @NonNull boolean[] showed) {
		// Shown cells stay all false so they never offer a candidate; only free cells start with
		// all nine.
		boolean[][] possibleNums = new boolean[9 * 9][9];
		for (int i = 0; i < 81; i++) {
			if (!showed[i]) {
				for (int j = 0; j < 9; j++) {
					possibleNums[i][j] = true;
				}
			}
		}

		for (int i = 0; i < 81; i++) {
			// A shown 0 is treated like an empty cell and removes nothing.
			int num = showed[i] ? numbers[i] : 0;
			if (num > 0) {
				updatePossibleNumbers(i, num, possibleNums);
			}
		}

		return possibleNums;
	}
}
