package com.melriria.games.puzzle.hidefind;

/**
 * The three-cover puzzles, in PuzzleManager's format: "palette-tableSet-coverSet-target-hint"
 * with a six-digit hint (the cover on each table, then each cover's quarter turns). Made by
 * PuzzleCreator_3; the freeze targets by PuzzleCreator_Freeze.
 */
public class PuzzleManager_3 {

    private static boolean tutorial;

    /**
     * The first entries of the main table, read by getHint in tutorial mode. Past them the
     * tutorial goes on with the main table's puzzles and hints.
     */
    private static String[] tutorialPuzzles =
            {
            };

    private static String[] puzzles =
            {
            };

    private static String[] puzzles_Freeze =
            {
            };

    public static void setTutorial(boolean tutorial) {
        PuzzleManager_3.tutorial = tutorial;
    }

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
        int[] hints = new int[6];
        char[] chars;
        if (tutorial && i < tutorialPuzzles.length)
            chars = tutorialPuzzles[i].split("-")[4].toCharArray();
        else
            chars = puzzles[i].split("-")[4].toCharArray();
        for (int j = 0; j < chars.length; j++)
            hints[j] = chars[j] - 48;
        return hints;
    }
}
