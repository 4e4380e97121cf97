package sk.quarerex.sudoku.undo;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import sk.quarerex.sudoku.annotation.NonNull;

/**
 * Class providing Undo mechanism by storing individual actions to some stack and being able to undo/reset them
 */
public class UndoStack {

	/**
	 * The newest action is the first element; addFirst, peek and poll use the list as a stack.
	 */
	@NonNull
	private LinkedList<Action> stack = new LinkedList<Action>();

	/**
	 * Snapshot of the last persisted state; changes are diffed against it, and back keeps it in
	 * step with undone values.
	 */
	private boolean[][] possibleNums;

	private int[] guessedNums;

	private SparseArray<Set<Integer>> forbidenNums;

	public UndoStack() {}

	/**
	 * Persists given state by creating minimal actions for undo either trough copying the intial state or subtracting its changes from current state
	 * 
	 * @param possibleNums boolean 2d array with possible numbers for each cell
	 * @param numbers array with user inputed numbers
	 * @param forbidenNums sparse array with forbiden numbers for each position
	 */
	public void persistState(boolean[][] possibleNums, int[] numbers,
			SparseArray<Set<Integer>> forbidenNums) {
		final int sizeBefore = stack.size();
		// The first call only takes the snapshot and pushes nothing, not even a COMMIT, so nothing
		// can be undone until a later call.
		if (this.possibleNums == null) {
			this.possibleNums = new boolean[9 * 9][9];
			this.guessedNums = new int[81];

			for (int i = 0; i < 81; i++) {
				for (int j = 0; j < 9; j++) {
					this.possibleNums[i][j] = possibleNums[i][j];
				}
				this.guessedNums[i] = numbers[i];
			}

			this.forbidenNums = copySparseArray(forbidenNums);

			return;
		}
		else {
			for (int i = 0; i < 81; i++) {

				// compare if guessed number changed
				if (guessedNums[i] != numbers[i]) {
					Action action = new Action(ActionType.GUESSED_NUM);
					action.setCoords(new int[] { i });
					action.setValue(guessedNums[i]);
					stack.addFirst(action);
					guessedNums[i] = numbers[i];
				}
				// compare the possible numbers for cell
				for (int j = 0; j < 9; j++) {
					if (this.possibleNums[i][j] != possibleNums[i][j]) {
						Action action = new Action(ActionType.POSSIBLE_NUM);
						action.setCoords(new int[] { i, j });
						action.setValue(this.possibleNums[i][j] ? 1 : 0);
						stack.addFirst(action);
						this.possibleNums[i][j] = possibleNums[i][j];

					}
				}
				// compare the forbiden numbers for cell
				Set<Integer> forbidenNumbers = forbidenNums.get(i);
				if (forbidenNumbers != null) {
					if (this.forbidenNums.get(i) == null) // if there were no forbiden numbers at position copy all of them to stack and persisted forbiden numbers
					{
						Set<Integer> newForbidenNums = new HashSet<Integer>();
						for (int forbiden : forbidenNumbers) {
							Action action = new Action(ActionType.FORBIDEN_NUM);
							action.setCoords(new int[] { i, forbiden });
							action.setValue(0);
							stack.addFirst(action);
							newForbidenNums.add(forbiden);
						}
						this.forbidenNums.put(i, newForbidenNums);
					}
					else {
						Set<Integer> currentForbidenNums = this.forbidenNums.get(i);
						for (int forbiden : forbidenNumbers) {
							if (!currentForbidenNums.contains(forbiden)) // if current number is missing from persisted set copy changes to stack and add it to persisted
							{
								Action action = new Action(ActionType.FORBIDEN_NUM);
								action.setCoords(new int[] { i, forbiden });
								action.setValue(0);
								stack.addFirst(action);
								currentForbidenNums.add(forbiden);
							}
						}
						// Collected first because removing from the set while iterating it throws
						// ConcurrentModificationException.
						List<Integer> toRemove = new ArrayList<Integer>();
						for (int forbiden : currentForbidenNums) {
							if (!forbidenNumbers.contains(forbiden)) // if number from persisted set is not in current then make undo action to re-add it and remove it from persisted
							{
								Action action = new Action(ActionType.FORBIDEN_NUM);
								action.setCoords(new int[] { i, forbiden });
								action.setValue(1);
								stack.addFirst(action);
								toRemove.add(forbiden);
							}
						}
						for (int forbiden : toRemove) {
							currentForbidenNums.remove(forbiden);
						}
					}
				}
				else {
					// if there are no more forbiden numbers on cell push undo actions re-adding the persisted ones and drop the persisted entry
					if (this.forbidenNums.get(i) != null) {
						for (int forbiden : this.forbidenNums.get(i)) {
							Action action = new Action(ActionType.FORBIDEN_NUM);
							action.setCoords(new int[] { i, forbiden });
							action.setValue(1);
							stack.addFirst(action);
						}
						this.forbidenNums.remove(i);
					}
				}
			}

		}
		// A call with no changes pushes nothing, so the next undo reaches the last real change.
		if (stack.size() > sizeBefore)
			stack.addFirst(Action.COMMIT); // add COMMIT after each change set
	}

