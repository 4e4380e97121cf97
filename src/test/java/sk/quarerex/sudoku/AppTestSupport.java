package sk.quarerex.sudoku;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sk.quarerex.sudoku.activity.GameActivity;
import sk.quarerex.sudoku.activity.MenuActivity;
import sk.quarerex.sudoku.generator.Difficulty;
import sk.quarerex.sudoku.generator.SudokuCache;
import sk.quarerex.sudoku.view.GameView;

/**
 * Starts the app the way a user does (menu, then the game from the menu's intent), waits for the
 * menu's background generators, and touches the board at places computed from the view's size.
 */
public final class AppTestSupport {

    /** An EASY puzzle ('.' is a hidden cell); entering 1 in cell 28 makes the next hint fail. */
    public static final String EASY =
            ".....123..3.......91..5.4..6.9.7.....2....61...4.9.7.8......9.......5..64.87.....";
    /** A MEDIUM puzzle whose easy steps fill 20 cells and then stop. */
    public static final String MEDIUM =
            "..7..84..4.....351....4..7.62...9....59..47.......59....5.2....7......3...39...2.";

    public static final int CLEAR = 9;
    public static final int PENCIL = 10;
    public static final int UNDO = 11;
    public static final int HINT = 12;

    private AppTestSupport() {
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Stores the menu's choices and closes its notices, as a returning user has them. */
    public static void storeChoices(int helpLevel, int difficultyIndex) {
        prefs().edit().putInt("hlsi", helpLevel).putInt("dsi", difficultyIndex)
                .putBoolean("cookies", true).putBoolean("fstRun", false).commit();
    }

    public static ActivityController<MenuActivity> startMenu() {
        return Robolectric.buildActivity(MenuActivity.class).setup();
    }

    /**
     * Waits until SudokuCache holds a ready puzzle of each difficulty (all when none is named) and
     * none of its generators is still running, so that no thread outlives its test.
     */
    public static void awaitCache(Difficulty... difficulties) {
        long end = System.currentTimeMillis() + 120_000;
        for (Difficulty difficulty : difficulties.length == 0 ? Difficulty.values() : difficulties) {
            while (!prefs().getBoolean(difficulty + "ready", false)) {
                pause(end);
            }
        }
        while (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().startsWith(SudokuCache.class.getName() + "$"))) {
            pause(end);
        }
    }

