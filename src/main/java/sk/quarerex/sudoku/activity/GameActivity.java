package sk.quarerex.sudoku.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashSet;
import java.util.Set;

import sk.quarerex.sudoku.R;
import sk.quarerex.sudoku.annotation.NonNull;
import sk.quarerex.sudoku.config.Features;
import sk.quarerex.sudoku.generator.Difficulty;
import sk.quarerex.sudoku.generator.SudokuCache;
import sk.quarerex.sudoku.generator.SudokuSolver;
import sk.quarerex.sudoku.undo.UndoStack;
import sk.quarerex.sudoku.view.GameView;

public class GameActivity extends Activity {

	/*
	 * Identifikatory pouzite ako keys v Bundle pre perzistenciu dat
	 */
	@NonNull
	public static final String BUNDLE_SEL_CELL = "sc";
	@NonNull
	public static final String BUNDLE_LOCKED_NUM = "ln";
	@NonNull
	public static final String BUNDLE_REAL_NUM_FOR_CELL = "c";
	@NonNull
	public static final String BUNDLE_GUESSED_NUM_FOR_CELL = "e";
	@NonNull
	public static final String BUNDLE_SHOWED_FOR_CELL = "s";
	@NonNull
	public static final String BUNDLE_POSSIBLE_NUMS_FOR_CELL = "t";
	@NonNull
	public static final String BUNDLE_FORBIDEN_NUMS_FOR_CELL = "fc";
	@NonNull
	public static final String BUNDLE_INSERTING_SMALL_NUMS = "isn";
	@NonNull
	public static final String BUNDLE_CONTINUE = "continue";
	@NonNull
	public static final String BUNDLE_DIFFICULTY = "diff";

	private GameView gameView;

	private int lockedNumber;
	private boolean insertingSmallNumbers;
	private int selectedCell;

	private SparseArray<Set<Integer>> forbidden;
	private int[] realNumbers;
	private int[] guessedNumbers;
	private boolean[] showedRealNumbers;
	private boolean[][] possibleNumbers;

	private Difficulty difficulty;

	private AdView adView;

	private InterstitialAd interstitialAd;

	/**
	 * odkazuje na databazu, v ktorej je ulozene rozohrane sudoku zadanie
	 */
	private SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		Bundle extras = getIntent().getExtras();

		// A non-null savedInstanceState means the activity is being recreated, so it wins over the
		// intent extras, which would otherwise replace the game in progress.
		if (savedInstanceState != null) {
			loadDataFromBundle(savedInstanceState);
		} else if (extras.getBoolean(BUNDLE_CONTINUE)) {
			boolean loaded = loadDataFromSharedPreferences();
			// Nothing stored, or a stored game that is already finished, is replaced by a fresh
			// grid from the cache at the difficulty passed in the extras.
			if (!loaded || isSolved()) {
				String diffString = extras.getString(BUNDLE_DIFFICULTY);
				Difficulty selectedDiff = Difficulty.valueOf(diffString);
				assert selectedDiff != null;

				generateNewGrid(selectedDiff);
			}
		} else {
			loadDataFromBundle(extras);
		}

		setContentView(createLayout());

		// The help switches kept by the menu are loaded before the board is set up from them.
		if (!Features.getInstance().configured)
			loadGameMode();

		// set data to the rendering view
		initGameView(savedInstanceState == null);