	/**
	 * Undo last consecutive individual steps until COMMIT is reached from which changes are removed
	 * 
	 * @param numbers user inputed set of digits
	 * @param possibleNums boolean 2D array for generated of possible numbers on each cell
	 * @param forbidenNums forbidden numbers on each cell
	 * @return true if changes were undone, false if there was nothing to undo
	 */
	public boolean back(int[] numbers, boolean[][] possibleNums, SparseArray<Set<Integer>> forbidenNums) {
		// check if previous action exists before COMMIT which is impossible to undo
		if (stack.size() < 2) {
			return false;
		}
		stack.poll(); // remove the COMMIT on top
		// The COMMIT below this set, if any, stays on top as the marker of the previous set.
		Action topAction = stack.peek();

		// while top is not start of transaction
		while (topAction != Action.COMMIT) {
			int[] coords = topAction.getCoords();
			assert (coords != null);

			switch (topAction.getActionType()) {
			case POSSIBLE_NUM:
				possibleNums[coords[0]][coords[1]] = (topAction.getValue() == 1);
				// The snapshot is updated too, so the next persistState does not record the undo
				// as a new change.
				this.possibleNums[coords[0]][coords[1]] = (topAction.getValue() == 1);
				break;
			case FORBIDEN_NUM:
				Set<Integer> forbidenNumbers = forbidenNums.get(coords[0]);

				// A cell with no forbidden numbers has no entry, so one is created for a re-add.
				if (forbidenNumbers == null) {
					forbidenNumbers = new HashSet<Integer>();
				}
				if (topAction.getValue() == 1) {
					forbidenNumbers.add(coords[1]);
				}
				else {
					forbidenNumbers.remove(coords[1]);
				}
				if (forbidenNumbers.isEmpty() || forbidenNumbers == null) {
					forbidenNums.remove(coords[0]);
				}
				else {
					forbidenNums.put(coords[0], forbidenNumbers);
				}

				if (forbidenNumbers != null) {
					Set<Integer> newForbidenNumbers = new HashSet<Integer>();
					for (int forbiden : forbidenNumbers) {
						newForbidenNumbers.add(forbiden);
					}
					// The snapshot gets its own copy so later edits to the caller's set do not
					// alter it.
					this.forbidenNums.put(coords[0], newForbidenNumbers);
				}
				else {
					this.forbidenNums.put(coords[0], null);
				}
				break;
			case GUESSED_NUM:
				numbers[coords[0]] = topAction.getValue();
				this.guessedNums[coords[0]] = topAction.getValue();
				break;
			default:
				break;
			}

			// The oldest change set has no COMMIT below it, so an empty stack also ends the undo.
			if (stack.isEmpty()) {
				return true;
			}

			stack.poll();

			if (stack.isEmpty()) {
				return true;
			}

			topAction = stack.peek();
		}
		return true;
	}

	/**
	 * Creates a deep copy of the sparse array of forbidden number sets
	 * 
	 * @param forbidenNums array to copy
	 * @return copied array
	 */
	private SparseArray<Set<Integer>> copySparseArray(SparseArray<Set<Integer>> forbidenNums) {
		SparseArray<Set<Integer>> result = new SparseArray<Set<Integer>>();

		for (int i = 0; i < 81; i++) {
			Set<Integer> currentSet = forbidenNums.get(i);
			if (currentSet != null) {
				Set<Integer> newSet = new HashSet<Integer>();
				for (int digit : currentSet) {
					newSet.add(digit);
				}
				result.put(i, newSet);
			}
		}
		return result;
	}

}
