/*
 * Exercises MenuActivity on a portrait screen. It covers the default and stored radio choices with
 * their description texts, and how the chosen difficulty enables or disables the top help level.
 * It covers the cookies notice and the first-run info dialog. It also checks the intent that New
 * Game and Continue hand to GameActivity, and what GameActivity then keeps. The menu starts
 * background puzzle generators, and every test ends by waiting for them in letGeneratorsFinish.
 */
package sk.quarerex.sudoku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.quarerex.sudoku.AppTestSupport.CLEAR;
import static sk.quarerex.sudoku.AppTestSupport.awaitCache;
import static sk.quarerex.sudoku.AppTestSupport.EASY;
import static sk.quarerex.sudoku.AppTestSupport.draw;
import static sk.quarerex.sudoku.AppTestSupport.gameView;
import static sk.quarerex.sudoku.AppTestSupport.givens;
import static sk.quarerex.sudoku.AppTestSupport.press;
import static sk.quarerex.sudoku.AppTestSupport.prefs;
import static sk.quarerex.sudoku.AppTestSupport.saved;
import static sk.quarerex.sudoku.AppTestSupport.startGame;
import static sk.quarerex.sudoku.AppTestSupport.startMenu;
import static sk.quarerex.sudoku.AppTestSupport.storeChoices;
import static sk.quarerex.sudoku.AppTestSupport.values;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import sk.quarerex.sudoku.AppTestSupport.Geometry;
import sk.quarerex.sudoku.R;
import sk.quarerex.sudoku.config.Features;
import sk.quarerex.sudoku.generator.SudokuSolver;
import sk.quarerex.sudoku.view.GameView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MenuActivityTest {

    @After
    public void letGeneratorsFinish() {
        // With no arguments, awaitCache waits until every difficulty has a ready puzzle and no
        // SudokuCache inner-class frame is on any thread's stack, so no generator runs into the
        // next test.
        awaitCache();
    }

    private static String[] array(MenuActivity menu, int id) {
        return menu.getResources().getStringArray(id);
    }

    private static String text(MenuActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private static RadioGroup group(MenuActivity menu, int id) {
        return menu.findViewById(id);
    }

    /**
     * Only dialogs shown since the last ShadowDialog.reset are searched, and the first one whose
     * title matches is returned. A null result is how the tests prove that a dialog was not shown
     * again.
     */
    private static Dialog dialogTitled(String title) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            // contentEquals compares the text of the CharSequence title, whatever its type.
            if (title.contentEquals(shadowOf(dialog).getTitle())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void opensWithTheDefaultChoicesAndTheirDescriptions() {
        // With no stored choices, help level 4 and difficulty 3 are preselected.
        MenuActivity menu = startMenu().get();

        assertEquals(R.id.radioHelpLevel4, group(menu, R.id.radioGroupHelpLevel).getCheckedRadioButtonId());
        assertEquals(array(menu, R.array.levels_of_help)[4], text(menu, R.id.textViewHelpLevel));
        assertEquals(R.id.radiodifficulty3, group(menu, R.id.radioGroupDifficulty).getCheckedRadioButtonId());
        assertEquals(array(menu, R.array.difficulties)[3], text(menu, R.id.textViewDifficulty));
        // There are 8 help levels and 7 difficulties. At difficulty 3 the top help level, index 7,
        // cannot be chosen.
        assertEquals(8, array(menu, R.array.levels_of_help).length);
        assertEquals(7, array(menu, R.array.difficulties).length);
        assertFalse(menu.findViewById(R.id.radioHelpLevel7).isEnabled());
    }

    @Test
    public void aChosenHelpLevelIsDescribedStoredAndShownAgain() {
        MenuActivity menu = startMenu().get();

        ((RadioButton) menu.findViewById(R.id.radioHelpLevel2)).performClick();

        // performClick checks the radio button and fires the menu's listener, which updates the
        // description text.
        assertEquals(array(menu, R.array.levels_of_help)[2], text(menu, R.id.textViewHelpLevel));
        // The default of -1 tells a missing "hlsi" key apart from a stored 0.
        assertEquals(2, prefs().getInt("hlsi", -1));
        // A second menu instance must read the stored choice back and show it with its
        // description.
        MenuActivity again = startMenu().get();
        assertEquals(R.id.radioHelpLevel2, group(again, R.id.radioGroupHelpLevel).getCheckedRadioButtonId());
        assertEquals(array(again, R.array.levels_of_help)[2], text(again, R.id.textViewHelpLevel));
    }

    @Test
    public void aChosenDifficultyIsStoredAndGatesTheMaximalHelp() {
        MenuActivity menu = startMenu().get();

        ((RadioButton) menu.findViewById(R.id.radiodifficulty4)).performClick();
        // Choosing difficulty 4 stores "dsi" and enables help level 7.
        assertEquals(array(menu, R.array.difficulties)[4], text(menu, R.id.textViewDifficulty));
        assertEquals(4, prefs().getInt("dsi", -1));
        assertTrue(menu.findViewById(R.id.radioHelpLevel7).isEnabled());
        ((RadioButton) menu.findViewById(R.id.radioHelpLevel7)).performClick();
        // Help level 7 can be stored once difficulty 4 allows it.
        assertEquals(7, prefs().getInt("hlsi", -1));

        ((RadioButton) menu.findViewById(R.id.radiodifficulty3)).performClick();

        // Stepping back to difficulty 3 disables level 7. The selection moves down to level 6,
        // which is both stored and described.
        assertEquals(3, prefs().getInt("dsi", -1));
        assertFalse(menu.findViewById(R.id.radioHelpLevel7).isEnabled());
        assertEquals(R.id.radioHelpLevel6, group(menu, R.id.radioGroupHelpLevel).getCheckedRadioButtonId());
        assertEquals(6, prefs().getInt("hlsi", -1));
        assertEquals(array(menu, R.array.levels_of_help)[6], text(menu, R.id.textViewHelpLevel));
    }

    @Test
    public void theCookiesNoticeOpensItsDetailsAndGoesAwayAfterOk() {
        MenuActivity menu = startMenu().get();
        String title = menu.getString(R.string.cookies_title);
        AlertDialog notice = (AlertDialog) dialogTitled(title);

        // The neutral button opens cookies_url as an ACTION_VIEW intent. The main looper is idled
        // so the queued click work runs before the started activity is read.
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(menu.getString(R.string.cookies_url)), browser.getData());
        // Opening the details does not store consent, so "cookies" stays false and the notice
        // returns.
        assertFalse(prefs().getBoolean("cookies", false));

        // Clearing the list of shown dialogs lets dialogTitled see only the next menu's dialogs.
        ShadowDialog.reset();
        startMenu();
        notice = (AlertDialog) dialogTitled(title);
        // The negative button is the one that stores consent.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("cookies", false));

        ShadowDialog.reset();
        startMenu();
        // Once consent is stored, a third menu shows no cookies notice.
        assertNull(dialogTitled(title));
    }

    @Test
    public void theFirstRunInfoIsShownOnce() {
        MenuActivity menu = startMenu().get();
        Dialog info = dialogTitled(menu.getString(R.string.info));
        assertTrue(info.isShowing());
        // Cancelling the info dialog is enough: the next menu does not show it.
        info.cancel();

        ShadowDialog.reset();
        startMenu();

        // The first menu instance is reused here only to look up the string.
        assertNull(dialogTitled(menu.getString(R.string.info)));
    }

    @Test
    public void newGameSetsTheHelpSwitchesAndStartsThePuzzle() {
        // "cookies" and "fstRun" are left unstored, so both dialogs appear. Help level 0 and
        // difficulty 4 are stored.
        prefs().edit().putInt("hlsi", 0).putInt("dsi", 4).commit();
        MenuActivity menu = startMenu().get();
        assertTrue(dialogTitled(menu.getString(R.string.cookies_title)).isShowing());
        assertTrue(dialogTitled(menu.getString(R.string.info)).isShowing());
        assertEquals(R.id.radioHelpLevel0, group(menu, R.id.radioGroupHelpLevel).getCheckedRadioButtonId());
        assertEquals(array(menu, R.array.levels_of_help)[0], text(menu, R.id.textViewHelpLevel));
        assertEquals(R.id.radiodifficulty4, group(menu, R.id.radioGroupDifficulty).getCheckedRadioButtonId());
        assertEquals(array(menu, R.array.difficulties)[4], text(menu, R.id.textViewDifficulty));
        // This waits until the MEDIUM puzzle is stored under the keys "MEDIUM" + cell, so the
        // intent can be compared against it.
        awaitCache();
        int[] cached = new int[81];
        for (int i = 0; i < 81; i++) {
            cached[i] = prefs().getInt("MEDIUM" + i, -1);
        }

        // press also waits for the cache again, since serving a puzzle starts a refill.
        Intent intent = press(menu, R.id.button_new_game);

        Features features = Features.getInstance();
        // Help level 0 leaves showHelpLines and autoGeneratePossibleNumbers off and allows
        // entering a digit that already stands in the same line or box.
        assertTrue(features.configured);
        assertFalse(features.showHelpLines);
        assertTrue(features.allowEnterIfSameInLineOrBox);
        assertFalse(features.autoGeneratePossibleNumbers);
        // The in-memory switches are changed and then reloaded. Getting showHelpLines back as
        // false shows that New Game wrote the switches to preferences.
        features.setToMinimalHelp();
        features.showHelpLines = true;
        features.loadConfiguration(prefs());
        assertFalse("the switches are saved to preferences", features.showHelpLines);

        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // Difficulty index 4 leads to the "MEDIUM" puzzle, passed under "diff".
        assertEquals("MEDIUM", intent.getStringExtra("diff"));
        int[] numbers = new int[81];
        boolean[] showed = new boolean[81];
        for (int i = 0; i < 81; i++) {
            numbers[i] = intent.getIntExtra("c" + i, -1);
            showed[i] = intent.getBooleanExtra("s" + i, false);
            // The intent carries exactly the cached puzzle, under "c" + cell for values and "s" +
            // cell for givens.
            assertEquals("the cached puzzle", cached[i], numbers[i]);
        }
        // A puzzle served from the cache must have exactly one solution.
        assertTrue(SudokuSolver.exactlyOneSolution(numbers, showed));
        SudokuSolver.solve(numbers, showed);

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameView view = gameView(game.get());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        // The slack equals the view's width, so the search around the CLEAR button covers the
        // whole board. The check only needs some text to have been drawn.
        assertFalse("the board and its buttons are drawn", draw(view).textsAt(Geometry.of(view).button(CLEAR), view.getWidth()).isEmpty());
        Bundle saved = saved(game);
        // GameActivity keeps each given flag, and the value of every given, as they came in the
        // intent.
        for (int i = 0; i < 81; i++) {
            assertEquals(showed[i], saved.getBoolean("s" + i));
            if (showed[i]) {
                assertEquals(numbers[i], saved.getInt("c" + i));
            }
        }
    }

    @Test
    public void continueWithNoKeptOrASolvedGamePlaysAndNamesTheChosenDifficulty() {
        // No game has been kept yet, yet Continue still starts a game, marked with a true
        // "continue" extra.
        storeChoices(4, 4);
        Intent intent = press(startMenu().get(), R.id.button_continue);
        assertTrue(intent.getBooleanExtra("continue", false));

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();

        String medium = game.get().getResources().getStringArray(R.array.difficulties)[4];
        // The board draws the chosen difficulty's name, difficulties[4], in white.
        assertTrue("the board says Medium", draw(gameView(game.get())).hasText(medium, Color.WHITE));
        // Saving between pause and stop stores the difficulty name under "diff".
        game.pause().saveInstanceState(new Bundle()).stop();
        assertEquals("MEDIUM", prefs().getString("diff", null));

        // Writing out the solved EASY grid makes every cell a given, so the game kept after Back
        // is already solved.
        StringBuilder solved = new StringBuilder();
        for (int digit : SudokuSolver.solve(values(EASY), givens(EASY))) {
            solved.append(digit);
        }
        startGame(4, 4, solved.toString()).get().onBackPressed();
        game = Robolectric.buildActivity(GameActivity.class, press(startMenu().get(), R.id.button_continue)).setup();
        Bundle fresh = saved(game);
        int shown = 0;
        for (int i = 0; i < 81; i++) {
            shown += fresh.getBoolean("s" + i) ? 1 : 0;
        }
        // A kept solved game has all 81 givens, so fewer than 81 shows that Continue started a
        // fresh grid instead.
        assertTrue("a solved game is replaced by a fresh grid", shown < 81);
        assertEquals("MEDIUM", fresh.getString("diff"));
    }
}
