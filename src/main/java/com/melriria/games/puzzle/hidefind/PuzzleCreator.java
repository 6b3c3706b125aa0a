/*
 * Generates hide-and-find puzzle candidates by trying every order and rotation of four covers on
 * Gamer's shared board, then grading each resulting target by its total and distinct icon counts.
 * createWithCovers drives the run. It sweeps table sets and cover sets, and through
 * createPuzzles_All_4 and createPuzzles_4 fills one candidate list per category in puzzleList_4.
 * It then turns the per-category counts into quotas shown on an overlay built by init. Dragging
 * across a quota label calls getOnePuzzleFrom, which prints one unused candidate as a quoted,
 * comma-terminated line and uses isPuzzleSelected to avoid repeats. Every method here writes
 * Gamer's static covers, tableCovers and coverTarget, so each one replaces whatever arrangement
 * Gamer held.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.MyLabel;
import com.melriria.games.puzzle.hidefind.my.Positioner;

import java.util.ArrayList;

/**
 * All state is static. createWithCovers must run before the overlay or getOnePuzzleFrom is used,
 * because it allocates puzzleHints, selectedPuzzles and puzzleIconNumbers and creates each
 * puzzleList_4 entry.
 */
public class PuzzleCreator {

    /**
     * The enumerations index Gamer.tableCovers and Gamer.covers at 0 to 3 directly and require
     * distinct cover values. With 4 that gives 4*3*2*1 = 24 cover orders, each tried with 4^4 =
     * 256 rotations, so 6144 arrangements per pass. Hints encode each value as a single digit.
     */
    public static int NUMBER_OF_COVERS = 4;

    /**
     * Result of the latest createPuzzles_4 call: how many distinct targets it kept, read straight
     * after by createPuzzles_All_4.
     */
    private static int numberOfPuzzles;
    /**
     * Target numbers kept by the latest createPuzzles_4 call, valid from index 0 up to
     * numberOfPuzzles; each call overwrites it.
     */
    private static int[] puzzles = new int[1000];
    /**
     * Number of keys stored in selectedPuzzles. It is never reset, so a repeat is refused across
     * all categories for the whole run.
     */
    private static int selectedPuzzleCounter = 0;

    /**
     * One row per category: {total icons on the target, distinct icons}. A row's index is also its
     * index in puzzle_stages_4, puzzleList_4 and labels.
     */
    private static int puzzle_4_infos[][] = {
            {2, 1},
            {3, 2},
            {3, 1},
            {4, 2},
            {3, 3},
            {5, 2},
            {4, 3},
            {5, 3},
            {6, 2},
            {4, 4},
            {5, 4},
            {6, 3},
            {6, 4},
            {7, 3},
            {7, 4},
            {8, 3},
            {8, 4},
    };

    /**
     * Per category, this first holds the candidate count summed over every table and cover set.
     * Once createWithCovers rescales it, it holds the remaining quota, lowered by each drag.
     */
    private static int[] puzzle_stages_4 = new int[puzzle_4_infos.length];
    /**
     * Candidate strings per category in the form palette-tableSet-coverSet-number-hint;
     * getOnePuzzleFrom removes entries as it hands them out.
     */
    private static ArrayList<String>[] puzzleList_4 = new ArrayList[puzzle_4_infos.length];
    /**
     * Quota labels, one per category; whichLabel also uses their bounds as drag targets.
     */
    private static MyLabel[] labels = new MyLabel[puzzle_4_infos.length];