    private static void pause(long end) {
        assertTrue("the cache is not filled in time", System.currentTimeMillis() < end);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses a menu button and returns the intent that the menu started GameActivity with. */
    public static Intent press(MenuActivity menu, int buttonId) {
        menu.findViewById(buttonId).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        awaitCache();
        return intent;
    }

    /**
     * Starts a new game from the menu with the stored help level and difficulty; a non-null grid
     * replaces the menu's puzzle in the intent before GameActivity reads it.
     */
    public static ActivityController<GameActivity> startGame(int helpLevel, int difficultyIndex, String grid) {
        storeChoices(helpLevel, difficultyIndex);
        Intent intent = press(startMenu().get(), R.id.button_new_game);
        if (grid != null) {
            int[] values = values(grid);
            boolean[] givens = givens(grid);
            for (int i = 0; i < 81; i++) {
                intent.putExtra("c" + i, values[i]);
                intent.putExtra("s" + i, givens[i]);
            }
        }
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    public static GameView gameView(GameActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        return (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    /** The game as GameActivity saves it: "c", "e", "s", "t" + cell, "sc", "ln", "diff". */
    public static Bundle saved(ActivityController<GameActivity> controller) {
        Bundle bundle = new Bundle();
        controller.saveInstanceState(bundle);
        return bundle;
    }

    public static int[] entered(ActivityController<GameActivity> controller) {
        Bundle bundle = saved(controller);
        int[] entered = new int[81];
        for (int i = 0; i < 81; i++) {
            entered[i] = bundle.getInt("e" + i);
        }
        return entered;
    }

    public static int[] values(String grid) {
        int[] values = new int[81];
        for (int i = 0; i < 81; i++) {
            values[i] = grid.charAt(i) == '.' ? 0 : grid.charAt(i) - '0';
        }
        return values;
    }

    public static boolean[] givens(String grid) {
        boolean[] givens = new boolean[81];
        for (int i = 0; i < 81; i++) {
            givens[i] = grid.charAt(i) != '.';
        }
        return givens;
    }

    /** Draws the board as the screen would and returns what was drawn, in order. */
    public static Drawing draw(GameView view) {
        Drawing drawing = new Drawing(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(drawing);
        return drawing;
    }

    /** A canvas that notes each text, rectangle and bitmap with the colour it had when drawn. */
    public static final class Drawing extends Canvas {
        public record Call(String kind, String text, int color, float left, float top, float right, float bottom) {
            boolean covers(float[] at) {
                return left <= at[0] && at[0] <= right && top <= at[1] && at[1] <= bottom;
            }
        }

        public final List<Call> calls = new ArrayList<>();

        Drawing(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            calls.add(new Call("text", text, paint.getColor(), x, y, x, y));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            calls.add(new Call("rect", null, paint.getColor(), left, top, right, bottom));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            calls.add(new Call("bitmap", null, 0, left, top, left + bitmap.getWidth(), top + bitmap.getHeight()));
        }

        /** The texts drawn at (x, y), give or take slack pixels. */
        public List<String> textsAt(float[] at, double slack) {
            return textsIn((float) (at[0] - slack), (float) (at[1] - slack), (float) (at[0] + slack), (float) (at[1] + slack));
        }

        public boolean hasText(String text, int color) {
            return calls.stream().anyMatch(call -> call.kind.equals("text") && call.text.equals(text) && call.color == color);
        }

        public boolean hasRect(int color, float[] at) {
            return calls.stream().anyMatch(call -> call.kind.equals("rect") && call.color == color && call.covers(at));
        }

        /** The texts drawn inside the rectangle. */
        public List<String> textsIn(float left, float top, float right, float bottom) {
            List<String> texts = new ArrayList<>();
            for (Call call : calls) {
                if (call.kind.equals("text") && left <= call.left && call.left <= right && top <= call.top && call.top <= bottom) {
                    texts.add(call.text);
                }
            }
            return texts;
        }

        /** The bitmaps (background, selection, highlights, buttons) drawn over the point. */
        public long bitmapsOver(float[] at) {
            return calls.stream().filter(call -> call.kind.equals("bitmap") && call.covers(at)).count();
        }
    }

    public static void tapCell(GameView view, int cell) {
        float[] p = Geometry.of(view).cell(cell);
        touch(view, MotionEvent.ACTION_DOWN, p);
        touch(view, MotionEvent.ACTION_UP, p);
    }

    /** Taps button 0..8 (digits 1..9), CLEAR, PENCIL, UNDO or HINT; the board is drawn first. */
    public static void tapButton(GameView view, int button) {
        draw(view);
        float[] p = Geometry.of(view).button(button);
        touch(view, MotionEvent.ACTION_DOWN, p);
        touch(view, MotionEvent.ACTION_UP, p);
    }

    public static void longPressButton(GameView view, int button) throws InterruptedException {
        draw(view);
        float[] p = Geometry.of(view).button(button);
        touch(view, MotionEvent.ACTION_DOWN, p);
        Thread.sleep(700);
        touch(view, MotionEvent.ACTION_UP, p);
    }

    private static void touch(GameView view, int action, float[] p) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** GameView's layout (onSizeChanged, getButtonAt), worked out from the view's size. */
    public static final class Geometry {
        public final double cellWidth;
        public final double marginLeft;
        public final double marginTop;
        private final double buttonWidth;
        private final double[][] buttonOrigins = new double[14][];

        private Geometry(int width, int height) {
            double cell;
            int left;
            int top;
            int dimension = Math.min(width, height);
            if (width > height) {
                top = dimension / 100;
                cell = (dimension - top * 2) / 9.0;
                if (cell * 12 > width) {
                    cell = width / 12.0;
                    top = (int) ((height - cell * 9) / 2.0);
                }
                left = (int) (width / 2.0 - 4.5 * cell);
            } else {
                left = dimension / 100;
                cell = (dimension - left * 2) / 9.0;
                if (cell * 12 > height) {
                    cell = height / 12.0;
                    left = (int) ((width - cell * 9) / 2.0);
                }
                top = (int) ((height - 2.5 * cell) / 2.0 - 4.5 * cell);
            }
            cellWidth = cell;
            marginLeft = left;
            marginTop = top;
            buttonWidth = cell * 9 / 7;
            for (int i = 0; i < 14; i++) {
                int strip = i / 7;
                int slot = i % 7;
                if (width > height) {
                    int l = (int) ((left - buttonWidth) / 2);
                    double x = strip == 0 ? l : (int) (left + l + 9 * cell);
                    buttonOrigins[i] = new double[] {x, top + buttonWidth * slot};
                } else {
                    double space = (height - top - cell * 9 - buttonWidth * 2) / 3;
                    int first = (int) (top + cell * 9 + space);
                    double y = strip == 0 ? first : (int) (first + buttonWidth + space);
                    buttonOrigins[i] = new double[] {left + buttonWidth * slot, y};
                }
            }
        }

        public static Geometry of(GameView view) {
            assertTrue("the board is laid out", view.getWidth() > 0 && view.getHeight() > 0);
            return new Geometry(view.getWidth(), view.getHeight());
        }

        public float[] cell(int cell) {
            return new float[] {(float) (marginLeft + (cell % 9 + 0.5) * cellWidth),
                    (float) (marginTop + (cell / 9 + 0.5) * cellWidth)};
        }

        public float[] button(int button) {
            return new float[] {(float) (buttonOrigins[button][0] + buttonWidth / 2),
                    (float) (buttonOrigins[button][1] + buttonWidth / 2)};
        }

        /** Where drawButtons writes how often the digit of this button stands on the board. */
        public float[] count(int button) {
            return new float[] {(int) (buttonOrigins[button][0] + 3 * buttonWidth / 4),
                    (int) (buttonOrigins[button][1] + buttonWidth / 4)};
        }

        public double gridBottom() {
            return marginTop + 9 * cellWidth;
        }

        public double gridRight() {
            return marginLeft + 9 * cellWidth;
        }
    }
}
