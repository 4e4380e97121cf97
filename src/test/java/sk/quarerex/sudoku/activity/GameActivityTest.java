/*
 * Drives GameActivity through the menu's own intents on a portrait 360x800dp screen, as a user
 * does. One test checks that rotation keeps both the entered digits and the undo history, and that
 * Back followed by Continue restores the game with its givens. Another checks that a recreated
 * activity takes its help switches from preferences before the board is built. A third checks that
 * a banner sits directly above the board and that closing the game counts one interstitial. Each
 * test begins with startGame, which stores the menu choices, presses New Game and swaps in the
 * EASY grid.
 */
package sk.quarerex.sudoku.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.quarerex.sudoku.AppTestSupport.EASY;
import static sk.quarerex.sudoku.AppTestSupport.UNDO;
import static sk.quarerex.sudoku.AppTestSupport.entered;
import static sk.quarerex.sudoku.AppTestSupport.gameView;
import static sk.quarerex.sudoku.AppTestSupport.givens;
import static sk.quarerex.sudoku.AppTestSupport.press;
import static sk.quarerex.sudoku.AppTestSupport.saved;
import static sk.quarerex.sudoku.AppTestSupport.startGame;
import static sk.quarerex.sudoku.AppTestSupport.startMenu;
import static sk.quarerex.sudoku.AppTestSupport.tapButton;
import static sk.quarerex.sudoku.AppTestSupport.tapCell;
import static sk.quarerex.sudoku.AppTestSupport.values;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import sk.quarerex.sudoku.R;
import sk.quarerex.sudoku.config.Features;
import sk.quarerex.sudoku.generator.SudokuSolver;
import sk.quarerex.sudoku.view.GameView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GameActivityTest {

    /**
     * The solved EASY grid lets the taps enter correct digits. tapButton takes button 0..8 for
     * digits 1..9, so cell 0's digit d is entered by tapping button d - 1.
     */
    private static final int[] SOLUTION = SudokuSolver.solve(values(EASY), givens(EASY));

    @Test
    public void theGameIsKeptAcrossRotationAndAfterBackForContinue() {
        // Help level 4 and difficulty index 3 are the menu's default choices.
        ActivityController<GameActivity> game = startGame(4, 3, EASY);
        GameView view = gameView(game.get());
        // Two entries are made, one in cell 0 and one in cell 9, so that a single undo can show
        // that only the later one is taken back.
        tapCell(view, 0);
        tapButton(view, SOLUTION[0] - 1);
        tapCell(view, 9);
        tapButton(view, SOLUTION[9] - 1);

        // Adding the landscape qualifier before recreate() turns the restart into a configuration
        // change, as on rotation.
        RuntimeEnvironment.setQualifiers("+land");
        game.recreate();
        // entered() reads the "e" + cell values from a fresh saveInstanceState, so this is the
        // state after the restart.
        assertEquals(SOLUTION[9], entered(game)[9]);
        // The view is fetched again because recreate() builds a new one. The undo removes the cell
        // 9 entry and leaves cell 0, which is only possible if the history survived the restart.
        tapButton(gameView(game.get()), UNDO);
        int[] entered = entered(game);
        assertEquals(SOLUTION[0], entered[0]);
        assertEquals("the undo history is kept", 0, entered[9]);

        // Back finishes the game. A new menu's Continue must then rebuild it from what was stored.
        game.get().onBackPressed();
        assertTrue(game.get().isFinishing());
        Intent intent = press(startMenu().get(), R.id.button_continue);
        ActivityController<GameActivity> continued = Robolectric.buildActivity(GameActivity.class, intent).setup();

        // The entered digits after Continue equal those left after the undo: cell 0 filled and
        // cell 9 empty.
        assertArrayEquals(entered, entered(continued));
        Bundle saved = saved(continued);
        // The given flags ("s" + cell) must match EASY exactly: true where it has a digit, false
        // where it has '.'.
        for (int i = 0; i < 81; i++) {
            assertEquals(EASY.charAt(i) != '.', saved.getBoolean("s" + i));
        }
    }

    @Test
    public void aRecreatedGameLoadsTheKeptHelpSwitchesBeforeSettingUpTheBoard() {
        // Help level 0 turns every help switch off, so autoSolveEasySteps is false in the stored
        // configuration.
        ActivityController<GameActivity> game = startGame(0, 3, EASY);
        // The state is captured before the singleton is reset, as it would be before the process
        // dies.
        Bundle state = saved(game);
        Features features = Features.getInstance();
        // the process was killed: the switches are back at their defaults
        features.autoSolveEasySteps = true;
        // configured = false marks the switches as not yet loaded, so only a reload from
        // preferences can bring autoSolveEasySteps back to false.
        features.autoGeneratePossibleNumbers = true;
        features.configured = false;

        // setup(state) passes the bundle as saved instance state, so the activity restores the
        // game instead of starting a new one.
        ActivityController<GameActivity> recreated =
                Robolectric.buildActivity(GameActivity.class, game.getIntent()).setup(state);

        // False here shows that the stored switches replaced the defaults set above.
        assertFalse(features.autoSolveEasySteps);
        // Every entry is still zero, so no cell was filled by an automatic easy step while the
        // board was set up.
        assertArrayEquals(new int[81], entered(recreated));
    }

    @Test
    public void aBannerSitsAboveTheBoardAndAnInterstitialShowsWhenTheGameCloses() {
        // Resetting the static counter lets the closing check expect exactly 1.
        MenuActivity.commercials = 0;
        ActivityController<GameActivity> game = startGame(4, 3, EASY);
        GameView view = gameView(game.get());
        ViewGroup layout = (ViewGroup) view.getParent();

        // The banner is the first child of the board's parent layout.
        View banner = layout.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // The banner's height is 50dp converted to pixels with the screen density and rounded, as
        // the layout measures it.
        assertEquals(Math.round(50 * view.getResources().getDisplayMetrics().density), banner.getHeight());
        assertEquals(layout.getWidth(), banner.getWidth());
        // The banner's bottom edge equals the board's top edge, so they stack with no gap.
        assertEquals(banner.getBottom(), view.getTop());

        // Running the full pause, stop and destroy sequence is what makes the game count one
        // interstitial.
        game.pause().stop().destroy();
        assertEquals(1, MenuActivity.commercials);
    }
}