    /**
     * Builds the overlay: a stretched black image at 0.9 alpha, one label per category, and a
     * stretched transparent image. The transparent image is added last, so scene2d hit-testing
     * finds it above the labels and it receives the pointer.
     */
    private static Group init() {
        Group group = new Group();
        Positioner.Image(group, Generic.blackTexture, 1000.0F, 1000.0F, 0.0F, 0.0F, Scaling.stretch).image.getColor().a = 0.9F;

        for (int i = 0; i < puzzle_4_infos.length; ++i) {
            // Each category's label sits one 50-unit step after the previous one, starting at 50;
            // createWithCovers replaces its text with the quota.
            labels[i] = Positioner.Label(group, Generic.font_abaku, "0", 500.0F, 50.0F, 250.0F, 50 + i * 50, 20.0F, Align.left, Color.WHITE);
        }

        Positioner.Image(group, Generic.emptyTexture, 1000.0F, 1000.0F, 0.0F, 0.0F, Scaling.stretch).image.addListener(new ClickListener() {
            // Label index seen at the previous drag event, or -1 for none, so a label fires once
            // per entry. It is not reset on release, so a new drag that starts on the last label
            // hit does nothing until it leaves that label.
            int previous = -1;

            // Returning true claims the touch, so scene2d keeps sending touchDragged to this
            // listener.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                int ret = PuzzleCreator.whichLabel(x, y);
                // Acts only when the pointer moves onto a different label or off all labels.
                // Entering a label with quota left spends one unit and prints one candidate. E.g.
                // with quota 3, dragging in shows 2 and prints a line, moving inside it prints
                // nothing, and leaving and coming back shows 1.
                if (previous != ret) {
                    if (ret != -1 && PuzzleCreator.puzzle_stages_4[ret] > 0) {
                        PuzzleCreator.puzzle_stages_4[ret] -= 1;
                        PuzzleCreator.labels[ret].setText(String.valueOf(PuzzleCreator.puzzle_stages_4[ret]));
                        PuzzleCreator.getOnePuzzleFrom(ret);
                    }

                    previous = ret;
                }
            }

            // Overrides ClickListener.touchUp without calling super, so no click handling runs on
            // release.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });

        return group;
    }

    /**
     * Returns the first label whose bounds strictly contain (x, y), or -1; a point on an edge
     * counts as outside. The coordinates are compared directly with label positions, so they must
     * be in the labels' coordinate space.
     */
    private static int whichLabel(float x, float y) {
        for (int i = 0; i < puzzle_4_infos.length; i++) {
            if (x > labels[i].label.getX() && x < labels[i].label.getX() + labels[i].label.getWidth() &&
                    y > labels[i].label.getY() && y < labels[i].label.getY() + labels[i].label.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The key joins the first and fourth dash fields, palette and target number, so a target
     * already handed out under another table set, cover set or category is a repeat. A false
     * result also records the key, reserving the target. Hints with fewer than four fields are
     * neither checked nor recorded. E.g. 0-30-2-1234-01231000 gives key 01234.
     */
    private static boolean isPuzzleSelected(String hint) {
        String[] pieces = hint.split("-");
        if (pieces.length >= 4) {
            String onePuzzle = pieces[0] + pieces[3];
            for (int i = 0; i < selectedPuzzleCounter; i++) {
                if (selectedPuzzles[i].equals(onePuzzle)) {
                    return true;
                }
            }

            selectedPuzzles[selectedPuzzleCounter++] = onePuzzle;
        }
        return false;
    }

    /**
     * Draws random candidates from one category until one is new, then prints it and removes it.
     * Each repeat lowers watchDog and stays in the list; the twentieth repeat is removed unprinted
     * and ends the search. An empty list prints nothing, although the caller has already spent the
     * quota.
     */
    private static void getOnePuzzleFrom(int index) {
        int watchDog = 20;
        while (puzzleList_4[index].size() > 0) {
            int r = Misc.getRandomBetween(0, puzzleList_4[index].size() - 1);
            String selected = puzzleList_4[index].get(r);
            // Because of short-circuiting, watchDog drops only on a repeat, and isPuzzleSelected
            // records a new pick here.
            if (!isPuzzleSelected(selected) || (--watchDog <= 0)) {
                // Zero means the loop stopped on the watchdog with a repeat, so nothing is
                // printed.
                if (watchDog > 0) {
                    System.out.println("\"" + selected + "\",");
                }
                puzzleList_4[index].remove(r);
                return;
            }
        }
    }

    private static String puzzleHints[];
    private static String selectedPuzzles[];
    private static int puzzleIconNumbers[];

    /**
     * The arrays must hold every value convertIconsToNumber returns and every recorded key. The
     * loops cover palette 0, table sets 30 to 39 and cover sets 0 to 8, 90 combinations in all,
     * each printed as k/l/ followed by its total.
     */
    public static Group createWithCovers() {
        puzzleIconNumbers = new int[500000];
        puzzleHints = new String[500000];
        selectedPuzzles = new String[5000];

        // Only the lists are recreated; puzzle_stages_4 keeps its values from any earlier call.
        for (int i = 0; i < puzzleList_4.length; ++i) {
            puzzleList_4[i] = new ArrayList<String>();
        }

        int total = 0;
        for (int j = 0; j < 1; ++j) {
            for (int k = 30; k < 40; ++k) {
                for (int l = 0; l < 9; ++l) {
                    // The sets are chosen before each createPuzzles_All_4 call because the
                    // enumeration reads whatever covers and table Gamer holds.
                    Gamer.setCoverSet(l);
                    Gamer.setTableSet(k);
                    System.out.print("" + k + "/" + l + "/");
                    total += createPuzzles_All_4(j, k, l);
                }
            }
        }

        System.out.println(total);

        // The overlay is built after counting so its labels exist before the loop below sets their
        // text.
        Group group = init();

        int sum = 0;
        for (int m = 0; m < puzzle_stages_4.length; ++m) {
            // Turns each count into a share of 2500, plus one so no category reaches zero; integer
            // division truncates. E.g. 500 of 10000 candidates gives 1 + 500 * 2500 / 10000 = 126.
            // A total of zero throws ArithmeticException.
            puzzle_stages_4[m] = (1 + puzzle_stages_4[m] * 2500 / total);
            sum += puzzle_stages_4[m];
            labels[m].setText(String.valueOf(puzzle_stages_4[m]));

            System.out.println("" + puzzle_4_infos[m][0] + '/' + puzzle_4_infos[m][1] + '/' + puzzle_stages_4[m]);
        }
        // On a first call the 17 truncations lose less than 17 in all, so this sum falls between
        // 2501 and 2517.
        System.out.println(sum);

        return group;
    }

    /**
     * Runs the full enumeration once per category, 17 times per call, for the current Gamer sets.
     * Each category's count goes into puzzle_stages_4, and the sum is printed and returned.
     */
    public static int createPuzzles_All_4(int palette, int tableSet, int coverSet) {
        int total = 0;
        for (int i = 0; i < puzzle_4_infos.length; i++) {
            createPuzzles_4(i, puzzle_4_infos[i][0], puzzle_4_infos[i][1], palette, tableSet, coverSet);
            total += numberOfPuzzles;
            puzzle_stages_4[i] += numberOfPuzzles;
        }
        System.out.println(total);
        return total;
    }

    /**
     * Marks target numbers whose icon total and distinct count match the category. It then clears
     * numbers that any cover order shows with all rotations at 0, and appends the survivors,
     * ascending by number, to puzzleList_4[whichList].
     */
    private static void createPuzzles_4(int whichList, int icons, int differentIcons, int palette, int tableSet, int coverSet) {
        for (int i = 0; i < puzzleIconNumbers.length; i++) {
            // Reset on every call so counts from the previous category or set do not carry over.
            puzzleIconNumbers[i] = 0;
        }

        for (int r0 = 0; r0 < NUMBER_OF_COVERS; r0++) {
            for (int r1 = 0; r1 < NUMBER_OF_COVERS; r1++) {
                for (int r2 = 0; r2 < NUMBER_OF_COVERS; r2++) {
                    for (int r3 = 0; r3 < NUMBER_OF_COVERS; r3++) {
                        // Only 1 of each cover.
                        if (r0 != r1 && r0 != r2 && r0 != r3 && r1 != r2 && r1 != r3 && r2 != r3) {
                            for (int o0 = 0; o0 < 4; o0++) {
                                for (int o1 = 0; o1 < 4; o1++) {
                                    for (int o2 = 0; o2 < 4; o2++) {
                                        for (int o3 = 0; o3 < 4; o3++) {
                                            // Cleared before each checkCovers call so every
                                            // arrangement is evaluated by itself.
                                            Gamer.coverTarget.clearIcons(false);
                                            Gamer.tableCovers[0] = r0;
                                            Gamer.tableCovers[1] = r1;
                                            Gamer.tableCovers[2] = r2;
                                            Gamer.tableCovers[3] = r3;
                                            Gamer.covers[0].rotateTo(o0);
                                            Gamer.covers[1].rotateTo(o1);
                                            Gamer.covers[2].rotateTo(o2);
                                            Gamer.covers[3].rotateTo(o3);

                                            Gamer.checkCovers(false);

                                            if (Gamer.coverTarget.getHowmanyIcons() == icons && Gamer.coverTarget.getHowmanyDifferentIcons() == differentIcons) {
                                                int number = Gamer.coverTarget.convertIconsToNumber();
                                                puzzleIconNumbers[number]++;
                                                // Later matches overwrite this hint, so it keeps the
                                                // last arrangement in loop order that reaches the
                                                // number. The eight digits are r0 to r3, then o0 to
                                                // o3.
                                                puzzleHints[number] = String.format("%d%d%d%d%d%d%d%d", r0, r1, r2, r3, o0, o1, o2, o3);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Drop targets that are reachable without rotating any cover
        for (int r0 = 0; r0 < NUMBER_OF_COVERS; r0++) {
            for (int r1 = 0; r1 < NUMBER_OF_COVERS; r1++) {
                for (int r2 = 0; r2 < NUMBER_OF_COVERS; r2++) {
                    for (int r3 = 0; r3 < NUMBER_OF_COVERS; r3++) {
                        if (r0 != r1 && r0 != r2 && r0 != r3 &&
                                r1 != r2 && r1 != r3 &&
                                r2 != r3) {
                            Gamer.coverTarget.clearIcons(false);
                            Gamer.tableCovers[0] = r0;
                            Gamer.tableCovers[1] = r1;
                            Gamer.tableCovers[2] = r2;
                            Gamer.tableCovers[3] = r3;
                            Gamer.covers[0].rotateTo(0);
                            Gamer.covers[1].rotateTo(0);
                            Gamer.covers[2].rotateTo(0);
                            Gamer.covers[3].rotateTo(0);

                            Gamer.checkCovers(false);

                            int number = Gamer.coverTarget.convertIconsToNumber();
                            // Zeroed regardless of category, so a target already visible before
                            // any rotation is never offered.
                            puzzleIconNumbers[number] = 0;
                        }
                    }
                }
            }
        }

        numberOfPuzzles = 0;
        for (int i = 0; i < puzzleIconNumbers.length; i++) {
            if (puzzleIconNumbers[i] > 0) {
                // At most 1000 survivors per call fit in puzzles.
                puzzles[numberOfPuzzles++] = i;
                // E.g. palette 0, table set 30, cover set 2, number 1234 and hint 01231000 give
                // 0-30-2-1234-01231000.
                puzzleList_4[whichList].add(String.format("%d-%d-%d-%d-%s", palette, tableSet, coverSet, i, puzzleHints[i]));
            }
        }
    }

    /**
     * Parallel lists for getRandomTarget: okHints at i is the hint for okNumbers at i. Both are
     * cleared at the start of each call.
     */
    private static ArrayList<Integer> okNumbers = new ArrayList<Integer>();
    private static ArrayList<String> okHints = new ArrayList<String>();


    /**
     * Keeps one arrangement per target number with the requested icon counts for the current Gamer
     * sets. It drops numbers reachable without rotation and returns a random survivor as
     * number-hint, or null if none is left.
     */
    public static String getRandomTarget(int howManyIcons, int howManyDifferent) {
        okNumbers.clear();
        okHints.clear();

        for (int r0 = 0; r0 < NUMBER_OF_COVERS; r0++) {
            for (int r1 = 0; r1 < NUMBER_OF_COVERS; r1++) {
                for (int r2 = 0; r2 < NUMBER_OF_COVERS; r2++) {
                    for (int r3 = 0; r3 < NUMBER_OF_COVERS; r3++) {
                        // Only 1 of each cover.
                        if (r0 != r1 && r0 != r2 && r0 != r3 && r1 != r2 && r1 != r3 && r2 != r3) {
                            for (int o0 = 0; o0 < 4; o0++) {
                                for (int o1 = 0; o1 < 4; o1++) {
                                    for (int o2 = 0; o2 < 4; o2++) {
                                        for (int o3 = 0; o3 < 4; o3++) {
                                            Gamer.coverTarget.clearIcons(false);
                                            Gamer.tableCovers[0] = r0;
                                            Gamer.tableCovers[1] = r1;
                                            Gamer.tableCovers[2] = r2;
                                            Gamer.tableCovers[3] = r3;
                                            Gamer.covers[0].rotateTo(o0);
                                            Gamer.covers[1].rotateTo(o1);
                                            Gamer.covers[2].rotateTo(o2);
                                            Gamer.covers[3].rotateTo(o3);

                                            Gamer.checkCovers(false);

                                            if (Gamer.coverTarget.getHowmanyIcons() == howManyIcons && Gamer.coverTarget.getHowmanyDifferentIcons() == howManyDifferent) {
                                                int number = Gamer.coverTarget.convertIconsToNumber();
                                                // Keeps the first arrangement in loop order for each
                                                // number, whereas createPuzzles_4 keeps the last.
                                                if (okNumbers.indexOf(number) < 0) {
                                                    okNumbers.add(number);
                                                    okHints.add(String.format("%d-%d%d%d%d%d%d%d%d", number, r0, r1, r2, r3, o0, o1, o2, o3));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Drop targets that are reachable without rotating any cover
        for (int r0 = 0; r0 < NUMBER_OF_COVERS; r0++) {
            for (int r1 = 0; r1 < NUMBER_OF_COVERS; r1++) {
                for (int r2 = 0; r2 < NUMBER_OF_COVERS; r2++) {
                    for (int r3 = 0; r3 < NUMBER_OF_COVERS; r3++) {
                        if (r0 != r1 && r0 != r2 && r0 != r3 &&
                                r1 != r2 && r1 != r3 &&
                                r2 != r3) {
                            Gamer.coverTarget.clearIcons(false);
                            Gamer.tableCovers[0] = r0;
                            Gamer.tableCovers[1] = r1;
                            Gamer.tableCovers[2] = r2;
                            Gamer.tableCovers[3] = r3;
                            Gamer.covers[0].rotateTo(0);
                            Gamer.covers[1].rotateTo(0);
                            Gamer.covers[2].rotateTo(0);
                            Gamer.covers[3].rotateTo(0);

                            Gamer.checkCovers(false);
                            int number = Gamer.coverTarget.convertIconsToNumber();
                            int index = okNumbers.indexOf(number);
                            if (index >= 0) {
                                // Because index is an int, List.remove(int) removes by position
                                // rather than by equal Integer value. Both lists are trimmed
                                // together to stay parallel.
                                okNumbers.remove(index);
                                okHints.remove(index);
                            }
                        }
                    }
                }
            }
        }

        if (okNumbers.size() > 0) {
            System.out.println("Puzzles : " + okNumbers.size());
            int r = Misc.getRandomBetween(0, okNumbers.size() - 1);
            return (okHints.get(r));
        }

        return null;
    }

    /**
     * No randomness is involved: this returns the first arrangement in loop order whose target
     * equals number, formatted as number-hint. If that first match has every rotation at 0, it
     * returns null without searching further. Null also means no arrangement reaches number.
     */
    public static String getRandomTarget(int number) {
        for (int r0 = 0; r0 < NUMBER_OF_COVERS; r0++) {
            for (int r1 = 0; r1 < NUMBER_OF_COVERS; r1++) {
                for (int r2 = 0; r2 < NUMBER_OF_COVERS; r2++) {
                    for (int r3 = 0; r3 < NUMBER_OF_COVERS; r3++) {
                        // Only 1 of each cover.
                        if (r0 != r1 && r0 != r2 && r0 != r3 && r1 != r2 && r1 != r3 && r2 != r3) {
                            for (int o0 = 0; o0 < 4; o0++) {
                                for (int o1 = 0; o1 < 4; o1++) {
                                    for (int o2 = 0; o2 < 4; o2++) {
                                        for (int o3 = 0; o3 < 4; o3++) {
                                            Gamer.coverTarget.clearIcons(false);
                                            Gamer.tableCovers[0] = r0;
                                            Gamer.tableCovers[1] = r1;
                                            Gamer.tableCovers[2] = r2;
                                            Gamer.tableCovers[3] = r3;
                                            Gamer.covers[0].rotateTo(o0);
                                            Gamer.covers[1].rotateTo(o1);
                                            Gamer.covers[2].rotateTo(o2);
                                            Gamer.covers[3].rotateTo(o3);

                                            Gamer.checkCovers(false);

                                            int gotNumber = Gamer.coverTarget.convertIconsToNumber();
                                            if (gotNumber == number) {
                                                if (o0 == 0 && o1 == 0 && o2 == 0 && o3 == 0) {
                                                    return (null);
                                                }
                                                return (String.format("%d-%d%d%d%d%d%d%d%d", number, r0, r1, r2, r3, o0, o1, o2, o3));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

}
