package com.melriria.games.puzzle.hidefind;

/**
 * The five-cover puzzles, in PuzzleManager's format with a ten-digit hint. Made by
 * PuzzleCreator_5. No mode deals five covers; only the hints are read.
 */
public class PuzzleManager_5 {

    private static String[] puzzles =
            {
            };

    // Digits of the fifth dash-separated field of the puzzle, as ints.
    public static int[] getHint(int i) {
        int[] hints = new int[10];
        char[] chars = puzzles[i].split("-")[4].toCharArray();
        for (int j = 0; j < chars.length; j++)
            hints[j] = chars[j] - 48;
        return hints;
    }
}
