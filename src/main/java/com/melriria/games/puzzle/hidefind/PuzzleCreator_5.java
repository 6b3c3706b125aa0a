/*
 * Generates puzzle pools for the five-cover layout. createWithCovers pairs table sets 0–8 with
 * cover sets 0–8. For each pair, createPuzzles_4 enumerates every cover order and rotation through
 * the shared static Gamer state and files the matching targets per category. The counts become
 * quotas on a label screen where dragging over a label draws one random puzzle from that category
 * and prints it, skipping targets already printed.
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

public class PuzzleCreator_5 {
    /**
     * The loops take five distinct cover indices below this value, so at 5 every order of covers
     * 0–4 is tried.
     */
    public static int NUMBER_OF_COVERS = 5;

    /**
     * Per-target hit counts indexed by convertIconsToNumber; targets must stay below the 600000
     * length allocated in createWithCovers.
     */
    private static int[] puzzleIconNumbers;
    /**
     * Ten hint digits per target, five cover indices then five rotations, taken from the last
     * matching layout.
     */
    private static String[] puzzleHints;
    private static int[] puzzles = new int[10000];
    private static int numberOfPuzzles;

    private static String[] selectedPuzzles;
    private static int selectedPuzzleCounter = 0;

    /**
     * 17 categories as {icon count, distinct icon count}, reaching eight icons of four kinds; each
     * index also picks a stage, a list and a label row.
     */
    private static int[][] puzzle_4_infos = { {2,1},{3,2},{3,1},{4,2},{3,3},{5,2},{4,3},{5,3},{6,2},{4,4},{5,4},{6,3},{6,4},{7,3},{7,4},{8,3},{8,4}};

    private static int[] puzzle_stages_4 = new int[puzzle_4_infos.length];

    private static ArrayList<String>[] puzzleList_4 = new ArrayList[puzzle_4_infos.length];

    private static MyLabel[] labels = new MyLabel[puzzle_4_infos.length];

    /**
     * Returns the first label whose bounds strictly contain the point, or -1; it needs init to
     * have run.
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

    private static Group init() {
        Group groupBlock = new Group();

        Positioner.Image(groupBlock, Generic.blackTexture, 1000, 1000, 0, 0, Scaling.stretch).image.getColor().a = 0.9f;

        for (int i = 0; i < puzzle_4_infos.length; i++) {
            labels[i] = Positioner.Label(groupBlock, Generic.font_abaku, "0", 500, 50, 250, 50 + i * 50, 20, Align.left, Color.WHITE);
        }

        ClickListener myClickListener = new ClickListener() {
            // Last category under the finger, so each label is spent once per entry rather than
            // once per drag event.
            int previous = -1;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                int which = whichLabel(x, y);
                if (previous != which) {
                    // A spent quota or the gap between labels (-1) skips the draw, but previous
                    // still moves.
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
        // ps[3] is read without a length check; strings from createPuzzles_4 always have five
        // dash-separated fields because every number in them is non-negative. The key is misc
        // followed by target.
        String[] ps = puzzle.split("-");

        boolean isSame = false;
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

        return isSame;
    }

    /**
     * Picks repeat until a new key appears or 20 picks are used. On the 20th repeat, counter is 0
     * and the last pick is removed without being printed. Exactly one entry leaves a non-empty
     * list.
     */
    private static void getOnePuzzleFrom(int which) {
        String puzzle;
        int randomPuzzle;

        int counter = 20;

        if (puzzleList_4[which].isEmpty())
            return;

        // retry a limited number of times while the picked target was already selected
        do {

            randomPuzzle = Misc.getRandomBetween(0, puzzleList_4[which].size() - 1);
            puzzle = puzzleList_4[which].get(randomPuzzle);
        }
        while (isPuzzleSelected(puzzle) && --counter > 0);

        // Printed only when the last pick was new.
        if (counter > 0)
            System.out.println("\"" + puzzle + "\",");

        puzzleList_4[which].remove(randomPuzzle);
    }

    /**
     * misc stays 0; each of the 81 table/cover pairs reruns the full enumeration after Gamer is
     * switched to it.
     */
    public static Group createWithCovers() {
        puzzleIconNumbers = new int[600000];
        puzzleHints = new String[600000];

        selectedPuzzles = new String[5000];


        for (int i = 0; i < puzzleList_4.length; i++) {
            puzzleList_4[i] = new ArrayList<String>();
        }

        int total = 0;

        for (int k = 0; k < 1; k++) {
            for (int i = 0; i < 9; i++) {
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

            // Share of 500 plus one: 300 of 6000 gives 300*500/6000+1 = 26. Starting from zeroed
            // counts, each of the 17 floors loses under 1, so boyut lands in 501–517.
            puzzle_stages_4[i] = puzzle_stages_4[i] * 500 / total + 1;

            boyut += puzzle_stages_4[i];

            labels[i].setText(String.valueOf(puzzle_stages_4[i]));

            System.out.println(puzzle_4_infos[i][0] + "/" + puzzle_4_infos[i][1] + "/" + puzzle_stages_4[i]);
        }

        System.out.println(boyut);

        return groupBlock;
    }

    /**
     * Adds each category's numberOfPuzzles to its stage and to the total, reading it right after
     * each createPuzzles_4 call.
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
     * 120 cover orders × 1024 rotation sets = 122880 layouts per category, run 17 times per
     * table/cover pair.
     */
    private static void createPuzzles_4(int where, int howmanyIcons, int howmanyDiffIcons, int misc, int tableSet, int coverSet) {

        // Counts left by the previous category would otherwise carry over, so all 600000 entries
        // are cleared.
        for (int i = 0; i < puzzleIconNumbers.length; i++) {
            puzzleIconNumbers[i] = 0;
        }

        for (int i = 0; i < NUMBER_OF_COVERS; i++) {
            for (int j = 0; j < NUMBER_OF_COVERS; j++) {
                for (int k = 0; k < NUMBER_OF_COVERS; k++) {
                    for (int l = 0; l < NUMBER_OF_COVERS; l++) {
                        for (int m = 0; m < NUMBER_OF_COVERS; m++) {
                            if (i != j && i != k && i != l && i != m && j != k && j != l && j != m && k != l && k != m && l != m) {

                                for (int n = 0; n < 4; n++) {
                                    for (int o = 0; o < 4; o++) {
                                        for (int p = 0; p < 4; p++) {
                                            for (int q = 0; q < 4; q++) {
                                                for (int r = 0; r < 4; r++) {

                                                    Gamer.coverTarget.clearIcons(false);
                                                    Gamer.tableCovers[0] = i;
                                                    Gamer.tableCovers[1] = j;
                                                    Gamer.tableCovers[2] = k;
                                                    Gamer.tableCovers[3] = l;
                                                    Gamer.tableCovers[4] = m;

                                                    Gamer.covers[0].rotateTo(n);
                                                    Gamer.covers[1].rotateTo(o);
                                                    Gamer.covers[2].rotateTo(p);
                                                    Gamer.covers[3].rotateTo(q);
                                                    Gamer.covers[4].rotateTo(r);

                                                    Gamer.checkCovers(false);

                                                    if (Gamer.coverTarget.getHowmanyIcons() == howmanyIcons) {
                                                        if (Gamer.coverTarget.getHowmanyDifferentIcons() == howmanyDiffIcons) {
                                                            // Used as an index into the 600000-entry arrays, so
                                                            // it must stay below that length.
                                                            int target = Gamer.coverTarget.convertIconsToNumber();

                                                            puzzleIconNumbers[target] += 1;
                                                            puzzleHints[target] = String.format("%d%d%d%d%d%d%d%d%d%d", i, j, k, l, m, n, o, p, q, r);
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
            }
        }

        //sadece 0 0 0 yapan tokenları 0 yapmak için :
        for (int i = 0; i < NUMBER_OF_COVERS; i++) {
            for (int j = 0; j < NUMBER_OF_COVERS; j++) {
                for (int k = 0; k < NUMBER_OF_COVERS; k++) {
                    for (int l = 0; l < NUMBER_OF_COVERS; l++) {
                        for (int m = 0; m < NUMBER_OF_COVERS; m++) {
                            if (i != j && i != k && i != l && i != m && j != k && j != l && j != m && k != l && k != m && l != m) {


                                Gamer.coverTarget.clearIcons(false);
                                Gamer.tableCovers[0] = i;
                                Gamer.tableCovers[1] = j;
                                Gamer.tableCovers[2] = k;
                                Gamer.tableCovers[3] = l;
                                Gamer.tableCovers[4] = m;

                                Gamer.covers[0].rotateTo(0);
                                Gamer.covers[1].rotateTo(0);
                                Gamer.covers[2].rotateTo(0);
                                Gamer.covers[3].rotateTo(0);
                                Gamer.covers[4].rotateTo(0);

                                Gamer.checkCovers(false);

                                int target = Gamer.coverTarget.convertIconsToNumber();

                                // Any target that an unrotated order reaches is removed,
                                // regardless of category.
                                puzzleIconNumbers[target] = 0;

                            }
                        }
                    }
                }
            }
        }

        numberOfPuzzles = 0;
        for (int i = 0; i < puzzleIconNumbers.length; i++) {
            if (puzzleIconNumbers[i] > 0){
                puzzles[numberOfPuzzles] = i;
                // The hint has ten digits, e.g. "0-4-7-1234-0123412030" for covers 0,1,2,3,4 with
                // rotations 1,2,0,3,0.
                puzzleList_4[where].add(String.format("%d-%d-%d-%d-%s",misc,tableSet,coverSet, i, puzzleHints[i]));
                numberOfPuzzles++;
            }
        }

    }
}
