/*
 * Checks the Features help switches. Pressing New Game at each menu help level sets a fixed
 * pattern of switches, and saving then loading through SharedPreferences restores them. A load
 * from preferences that lack the keys leaves the current values alone.
 */
package sk.quarerex.sudoku.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.quarerex.sudoku.AppTestSupport.awaitCache;
import static sk.quarerex.sudoku.AppTestSupport.prefs;
import static sk.quarerex.sudoku.AppTestSupport.startMenu;
import static sk.quarerex.sudoku.AppTestSupport.storeChoices;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.quarerex.sudoku.R;
import sk.quarerex.sudoku.activity.MenuActivity;

@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

    /**
     * Nine switches are listed in a fixed order. Two are negated so that true always means more
     * help, which makes each level's list a run of trues from the left.
     */
    private static List<Boolean> switches(Features f) {
        return List.of(f.showHelpLines, f.showSameNumbers, f.showSameSmallNumbers, f.showNumberOfNumbers,
                f.showErrorIfSameInLineOrBox, !f.allowEnterIfSameInLineOrBox, !f.showButtonForNumberEvenIfSameInLineOrBox,
                f.autoGeneratePossibleNumbers, f.autoSolveEasySteps);
    }

    @Test
    public void eachHelpLevelAddsItsHelpToTheLevelsBelow() {
        // Difficulty 4 keeps help level 7 enabled, so all eight levels can be checked.
        storeChoices(0, 4);
        MenuActivity menu = startMenu().get();
        RadioGroup levels = menu.findViewById(R.id.radioGroupHelpLevel);
        List<List<Boolean>> seen = new ArrayList<>();
        for (int level = 0; level < 8; level++) {
            // Radio children are checked by index, taking child i to be help level i. New Game
            // then applies that level's switches to the singleton.
            levels.check(levels.getChildAt(level).getId());
            menu.findViewById(R.id.button_new_game).performClick();
            seen.add(switches(Features.getInstance()));
        }
        // Each New Game press may start generators, so the test waits for all of them before
        // finishing.
        awaitCache();

        boolean t = true;
        boolean f = false;
        // Levels 1 to 7 each add switches in list order. Level 2 adds three at once, for example
        // going from t,f,f,f to t,t,t,t in the first four places.
        assertEquals(List.of(
                List.of(f, f, f, f, f, f, f, f, f),
                List.of(t, f, f, f, f, f, f, f, f),
                List.of(t, t, t, t, f, f, f, f, f),
                List.of(t, t, t, t, t, f, f, f, f),
                List.of(t, t, t, t, t, t, f, f, f),
                List.of(t, t, t, t, t, t, t, f, f),
                List.of(t, t, t, t, t, t, t, t, f),
                List.of(t, t, t, t, t, t, t, t, t)), seen);
    }

    @Test
    public void savedSwitchesLoadBackAndMissingOnesKeepTheirValues() {
        Features features = Features.getInstance();
        // Minimal help plus showHelpLines is saved. Two switches are then flipped and configured
        // is cleared, so the load must undo all three.
        features.setToMinimalHelp();
        features.showHelpLines = true;
        features.saveConfiguration(prefs());
        List<Boolean> saved = switches(features);
        features.showHelpLines = false;
        features.autoSolveEasySteps = true;
        features.configured = false;

        features.loadConfiguration(prefs());

        assertEquals(saved, switches(features));
        assertTrue(features.configured);
        // The "empty" preferences file has no keys, so loading from it must leave every switch at
        // its current value.
        SharedPreferences empty = RuntimeEnvironment.getApplication().getSharedPreferences("empty", 0);
        features.loadConfiguration(empty);
        assertEquals(saved, switches(features));
        assertFalse(features.autoSolveEasySteps);
    }
}
