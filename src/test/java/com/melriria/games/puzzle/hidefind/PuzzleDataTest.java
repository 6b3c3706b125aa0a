/*
 * Replays the puzzle lists for 3, 4 and 6 covers, the freeze-mode deals and a 3-cover creator's
 * output on Gamer, and lets Gamer's own board check judge each hint. Every test works on the
 * render thread through onRender. call reaches Gamer's private static methods by reflection,
 * covers rebuilds the tables and covers for a count, and solves lays a hint out and asks
 * checkCovers whether the target shows. covers must run before playPuzzle and solves for the same
 * count, since solves indexes tableCovers and covers by NUMBER_OF_COVERS.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.melriria.games.puzzle.hidefind.my.MyLabel;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.melriria.games.puzzle.hidefind.GameHarness.*;
import static org.junit.Assert.*;

/** The puzzle lists, freeze deals and the creators, judged by Gamer's own board check. */
public class PuzzleDataTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    /**
     * Takes the first declared method with this name and argument count, so overloads that share a
     * count can't be told apart; it invokes with a null receiver, which suits static methods only.
     */
    private static Object call(String method, Object... args) throws Exception {
        for (Method m : Gamer.class.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Gamer with n covers, as a game of n covers builds it. */
    private static void covers(int n) throws Exception {
        Gamer.NUMBER_OF_COVERS = n;
        call("createTables");
        call("createCovers");
    }

    /** Lays cover hint[t] on table t, turned hint[n + cover], and asks Gamer whether the target shows. */
    private static boolean solves(int[] hint) {
        // The hint holds 2n digits: the first n give the cover for each table, the next n the turn
        // for each cover. With n = 3 and hint {2, 0, 1, 3, 1, 0}, table 0 gets cover 2 turned 0,
        // table 1 gets cover 0 turned 3, and table 2 gets cover 1 turned 1.
        int n = Gamer.NUMBER_OF_COVERS;
        for (int t = 0; t < n; t++) {
            Gamer.tableCovers[t] = hint[t];
            Gamer.covers[hint[t]].rotateTo(hint[n + hint[t]]);
        }
        Gamer.checkCovers(false);
        return Gamer.target.isSame(Gamer.coverTarget);
    }

    private static int[] digits(String s) {
        int[] d = new int[s.length()];
        // Each character minus '0', so "120" gives {1, 2, 0}; any other character gives a value
        // outside 0 to 9.
        for (int i = 0; i < d.length; i++) d[i] = s.charAt(i) - '0';
        return d;
    }

    @Test
    public void everyPuzzleShowsExactlyItsTargetUnderItsHint() throws Exception {
        onRender(() -> {
            // The tutorial reads its own list for the first puzzles and the main list past them.
            PuzzleManager_3.setTutorial(true);
            try {
                for (int n : new int[]{3, 4, 6}) {
                    covers(n);
                    int count = n == 3 ? PuzzleManager_3.getNumberOfPuzzles() : n == 4 ? PuzzleManager.getNumberOfPuzzles() : PuzzleManager_6.getNumberOfPuzzles();
                    assertEquals(n == 3 ? 400 : n == 4 ? 1200 : 2000, count);
                    for (int i = 0; i < count; i++) {
                        String puzzle = n == 3 ? PuzzleManager_3.getPuzzle(i) : n == 4 ? PuzzleManager.getPuzzle(i) : PuzzleManager_6.getPuzzle(i);
                        int[] hint = n == 3 ? PuzzleManager_3.getHint(i) : n == 4 ? PuzzleManager.getHint(i) : PuzzleManager_6.getHint(i);
                        // Each puzzle is played first, so solves compares the covers against that
                        // puzzle's target.
                        call("playPuzzle", puzzle);
                        assertTrue(n + " covers, puzzle " + i + ": " + puzzle, solves(hint));
                    }
                }
            } finally {
                // Reset in finally, so a failed assertion doesn't leave the tutorial list on for
                // later tests.
                PuzzleManager_3.setTutorial(false);
            }
            return null;
        });
    }

    @Test
    public void freezeDealsEndAndTheirOwnHintSolvesThem() throws Exception {
        onRender(() -> {
            Field hint = Gamer.class.getDeclaredField("randomLevelHint");
            hint.setAccessible(true);
            for (int n : new int[]{3, 4, 6}) {
                Gamer.startFreezeGame(n);
                // last is the index of the freeze list's final level, so each count checks its
                // first and last levels.
                int last = (n == 3 ? PuzzleManager_3.getNumberOfPuzzlesFreeze() : n == 4 ? PuzzleManager.getNumberOfPuzzlesFreeze() : PuzzleManager_6.getNumberOfPuzzlesFreeze()) - 1;
                // Level 213 of 4 covers (target 12040) once had deals with no table left for an icon.
                for (int level : n == 4 ? new int[]{213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 213, 0, last} : new int[]{0, last}) {
                    // Level 213 is repeated so that more than one deal of it gets judged.
                    Gamer.playFreezeMode(level);
                    // The freeze hint reads "target-digits": the first part must equal the
                    // target's icon number, and the second is the hint that solves reads digit by
                    // digit.
                    String[] parts = ((String) hint.get(null)).split("-");
                    assertEquals(Gamer.target.convertIconsToNumber(), Integer.parseInt(parts[0]));
                    assertTrue(n + " covers, freeze level " + level, solves(digits(parts[1])));
                }
            }
            return null;
        });
    }

    @Test
    public void aCreatorPrintsAPuzzleThatSolves() throws Exception {
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        final Group panel = onRender(() -> {
            covers(PuzzleCreator_3.NUMBER_OF_COVERS);
            Group g = PuzzleCreator_3.createWithCovers();
            Gamer.group.getStage().addActor(g);
            return g;
        });
        Field labels = PuzzleCreator_3.class.getDeclaredField("labels");
        labels.setAccessible(true);
        MyLabel[] rows = (MyLabel[]) labels.get(null);
        try {
            // System.out is captured only for the drag and is restored in finally, also when the
            // drag fails.
            System.setOut(new PrintStream(printed, true));
            drag(rows[0].label, rows[1].label); // a drag over the first bucket's row prints one puzzle
        } finally {
            System.setOut(out);
            onRender(() -> panel.remove());
        }
        // Takes the first quoted, comma-ended puzzle in the printed text; its fifth dash part has
        // six digits, the 2n hint digits for three covers.
        Matcher line = Pattern.compile("\"(0-3\\d-\\d-\\d+-\\d{6})\",").matcher(printed.toString());
        assertTrue(printed.toString(), line.find());
        final String puzzle = line.group(1);
        assertTrue(onRender(() -> {
            call("playPuzzle", puzzle);
            return solves(digits(puzzle.split("-")[4]));
        }));
    }
}
