package sk.quarerex.sudoku.undo;

import sk.quarerex.sudoku.annotation.NonNull;
import sk.quarerex.sudoku.annotation.Nullable;

/**
 * Class providing information about the single action on the stack
 */
public class Action {
	/**
	 * Singleton instance of COMMIT
	 */
	public static final @NonNull Action COMMIT = new Action(ActionType.COMMIT);

	/**
	 * UndoStack finds change-set boundaries by identity with COMMIT, so a separately built COMMIT
	 * action would not end a set.
	 */
	private @NonNull ActionType actionType;

	/**
	 * {cell} for GUESSED_NUM, {cell, index 0..8} for POSSIBLE_NUM, {cell, number} for
	 * FORBIDEN_NUM.
	 */
	private @Nullable int coords[]; // null if commit

	/**
	 * Value restored on undo: the previous number, or 1 and 0 for a set or cleared flag.
	 */
	private int value;


	/**
	 * Initializes Action to passed type
	 * @param actionType type of the action
	 */
	public Action(@NonNull ActionType actionType) {
		this.actionType = actionType;
	}

	public @NonNull ActionType getActionType() {
		return actionType;
	}

	public void setActionType(@NonNull ActionType actionType) {
		this.actionType = actionType;
	}

	public @Nullable int[] getCoords() {
		return coords;
	}

	public void setCoords(@Nullable int[] coords) {
		this.coords = coords;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
