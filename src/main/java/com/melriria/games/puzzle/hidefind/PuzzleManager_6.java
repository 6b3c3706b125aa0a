package com.melriria.games.puzzle.hidefind;

/**
 * The six-cover puzzles, in PuzzleManager's format: "palette-tableSet-coverSet-target-hint"
 * with a twelve-digit hint (the cover on each table, then each cover's quarter turns). Made by
 * PuzzleCreator_6; the freeze targets by PuzzleCreator_Freeze.
 */
public class PuzzleManager_6 {

    private static String[] puzzles =
            {
            };

    private static String[] puzzles_Freeze =
            {
            };

    public static String getPuzzle(int i) {
        return puzzles[i];
    }

    public static int getNumberOfPuzzles() {
        return puzzles.length;
    }

    public static String getPuzzleFreeze(int i) {
        return puzzles_Freeze[i];
    }

    public static int getNumberOfPuzzlesFreeze() {
        return puzzles_Freeze.length;
    }

    // Digits of the fifth dash-separated field of the puzzle, as ints.
    public static int[] getHint(int i) {
        int[] hints = new int[12];
        char[] chars = puzzles[i].split("-")[4].toCharArray();
        for (int j = 0; j < chars.length; j++)
            hints[j] = chars[j] - 48;
        return hints;
    }
}
