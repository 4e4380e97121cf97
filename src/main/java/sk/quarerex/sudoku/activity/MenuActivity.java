/*
 * Shows the main menu, where the player picks a help level and a difficulty. Both choices are
 * stored in the default shared preferences as child indexes of their radio groups. From there the
 * menu starts the game screen. onCreate finds the views, restores the saved selections, attaches
 * listeners, then shows the cookie and first-run notices. Starting a game applies the help index
 * to the shared Features instance and saves it, maps the difficulty index to a Difficulty, and
 * passes either a continue flag or a freshly loaded 81-cell puzzle to GameActivity through intent
 * extras.
 */
package sk.quarerex.sudoku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import sk.quarerex.sudoku.R;
import sk.quarerex.sudoku.annotation.NonNull;
import sk.quarerex.sudoku.config.Features;
import sk.quarerex.sudoku.generator.Difficulty;
import sk.quarerex.sudoku.generator.SudokuCache;

public class MenuActivity extends Activity {

	/**
	 * Preference keys; the two int keys hold positions of children within their radio groups, not
	 * view ids.
	 */
	@NonNull
	private static final String PREF_HELP_LEVEL = "hlsi";
	@NonNull
	private static final String PREF_DIFFICULTY = "dsi";
	@NonNull
	private static final String PREF_FIRST_RUN = "fstRun";
	@NonNull
    private static final String PREF_COOKIES = "cookies";
	/**
	 * Index 3 maps to Difficulty.EASY in getSelectedDifficulty.
	 */
	private static final int DEFAULT_DIFFICULTY = 3;
	private static final int DEFAULT_HELP_LEVEL = 4;
	/**
	 * Difficulty index from which the maximum help button is enabled, so only indexes 4 to 6
	 * (MEDIUM, EXTREME, TOTALLY_EXTREME) allow it.
	 */
	private static final int THRESHOLD_MAX_HELP = 4;
	
	public static int commercials = 0;

	private RadioGroup radioGroupDifficulty;
	protected SharedPreferences sharedPrefs;
	protected RadioGroup radioGroupHelpLevel;
	protected TextView textViewHelpLevel;
	protected TextView textViewDifficulty;
	/**
	 * The radioHelpLevel7 button, whose enabled state follows the selected difficulty.
	 */
	protected RadioButton radioButtonHelpLevelMax;
	