		initAds();
	}

	/**
	 * The given cells are filled in by SudokuCache. The user's entries, marks and forbidden
	 * numbers all start out empty, and the game takes the grid's difficulty.
	 */
	private void generateNewGrid(@NonNull Difficulty diff) {
		difficulty = diff;
		realNumbers = new int[81];
		showedRealNumbers = new boolean[81];

		guessedNumbers = new int[81];
		forbidden = new SparseArray<Set<Integer>>();
		possibleNumbers = new boolean[81][9];

		SudokuCache.loadSudoku(getApplicationContext(), diff, realNumbers,
				showedRealNumbers);
	}

	private View createLayout() {
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		adView = new AdView(getApplicationContext());

		gameView = new GameView(getApplicationContext());

		layout.addView(adView);
		layout.addView(gameView);

		return layout;
	}

	/**
	 * inic "reklamy" v hornej casti aplikacie
	 */
	private void initAds() {

		if (GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(
					R.string.ad_id_inter));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);

			// adView is created in createLayout, which onCreate must call before this method.
			if (adView == null) {
				throw new IllegalStateException(
						"adView has not been initialized yet.");
			}

			AdRequest adRequest1 = new AdRequest.Builder().build();
			adView.setAdUnitId(getResources().getString(R.string.ad_id));
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.loadAd(adRequest1);

		}
	}

	/**
	 * nacita nastavenia hry od uzivatela
	 */
	private void loadGameMode() {
		// v "sharedPreferences" su ulozene "user's settings"
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		Features.getInstance().loadConfiguration(prefs);
	}

	/**
	 * inic vychodzich dat game view podla aktualne zadaneho sudoku
	 * 
	 * @param clearUndoStack
	 *            true - vyprazdni stack posledneho navratu
	 */
	private void initGameView(boolean clearUndoStack) {

		gameView.setRealNumbers(realNumbers);
		gameView.setShowedRealNumbers(showedRealNumbers);
		gameView.setGuessedNumbers(guessedNumbers);

		gameView.setPossibleNumbers(possibleNumbers);

		gameView.setSelectedCell(selectedCell);
		gameView.setLockedNumber(lockedNumber);
		gameView.setInsertingSmallNumbers(insertingSmallNumbers);

		gameView.setForbidden(forbidden);
		gameView.setDifficulty(difficulty);

		// set number of occurrences
		int[] numOfNums = new int[9];
		for (int i = 0; i < 81; i++) {
			int num;
			if (showedRealNumbers[i])
				num = realNumbers[i];
			else
				// if not shown, then there must be user input
				num = guessedNumbers[i];

			// Cell values are 1 to 9, and 0 means empty. After the shift an empty cell gives -1
			// and is skipped, while a 5 counts into numOfNums[4].
			num--; // shift 1-9 for array

			if (num >= 0)
				numOfNums[num]++;
		}

		// actually set it
		gameView.setNumberOfNumbers(numOfNums);

		if (Features.getInstance().autoGeneratePossibleNumbers)
			gameView.generatePossibleNumbers();

		if (Features.getInstance().autoSolveEasySteps)
			gameView.solveEasySteps();

		// The undo stack below stores these three structures, so they must be non-null before it
		// is created.
		if (possibleNumbers == null || guessedNumbers == null
				|| forbidden == null)
			throw new IllegalStateException();

		// set new undoStack if undoStack is null or gameState is starting (after
		// creating this activity)
		if (GameView.undoStack == null || clearUndoStack) {
			GameView.undoStack = new UndoStack();
			GameView.undoStack.persistState(possibleNumbers, guessedNumbers,
					forbidden);
		}

		if (gameView.isSolved())
			gameView.onSolved();
	}

	/**
	 * ukl popisne hodnoty activity
	 * 
	 * @param outState
	 *            Bundle vnutri uchovava data nutne pre navrat (atributy vo View)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null)
			saveDataToBundle(outState);

		// The game is also written to preferences so it can be continued after the process is
		// killed, which the Bundle does not survive.
		saveDataToSharedPreferences();
	}

	/**
	 * ukl zadanie do Bundle objektu pre znovu otvorenie aplikac v strate focuse
	 * 
	 * @param outState
	 */
	private void saveDataToBundle(@NonNull Bundle outState) {

		// if user closes app quickly and the currently displayed grid is not
		// initialized yet -> do not save data. variables may be null
		if (realNumbers == null || guessedNumbers == null
				|| showedRealNumbers == null || possibleNumbers == null)
			return;

		if (gameView != null) {
			// These are read from the view rather than from the fields, because the user changes
			// them in the view during play.
			outState.putInt(BUNDLE_SEL_CELL, gameView.getSelectedCell());
			outState.putInt(BUNDLE_LOCKED_NUM, gameView.getLockedNumber());
			outState.putBoolean(BUNDLE_INSERTING_SMALL_NUMS,
					gameView.isInsertingSmallNumbers());
		}

		// loadDataFromBundle reads this key back with no default, so it must always be written
		// whenever the arrays are.
		outState.putString(BUNDLE_DIFFICULTY, difficulty.toString());

		saveForbiddensToBundle(outState);
		saveArraysToBundle(outState);
	}

	/**
	 * save all "forbiden" cells
	 */
	private void saveForbiddensToBundle(@NonNull Bundle outState) {
		// save forbidden to Bundle
		boolean[] forbiddenNums;
		for (int i = 0; i < forbidden.size(); i++) {
			int cellNum = forbidden.keyAt(i);
			Set<Integer> cellSet = forbidden.get(cellNum);
			if (cellSet == null) {
				cellSet = new HashSet<Integer>();
			}
			forbiddenNums = new boolean[9];

			for (Integer forbiddenValue : cellSet) {
				// Forbidden values are stored as indices 0 to 8, so any value outside that range
				// throws ArrayIndexOutOfBoundsException here.
				forbiddenNums[forbiddenValue] = true;
			}

			// Only cells present in the SparseArray get a key, for example "fc12". On load, a
			// missing key means the cell has no forbidden numbers.
			outState.putBooleanArray(BUNDLE_FORBIDEN_NUMS_FOR_CELL + cellNum,
					forbiddenNums);
		}
	}

	private void saveArraysToBundle(@NonNull Bundle outState) {

		// save real numbers and guessed numbers and showedRealNumbers and
		// possible numbers
		for (int i = 0; i < 81; i++) {
			outState.putInt(BUNDLE_REAL_NUM_FOR_CELL + i, realNumbers[i]);
			outState.putInt(BUNDLE_GUESSED_NUM_FOR_CELL + i,
					guessedNumbers[i]);
			outState.putBoolean(BUNDLE_SHOWED_FOR_CELL + i,
					showedRealNumbers[i]);
			outState.putBooleanArray(BUNDLE_POSSIBLE_NUMS_FOR_CELL + i,
					possibleNumbers[i]);
		}
	}

	private void saveDataToSharedPreferences() {
		// if user closes app quickly and the currently displayed grid is not
		// initialized yet -> do not save data. variables may be null
		if (realNumbers == null || guessedNumbers == null
				|| showedRealNumbers == null || possibleNumbers == null)
			return;

		// ulozi uzivatelom zadane popisne hodnoty sudoku ulohy (activity) do
		// databazy, aby uzivatel neprisiel o data pri odchode na * home *
		Editor editor = sharedPrefs.edit();

		editor.putString(BUNDLE_DIFFICULTY, difficulty.toString());

		saveForbiddensToSharedPreferences(editor);

		saveArraysToSharedPreferences(editor);

		// metoda vykonajuca commit zadanie - nutne zavolat na Editor
		editor.commit();
	}

	private void saveArraysToSharedPreferences(@NonNull Editor editor) {
		// save real numbers and guessed numbers and showedRealNumbers and
		// possible numbers
		for (int i = 0; i < 81; i++) {
			editor.putInt(BUNDLE_REAL_NUM_FOR_CELL + i, realNumbers[i]);
			editor.putInt(BUNDLE_GUESSED_NUM_FOR_CELL + i, guessedNumbers[i]);
			editor.putBoolean(BUNDLE_SHOWED_FOR_CELL + i, showedRealNumbers[i]);
			for (int j = 0; j < 9; j++) {
				// Same flattening as the forbidden flags: cell 12, index 3 becomes "t12_3".
				String key = BUNDLE_POSSIBLE_NUMS_FOR_CELL + i + "_" + j;
				editor.putBoolean(key, possibleNumbers[i][j]);
			}
		}
	}

	private void saveForbiddensToSharedPreferences(@NonNull Editor editor) {
		// save forbidden
		for (int i = 0; i < 81; i++) {
			Set<Integer> cellSet = forbidden.get(i);

			if (cellSet == null) {
				cellSet = new HashSet<Integer>();
			}
			boolean[] forbiddenNums = new boolean[9];
			for (Integer forbiddenValue : cellSet) {
				forbiddenNums[forbiddenValue] = true;
			}

			for (int j = 0; j < 9; j++) {
				// Preferences cannot hold arrays, so each flag gets its own key: cell 12, index 3
				// becomes "fc12_3". All 81 cells are written so that stale flags from an earlier
				// game are overwritten with false.
				String key = BUNDLE_FORBIDEN_NUMS_FOR_CELL + i + "_" + j;
				editor.putBoolean(key, forbiddenNums[j]);
			}
		}
	}

	/**
	 * * * * * * * * * * * * * * * * * * * * * * * * * * * *
	 * nacitanie ulozenych udajov z databazy - zadanie, ktore uzivatel prave
	 * riesi * * * * * * * * * * * * * * * * * * * * * * * *
	 */
	private boolean loadDataFromSharedPreferences() {
		// init variables
		selectedCell = -1;
		realNumbers = new int[81];
		guessedNumbers = new int[81];
		showedRealNumbers = new boolean[81];
		possibleNumbers = new boolean[81][9];
		forbidden = new SparseArray<Set<Integer>>();

		// difficulty
		String defaultDifficulty = Difficulty.getDefault().toString();
		String difficultyString = sharedPrefs.getString(BUNDLE_DIFFICULTY,
				defaultDifficulty);
		difficulty = Difficulty.valueOf(difficultyString);

		loadForbiddensFromSharedPreferences();

		return loadArraysFromSharedPreferences();
	}

	private void loadForbiddensFromSharedPreferences() {
		// restore forbidden items
		boolean[] forbiddenNums;
		for (int i = 0; i < 81; i++) {
			forbiddenNums = new boolean[9];
			for (int j = 0; j < 9; j++) {
				String key = BUNDLE_FORBIDEN_NUMS_FOR_CELL + i + "_" + j;
				forbiddenNums[j] = sharedPrefs.getBoolean(key, false);
			}

			HashSet<Integer> cell = new HashSet<Integer>();
			for (int k = 0; k < forbiddenNums.length; k++) {
				if (forbiddenNums[k])
					cell.add(k);
			}

			// Empty sets are left out, so only cells with at least one forbidden number appear in
			// the SparseArray.
			if (!cell.isEmpty())
				forbidden.put(i, cell);
		}

	}

	private boolean loadArraysFromSharedPreferences() {
		boolean hasNumbers = false;

		// restore real numbers and guessed numbers
		for (int i = 0; i < 81; i++) {
			realNumbers[i] = sharedPrefs.getInt(BUNDLE_REAL_NUM_FOR_CELL + i, 0);
			guessedNumbers[i] = sharedPrefs.getInt(BUNDLE_GUESSED_NUM_FOR_CELL
					+ i, 0);
			showedRealNumbers[i] = sharedPrefs.getBoolean(
					BUNDLE_SHOWED_FOR_CELL + i, false);
			for (int j = 0; j < 9; j++) {
				String key = BUNDLE_POSSIBLE_NUMS_FOR_CELL + i + "_" + j;
				possibleNumbers[i][j] = sharedPrefs.getBoolean(key, false);
			}
		}

		// An all-zero solution means no game was stored, because a saved game always has its
		// solution filled in; false here makes onCreate generate a new grid.
		for (int i = 0; i < realNumbers.length; i++) {
			if (realNumbers[i] != 0) {
				hasNumbers = true;
				break;
			}
		}

		return hasNumbers;
	}

	/**
	 * * * * * * * * * * * * * * * * * * * * * * * * * * * *
	 * nacitanie zadania, ktore uzivatel prave riesi * * * * * * * * * * * * * *
	 * * * * * * * * * * * * * * * * * * * * * *
	 * 
	 * @param savedInstanceState
	 *            - Bundle s datami
	 */
	private void loadDataFromBundle(@NonNull Bundle savedInstanceState) {
		// init variables
		selectedCell = savedInstanceState.getInt(BUNDLE_SEL_CELL, -1);
		lockedNumber = savedInstanceState.getInt(BUNDLE_LOCKED_NUM, -1);
		realNumbers = new int[81];
		guessedNumbers = new int[81];
		insertingSmallNumbers = savedInstanceState.getBoolean(
				BUNDLE_INSERTING_SMALL_NUMS, false);
		showedRealNumbers = new boolean[81];
		possibleNumbers = new boolean[81][];
		forbidden = new SparseArray<Set<Integer>>();

		String difficultyString = savedInstanceState
				.getString(BUNDLE_DIFFICULTY);
		difficulty = Difficulty.valueOf(difficultyString);

		loadArraysFromBundle(savedInstanceState);

		loadForbiddensFromBundle(savedInstanceState);
	}

	private void loadArraysFromBundle(@NonNull Bundle savedInstanceState) {

		// restore real numbers and guessed numbers from Bundle
		for (int i = 0; i < 81; i++) {
			realNumbers[i] = savedInstanceState
					.getInt(BUNDLE_REAL_NUM_FOR_CELL + i);
			guessedNumbers[i] = savedInstanceState.getInt(
					BUNDLE_GUESSED_NUM_FOR_CELL + i, 0);
			showedRealNumbers[i] = savedInstanceState
					.getBoolean(BUNDLE_SHOWED_FOR_CELL + i);

			possibleNumbers[i] = savedInstanceState
					.getBooleanArray(BUNDLE_POSSIBLE_NUMS_FOR_CELL + i);
			// A missing or empty array becomes nine false flags, so every cell has a full row for
			// the view.
			if (possibleNumbers[i] == null || possibleNumbers[i].length == 0)
				possibleNumbers[i] = new boolean[9];
		}
	}

	private void loadForbiddensFromBundle(@NonNull Bundle savedInstanceState) {

		// restore forbidden
		boolean[] forbiddenNums;
		for (int i = 0; i < 81; i++) {
			forbiddenNums = savedInstanceState
					.getBooleanArray(BUNDLE_FORBIDEN_NUMS_FOR_CELL + i);
			if (forbiddenNums == null)
				continue;

			HashSet<Integer> cell = new HashSet<Integer>();
			for (int k = 0; k < forbiddenNums.length; k++) {
				if (forbiddenNums[k])
					cell.add(k);
			}

			// Unlike the preferences path, this keeps a cell even when its set is empty.
			forbidden.put(i, cell);
		}

	}

	@Override
	public void onBackPressed() {
		// The game is saved before finishing because onSaveInstanceState is not called when the
		// user leaves with back.
		saveDataToSharedPreferences();

		// uzivatel ide do HOME menu
		super.finish();
	}

	@Override
	public void onDestroy() {
		// show interstitial with a chance of 1 / commercials
		int randomNum = (int) (Math.random() * MenuActivity.commercials);
		if (randomNum == 0)
			displayInterstitial();

		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {
		// interstitialAd is only created in initAds under this same Play Services check, so the
		// check also keeps it from being used while null.
		if (GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS
				&& interstitialAd.isLoaded()) {
			interstitialAd.show();
			MenuActivity.commercials++;
			AdRequest adRequest = new AdRequest.Builder().build();
			// A new ad is requested right after showing, so the next call has one ready.
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * vyhlada automatickym solverom, ci uzivatel uz vyriesil jemu zadane
	 * sudoku
	 * 
	 * @return true - sudoku je vyriesene
	 */
	public boolean isSolved() {
		// every cell must be filled before comparing with the solution
		for (int i = 0; i < 81; i++) {
			// Any empty user cell means the puzzle is unsolved, and the solver is not run in that
			// case.
			if (!showedRealNumbers[i] && guessedNumbers[i] == 0)
				return false;
		}

		// User entries are checked against the solver's result for the given cells, not against
		// realNumbers directly.
		int[] solved = SudokuSolver.solve(realNumbers, showedRealNumbers);

		for (int i = 0; i < 81; i++) {
			if (!showedRealNumbers[i] && guessedNumbers[i] != solved[i])
				return false;
		}
		return true;
	}

}
