package sk.quarerex.sudoku;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
