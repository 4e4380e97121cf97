/*
 * Keeps one ready-made puzzle per difficulty in the default SharedPreferences, so a new game need
 * not wait for generation. loadSudoku takes the stored puzzle when its ready flag is set, clears
 * the flag, and calls cacheSudoku to build a replacement on a background thread. Without a stored
 * puzzle, it generates one on the caller's thread. Each puzzle is stored as 81 int entries plus a
 * boolean ready flag, all keyed by the difficulty name.
 */
package sk.quarerex.sudoku.generator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import sk.quarerex.sudoku.annotation.NonNull;

public class SudokuCache {

    /**
     * numbers and showed need at least 81 entries. A stored 0 stands for a hidden cell, so only
     * nonzero cells are marked shown.
     */
    public static void loadSudoku(final @NonNull Context context, final @NonNull Difficulty difficulty, final @NonNull int[] numbers, final @NonNull boolean[] showed) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String readyKey = getReadyKey(difficulty);
        if (prefs.getBoolean(readyKey, false)){
            //load it
            for (int i = 0; i < 81; i++) {
                final String key = getKey(difficulty, i);
                numbers[i] = prefs.getInt(key, 0);
                if (numbers[i] != 0) {
                    showed[i] = true;
                }
            }
            // The flag is cleared with a synchronous commit before refilling, so cacheSudoku finds
            // no ready puzzle and starts a new one.
            prefs.edit().putBoolean(readyKey, false).commit();

            cacheSudoku(context, difficulty);

        } else {
            SudokuGenerator.generateRandomSudoku(numbers, showed, difficulty);
        }
    }

    public synchronized static void cacheSudoku(final @NonNull Context context, final @NonNull Difficulty difficulty) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String readyKey = getReadyKey(difficulty);

        if (!prefs.getBoolean(readyKey, false)) {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    final int[] numbers = new int[81];
                    final boolean[] showed = new boolean[81];
                    SudokuGenerator.generateRandomSudoku(numbers, showed, difficulty);
                    SharedPreferences.Editor edit = prefs.edit();
                    for (int i = 0; i < 81; i++){
                        String key = getKey(difficulty, i);
                        // Hidden cells are written as 0 whatever the generator left in numbers, so
                        // loadSudoku can rebuild showed from the values alone.
                        edit.putInt(key, (showed[i]? numbers[i] : 0));
                    }
                    edit.putBoolean(readyKey, true);
                    edit.commit();
                }
            });
            thread.start();
        }
    }

    protected static String getKey(@NonNull Difficulty difficulty, int cellNum) {
        return difficulty.toString() + cellNum;
    }

    private static String getReadyKey(@NonNull Difficulty difficulty) {
        return difficulty.toString() + "ready";
    }

    public static void cacheSudoku(@NonNull Context context) {
        for (final Difficulty difficulty: Difficulty.values()){
            assert difficulty != null;
            cacheSudoku(context, difficulty);
        }
    }
}
