/*
 * Builds a pool of puzzles for the three-cover layout by brute force, then hands them out through
 * a tally screen. createWithCovers pairs table sets 30–39 with cover sets 0–8. For each pair,
 * createPuzzles_All_4 runs createPuzzles_4 once per icon-count category, which drives the shared
 * static Gamer state through every cover order and rotation and files each reachable target as a
 * "misc-tableSet-coverSet-target-hint" string. The category counts are scaled into quotas shown on
 * labels. Dragging across a label spends one unit of its quota and prints one randomly drawn
 * puzzle, skipping targets already printed.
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

public class PuzzleCreator_3 {
    /**
     * The enumeration loops pick three distinct cover indices below this value and fill
     * tableCovers[0..2]; at 3 that gives the 6 orderings of covers 0–2.
     */
    public static int NUMBER_OF_COVERS = 3;

    /**
     * Hit count per target number for the category being built; targets index it directly, so each
     * must be below the 500000 length set in createWithCovers.
     */
    private static int[] puzzleIconNumbers;
    /**
     * Hint digits i,j,k (cover order) then l,m,n (rotations); a later layout with the same target
     * overwrites the earlier hint.
     */
    private static String[] puzzleHints;
    private static int[] puzzles = new int[1000];
    /**
     * Count left by the last createPuzzles_4 call; it must be read before the next call resets it.
     */
    private static int numberOfPuzzles;

    private static String[] selectedPuzzles;
    private static int selectedPuzzleCounter = 0;

    /**
     * Each row is {icon count, distinct icon count}, so {3,2} takes targets with exactly three
     * icons of two kinds; the row index also selects the stage, list and label.
     */
    private static int[][] puzzle_4_infos = { {2,1},{3,2},{3,1},{4,2},{3,3},{5,2},{4,3},{5,3},{6,2},{6,3}};

    /**
     * Holds summed target counts per category during enumeration, then the scaled quota that drags
     * spend.
     */
    private static int[] puzzle_stages_4 = new int[puzzle_4_infos.length];

    private static ArrayList<String>[] puzzleList_4 = new ArrayList[puzzle_4_infos.length];

    private static MyLabel[] labels = new MyLabel[puzzle_4_infos.length];

    /**
     * Uses strict comparisons, so a point exactly on a label edge misses; returns the first
     * category whose label contains the point, else -1. It needs init to have created every label.
     */
    private static int whichLabel(float x, float y) {
        boolean isInside;

        for (int i = 0; i < puzzle_4_infos.length; i++) {
            isInside = false;
            if (x > labels[i].label.getX() && x < labels[i].label.getX() + labels[i].label.getWidth())
                if (y > labels[i].label.getY() && y < labels[i].label.getY() + labels[i].label.getHeight())
                    isInside = true;

            if (isInside)
                return i;
        }


        return -1;
    }

    /**
     * The transparent image is added last, so as the topmost child it is hit first, and its
     * listener gets drags over the whole area, labels included.
     */
    private static Group init() {
        Group groupBlock = new Group();

        Positioner.Image(groupBlock, Generic.blackTexture, 1000, 1000, 0, 0, Scaling.stretch).image.getColor().a = 0.9f;

        for (int i = 0; i < puzzle_4_infos.length; i++) {
            labels[i] = Positioner.Label(groupBlock, Generic.font_abaku, "0", 500, 50, 250, 50 + i * 50, 20, Align.left, Color.WHITE);
        }

        ClickListener myClickListener = new ClickListener() {
            // Category under the finger at the last drag, so a label is spent once per entry
            // rather than on every move inside it. It survives touchUp, so a new drag that starts
            // on the same label does nothing until the finger leaves and returns.
            int previous = -1;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so the drag events for that pointer reach this
                // listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                int which = whichLabel(x, y);
                if (previous != which) {
                    if ((which != -1) && (puzzle_stages_4[which] > 0)) {
                        puzzle_stages_4[which]--;
                        labels[which].setText(String.valueOf(puzzle_stages_4[which]));
                        getOnePuzzleFrom(which);
                    }

                    previous = which;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        };

        Positioner.Image(groupBlock, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch).image.addListener(myClickListener);

        return groupBlock;
    }

    private static boolean isPuzzleSelected(String puzzle) {
        // The key joins field 0 (misc) with field 3 (target), so the same target from another
        // table or cover set counts as a repeat: "0-30-2-1234-120301" gives "01234". A new key is
        // recorded at once, so this call also marks the puzzle used; it returns true only for a
        // repeat.
        String[] ps = puzzle.split("-");

        boolean isSame = false;

        if (ps.length >= 4) {
            String cover = ps[0] + ps[3];

            for (int i = 0; i < selectedPuzzleCounter; i++) {
                if (selectedPuzzles[i].equals(cover)) {
                    isSame = true;
                    break;
                }
            }

            if (!isSame) {
                selectedPuzzles[selectedPuzzleCounter++] = cover;
            }
        }

        return isSame;
    }

    /**
     * Takes one entry at a random index from 0 to size-1. A repeat stays in the list and is
     * redrawn, up to 20 picks in all. If the 20th pick is still a repeat, counter reaches 0 and
     * that entry is dropped unprinted. An empty list changes nothing.
     */
    private static void getOnePuzzleFrom(int which) {
        String puzzle;
        int randomPuzzle;

        int counter = 20;

        while (puzzleList_4[which].size() > 0) {

            randomPuzzle = Misc.getRandomBetween(0, puzzleList_4[which].size() - 1);
            puzzle = puzzleList_4[which].get(randomPuzzle);

            // retry a limited number of times while the picked target was already selected
            if (isPuzzleSelected(puzzle) && --counter > 0)
                continue;

            // counter is positive only when the final pick was new; the puzzle is printed in
            // quotes with a trailing comma.
            if (counter > 0)
                System.out.println("\"" + puzzle + "\",");

            puzzleList_4[which].remove(randomPuzzle);
            return;
        }
    }

    /**
     * The k loop runs once, so misc is always 0. Gamer is switched to each of the 90 table/cover
     * pairs before createPuzzles_All_4 reads its live state.
     */
    public static Group createWithCovers() {
        puzzleIconNumbers = new int[500000];
        puzzleHints = new String[500000];

        selectedPuzzles = new String[5000];


        for (int i = 0; i < puzzleList_4.length; i++) {
            puzzleList_4[i] = new ArrayList<String>();
        }

        int total = 0;

        for (int k = 0; k < 1; k++) {
            for (int i = 30; i < 40; i++) {
                for (int j = 0; j < 9; j++) {
                    Gamer.setCoverSet(j);
                    Gamer.setTableSet(i);
                    System.out.print(i + "/" + j + "/");
                    total += createPuzzles_All_4(k, i, j);
                }
            }
        }

        System.out.println(total);

        Group groupBlock = init();

        int boyut = 0;

        for (int i = 0; i < puzzle_4_infos.length; i++) {

            // Takes an integer share of 350 plus one, so no quota is 0: 1000 of 7000 gives
            // 1000*350/7000+1 = 51. Starting from zeroed counts, each floor loses under 1, so
            // boyut is between 351 and 360.
            puzzle_stages_4[i] = puzzle_stages_4[i] * 350 / total + 1;

            boyut += puzzle_stages_4[i];

            labels[i].setText(String.valueOf(puzzle_stages_4[i]));

            System.out.println(puzzle_4_infos[i][0] + "/" + puzzle_4_infos[i][1] + "/" + puzzle_stages_4[i]);
        }

        System.out.println(boyut);

        return groupBlock;
    }

    /**
     * Each createPuzzles_4 call leaves its count in numberOfPuzzles, which is added to the total
     * and to that category's stage before the next call overwrites it. The lists are appended to,
     * so entries from every table/cover pair pile up.
     */
    public static int createPuzzles_All_4(int misc, int tableSet, int coverSet) {
        int total = 0;

        for (int i = 0; i < puzzle_4_infos.length; i++) {
            createPuzzles_4(i, puzzle_4_infos[i][0], puzzle_4_infos[i][1], misc, tableSet, coverSet);

            total += numberOfPuzzles;

            puzzle_stages_4[i] += numberOfPuzzles;
        }

        System.out.println(total);

        return total;

    }

    /**
     * Tries 6 orders × 64 rotation triples = 384 layouts and counts the targets whose icon totals
     * match the category. It then drops the targets an unrotated layout yields and appends the
     * rest in ascending target order.
     */
    private static void createPuzzles_4(int where, int howmanyIcons, int howmanyDiffIcons, int misc, int tableSet, int coverSet) {

        for (int i = 0; i < puzzleIconNumbers.length; i++) {
            puzzleIconNumbers[i] = 0;
        }

        for (int i = 0; i < NUMBER_OF_COVERS; i++) {
            for (int j = 0; j < NUMBER_OF_COVERS; j++) {
                for (int k = 0; k < NUMBER_OF_COVERS; k++) {
                    if (i != j && i != k && j != k) {

                        for (int l = 0; l < 4; l++) {
                            for (int m = 0; m < 4; m++) {
                                for (int n = 0; n < 4; n++) {

                                    Gamer.coverTarget.clearIcons(false);
                                    Gamer.tableCovers[0] = i;
                                    Gamer.tableCovers[1] = j;
                                    Gamer.tableCovers[2] = k;

                                    Gamer.covers[0].rotateTo(l);
                                    Gamer.covers[1].rotateTo(m);
                                    Gamer.covers[2].rotateTo(n);

                                    Gamer.checkCovers(false);

                                    if (Gamer.coverTarget.getHowmanyIcons() == howmanyIcons) {
                                        if (Gamer.coverTarget.getHowmanyDifferentIcons() == howmanyDiffIcons) {
                                            int target = Gamer.coverTarget.convertIconsToNumber();

                                            puzzleIconNumbers[target] += 1;
                                            puzzleHints[target] = String.format("%d%d%d%d%d%d", i, j, k, l, m, n);
                                        }
                                    }

                                }
                            }
                        }

                    }
                }
            }
        }

        //sadece 0 0 0 yapan tokenları 0 yapmak için :
        for (int i = 0; i < NUMBER_OF_COVERS; i++) {
            for (int j = 0; j < NUMBER_OF_COVERS; j++) {
                for (int k = 0; k < NUMBER_OF_COVERS; k++) {
                    if (i != j && i != k && j != k) {


                        Gamer.coverTarget.clearIcons(false);
                        Gamer.tableCovers[0] = i;
                        Gamer.tableCovers[1] = j;
                        Gamer.tableCovers[2] = k;

                        Gamer.covers[0].rotateTo(0);
                        Gamer.covers[1].rotateTo(0);
                        Gamer.covers[2].rotateTo(0);

                        Gamer.checkCovers(false);

                        int target = Gamer.coverTarget.convertIconsToNumber();

                        // Dropped whatever its category; zeroing a target that was never counted
                        // has no effect.
                        puzzleIconNumbers[target] = 0;

                    }
                }
            }
        }

        numberOfPuzzles = 0;
        for (int i = 0; i < puzzleIconNumbers.length; i++) {
            if (puzzleIconNumbers[i] > 0){
                puzzles[numberOfPuzzles] = i;
                // For example, misc 0, table set 30, cover set 2, target 1234 and hint 120301 give
                // "0-30-2-1234-120301"; the dashes are what isPuzzleSelected splits on.
                puzzleList_4[where].add(String.format("%d-%d-%d-%d-%s",misc,tableSet,coverSet, i, puzzleHints[i]));
                numberOfPuzzles++;
            }
        }

    }


    /**
     * Deterministic: scans the layouts in loop order and returns the first match that is not
     * all-zero rotation, as "target-ijklmn", or null if none matches. Gamer is left holding the
     * last layout tried.
     */
    public static String getRandomTarget(int howManyIcon, int howManyDifferentIcon) {
        for (int i = 0; i < NUMBER_OF_COVERS; i++) {
            for (int j = 0; j < NUMBER_OF_COVERS; j++) {
                for (int k = 0; k < NUMBER_OF_COVERS; k++) {
                    if (i != j && i != k && j != k) {

                        for (int l = 0; l < 4; l++) {
                            for (int m = 0; m < 4; m++) {
                                for (int n = 0; n < 4; n++) {

                                    Gamer.coverTarget.clearIcons(false);
                                    Gamer.tableCovers[0] = i;
                                    Gamer.tableCovers[1] = j;
                                    Gamer.tableCovers[2] = k;

                                    Gamer.covers[0].rotateTo(l);
                                    Gamer.covers[1].rotateTo(m);
                                    Gamer.covers[2].rotateTo(n);

                                    Gamer.checkCovers(false);

                                    if (Gamer.coverTarget.getHowmanyIcons() == howManyIcon) {
                                        if (Gamer.coverTarget.getHowmanyDifferentIcons() == howManyDifferentIcon) {
                                            if (l != 0 || m != 0 || n != 0)
                                                return String.format("%d-%d%d%d%d%d%d", Gamer.coverTarget.convertIconsToNumber(), i, j, k, l, m, n);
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

    /**
     * Stops at the first layout that produces this target and returns "target-ijklmn", e.g.
     * "57-102300". If that first hit has all rotations 0, it returns null even when a later
     * rotated layout would match.
     */
    public static String getRandomTarget(int target) {
        for (int i = 0; i < NUMBER_OF_COVERS; i++) {
            for (int j = 0; j < NUMBER_OF_COVERS; j++) {
                for (int k = 0; k < NUMBER_OF_COVERS; k++) {
                    if (i != j && i != k && j != k) {

                        for (int l = 0; l < 4; l++) {
                            for (int m = 0; m < 4; m++) {
                                for (int n = 0; n < 4; n++) {

                                    Gamer.coverTarget.clearIcons(false);
                                    Gamer.tableCovers[0] = i;
                                    Gamer.tableCovers[1] = j;
                                    Gamer.tableCovers[2] = k;

                                    Gamer.covers[0].rotateTo(l);
                                    Gamer.covers[1].rotateTo(m);
                                    Gamer.covers[2].rotateTo(n);

                                    Gamer.checkCovers(false);

                                    int input = Gamer.coverTarget.convertIconsToNumber();

                                    if (input == target) {
                                        if (l != 0 || m != 0 || n != 0) {
                                            return String.format("%d-%d%d%d%d%d%d", input, i, j, k, l, m, n);
                                        } else {
                                            return null;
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
