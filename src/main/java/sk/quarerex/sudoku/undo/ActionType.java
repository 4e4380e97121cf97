package sk.quarerex.sudoku.undo;

import sk.quarerex.sudoku.annotation.NonNull;

/**
 * Enum providing possible actions
 */
public enum ActionType {
	/**
	 * Marks the start of the consecutive individual actions referred by sequence of them until some other COMMIT is reached
	 */
	@NonNull COMMIT,
	/**
	 * Represents change of one of the possibleNum array value
	 */
	@NonNull POSSIBLE_NUM,
	/**
	 * Represents change of one of the numbers array value meaning a user guessed number
	 */
	@NonNull GUESSED_NUM,
	/**
	 * Represents change of forbidenNum array
	 */
	@NonNull FORBIDEN_NUM,
}