	/**
	 * Appears on every creation until the user presses OK, which commits the flag; the details
	 * button only opens the configured URL in a browser, so the notice comes back next time.
	 */
	private void showCookiesDialog() {
		if (!sharedPrefs.getBoolean(PREF_COOKIES, false)) {
            new AlertDialog.Builder(this)
            .setTitle(R.string.cookies_title)
            .setMessage(R.string.cookies_message)
            .setNeutralButton(R.string.details, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	final String url = MenuActivity.this.getString(R.string.cookies_url);
                    final Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    MenuActivity.this.startActivity(browser);
                }
            }).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sharedPrefs.edit().putBoolean(PREF_COOKIES, true).commit();
				}
			}).show();
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SudokuCache.cacheSudoku(getApplicationContext());

		// findViews must run first because every later step uses its fields; listeners are
		// attached after initViews so its programmatic check() calls do not fire them and rewrite
		// preferences or the help selection.
		findViews();
		initViews();
		setRadioBoxChangeListeners();
		setButtonListeners();
		showCookiesDialog();
		showFirstRunDialog();
	}

	private void initViews() {
		Resources res = getResources();
		// The stored index picks both the child to check and the matching description; with
		// nothing stored, help index 4 and difficulty index 3 are used.
		int selectedIndex = sharedPrefs.getInt(PREF_HELP_LEVEL, DEFAULT_HELP_LEVEL);
		View radioHelpToCheck = radioGroupHelpLevel.getChildAt(selectedIndex);
		radioGroupHelpLevel.check(radioHelpToCheck.getId());
		String[] helpDescriptions = res.getStringArray(R.array.levels_of_help);
		textViewHelpLevel.setText(helpDescriptions[selectedIndex]);

		selectedIndex = sharedPrefs.getInt(PREF_DIFFICULTY, DEFAULT_DIFFICULTY);
		View radioDiffToCheck = radioGroupDifficulty.getChildAt(selectedIndex);
		radioGroupDifficulty.check(radioDiffToCheck.getId());
		String[] diffDescriptions = res.getStringArray(R.array.difficulties);
		textViewDifficulty.setText(diffDescriptions[selectedIndex]);
		// For example, difficulty index 3 (EASY) disables max help and index 4 (MEDIUM) enables
		// it.
		radioButtonHelpLevelMax.setEnabled(selectedIndex >= THRESHOLD_MAX_HELP);

		// The first matching state wins, so enabled text is black and disabled text dark gray.
		int[][] states = new int[][] {
		        new int[] { android.R.attr.state_enabled}, // enabled
		        new int[] {-android.R.attr.state_enabled}, // disabled
		    };

		int[] colors = new int[] {
		        Color.BLACK,
		        Color.DKGRAY
		    };
		ColorStateList colorStateList = new ColorStateList(states, colors);
		radioButtonHelpLevelMax.setTextColor(colorStateList);
	}

	private void setRadioBoxChangeListeners() {
		radioGroupHelpLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Converts the checked view id back to its position in the group, which is the
				// value stored and used to index the descriptions.
				View checkedChild = group.findViewById(checkedId);
				int selectedIndex = group.indexOfChild(checkedChild);

				String[] helpDescriptions = getResources().getStringArray(
						R.array.levels_of_help);
				textViewHelpLevel.setText(helpDescriptions[selectedIndex]);
				sharedPrefs.edit().putInt(PREF_HELP_LEVEL, selectedIndex)
						.commit();

			}
		});

		radioGroupDifficulty
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						View checkedChild = group.findViewById(checkedId);
						int selectedIndex = group.indexOfChild(checkedChild);

						String[] diffDescriptions = getResources()
								.getStringArray(R.array.difficulties);
						textViewDifficulty.setText(diffDescriptions[selectedIndex]);
						sharedPrefs.edit().putInt(PREF_DIFFICULTY, selectedIndex).commit();
						radioButtonHelpLevelMax.setEnabled(selectedIndex >= THRESHOLD_MAX_HELP);
						// Lowering difficulty below the threshold while max help is checked moves
						// the selection to radioHelpLevel6; that check fires the help listener
						// above, which stores the new index.
						if (selectedIndex < THRESHOLD_MAX_HELP && radioButtonHelpLevelMax.isChecked()) {
							radioGroupHelpLevel.check(R.id.radioHelpLevel6);
						}
					}
				});
	}

	private void setButtonListeners() {
		// Both buttons go through startGameActivity and differ only in the continue flag.
		Button button = (Button) findViewById(R.id.button_new_game);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startGameActivity(false);
			}
		});

		button = (Button) findViewById(R.id.button_continue);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startGameActivity(true);
			}
		});
	}

	private void showFirstRunDialog() {
		boolean firstRun = sharedPrefs.getBoolean(PREF_FIRST_RUN, true);
		if (firstRun) {
			// The flag is cleared before the dialog is shown, so the message appears once no
			// matter how it is dismissed.
			sharedPrefs.edit().putBoolean(PREF_FIRST_RUN, false).commit();
			final AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.info)
					.setMessage(R.string.info_message)
					.setNeutralButton(R.string.ok, null).create();
			dialog.show();
		}
	}

	private void findViews() {
		radioGroupHelpLevel = (RadioGroup) findViewById(R.id.radioGroupHelpLevel);
		radioGroupDifficulty = (RadioGroup) findViewById(R.id.radioGroupDifficulty);
		textViewHelpLevel = (TextView) findViewById(R.id.textViewHelpLevel);
		textViewDifficulty = (TextView) findViewById(R.id.textViewDifficulty);
		radioButtonHelpLevelMax = (RadioButton) findViewById(R.id.radioHelpLevel7);
	}

	private void saveConfigurations() {
		Features.getInstance().saveConfiguration(sharedPrefs);
	}

	/**
	 * Rebuilds the Features instance from the stored help index and persists it, so the game
	 * screen sees the level chosen here.
	 */
	private void prepareGameModeConfigurations() {
		int helpSelectedIndex = sharedPrefs.getInt(PREF_HELP_LEVEL, DEFAULT_HELP_LEVEL);
		// Every level starts from minimal help, and the cases below have no breaks, so each case
		// also applies all lower ones. For example, index 5 sets
		// showButtonForNumberEvenIfSameInLineOrBox and allowEnterIfSameInLineOrBox false and turns
		// on error display, same-number highlighting, counts and help lines, while
		// autoSolveEasySteps and autoGeneratePossibleNumbers stay off. autoCorrectPossibleNumbers
		// stays false and showButtonForNumberIfNineTimes stays true at every level.
		Features.getInstance().setToMinimalHelp();

	    // @formatter:off
	    switch (helpSelectedIndex) {
    	case 7:
    		Features.getInstance().autoSolveEasySteps = true;
    	case 6:
            Features.getInstance().autoGeneratePossibleNumbers = true;
    	case 5:
            Features.getInstance().showButtonForNumberEvenIfSameInLineOrBox = false;
    	case 4:
            Features.getInstance().allowEnterIfSameInLineOrBox = false;
    	case 3:
            Features.getInstance().showErrorIfSameInLineOrBox = true;
    	case 2:
    	    // highlight all numbers from same square, line or box, same small numbers
            Features.getInstance().showSameNumbers = true;
            Features.getInstance().showSameSmallNumbers = true;
            Features.getInstance().showNumberOfNumbers = true;
    	case 1:
            Features.getInstance().showHelpLines = true;
    	case 0:
    	    // only minimal help lines (3x3 box)
    	}
	    // @formatter:on

		Features.getInstance().configured = true;
		saveConfigurations();

	}

	@NonNull
	private Difficulty getSelectedDifficulty() {
		// Indexes 0 to 6 map in order from EASIEST to TOTALLY_EXTREME; any other stored value
		// keeps Difficulty.getDefault().
		int difficultySelectedIndex = sharedPrefs.getInt(PREF_DIFFICULTY, DEFAULT_DIFFICULTY);
		Difficulty difficulty = Difficulty.getDefault();
		switch (difficultySelectedIndex) {
		case 0:
			difficulty = Difficulty.EASIEST;
			break;
		case 1:
			difficulty = Difficulty.VERY_VERY_EASY;
			break;
		case 2:
			difficulty = Difficulty.VERY_EASY;
			break;
		case 3:
			difficulty = Difficulty.EASY;
			break;
		case 4:
			difficulty = Difficulty.MEDIUM;
			break;
		case 5:
			difficulty = Difficulty.EXTREME;
			break;
		case 6:
			difficulty = Difficulty.TOTALLY_EXTREME;
			break;
		default:
			break;
		}
		return difficulty;
	}

	protected void startGameActivity(boolean cont) {
		// The help configuration is applied and saved before the intent is built; the difficulty
		// travels as its toString() text.
		prepareGameModeConfigurations();
		Difficulty difficulty = getSelectedDifficulty();

		final Intent intent = new Intent(getApplicationContext(),
				GameActivity.class);
		intent.putExtra(GameActivity.BUNDLE_DIFFICULTY, difficulty.toString());
		// Continuing sends only the flag; a new game loads one puzzle of the chosen difficulty
		// from SudokuCache into two 81-element arrays, one entry per cell.
		if (cont) {
			intent.putExtra(GameActivity.BUNDLE_CONTINUE, cont);
		} else {
			int[] numbers = new int[81];
			boolean[] showed = new boolean[81];
			SudokuCache.loadSudoku(getApplicationContext(), difficulty,
					numbers, showed);
			for (int i = 0; i < 81; i++) {
				// Each cell gets its own pair of extras, keyed by the prefix with the cell index
				// appended, from prefix + 0 up to prefix + 80.
				intent.putExtra(GameActivity.BUNDLE_REAL_NUM_FOR_CELL + i, numbers[i]);
				intent.putExtra(GameActivity.BUNDLE_SHOWED_FOR_CELL + i, showed[i]);
			}
		}
		startActivity(intent);
	}

    @Override
    protected void onDestroy() {
        // Resets the shared static counter when this activity is destroyed.
        commercials = 0;
        super.onDestroy();
    }
}
