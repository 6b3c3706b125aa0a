/*
 * Generates hide-and-find puzzles by exhaustive search, then lets an operator draw a balanced
 * sample on a drag-driven tally screen. createWithCovers sets each table set and cover set on
 * Gamer and calls createPuzzles_All_4, which runs createPuzzles_4 once per {icon count, distinct
 * count} row. Each pass drives Gamer's shared covers through every layout, records matching target
 * numbers, drops those reachable with no rotation, and appends "rep-tableSet-coverSet-target-hint"
 * entries to that row's list. Row totals become quotas on labels built by init, and dragging onto
 * a label spends one unit and prints one not-yet-chosen entry. All state is static, so generation
 * must finish before any drag selection.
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

public class PuzzleCreator_6
{
    /**
     * Range of cover indices each of the six slots may take; with the distinct-cover check, 6
     * gives 6! = 720 cover orders per search.
     */
    public static int NUMBER_OF_COVERS=6;

    private static int[] puzzleIconNumbers; // counts how many times each target icon arrangement is created
    /**
     * Result channel of createPuzzles_4: set at the end of each pass and read by
     * createPuzzles_All_4 right after, so it only ever holds the latest pass's count.
     */
    private static int numberOfPuzzles; // number of found puzzles
    /**
     * Filled from index 0 by each createPuzzles_4 pass, overwriting the previous pass; a pass
     * finding more than 10000 targets would overflow it.
     */
    private static int[] puzzles=new int[10000]; // puzzle numbers
    private static String[] puzzleHints; // solving hints for each puzzle (how the covers are arranged/rotated)


    /**
     * Must run before the returned group is used, since it fills the lists and stage counts the
     * drag handler consumes; it runs 90 set combinations (10 table sets × 9 cover sets), each
     * searching every layout once per row.
     */
    public static Group createWithCovers()
    {
        int totalPuzzles;

        // Both arrays are indexed by the target number from convertIconsToNumber, which must stay
        // below 600000; selectedPuzzles caps distinct picks at 5000.
        puzzleIconNumbers = new int[600000];
        puzzleHints = new String[600000];
        selectedPuzzles=new String[5000];

        // Lists are rebuilt per run, and entries from every set combination accumulate in the same
        // per-row list.
        for (int i=0;i<puzzleList_4.length;i++) puzzleList_4[i]=new ArrayList<String>();

        totalPuzzles = 0;
        // rep only takes 0, yet it is still written into each entry and forms part of the
        // duplicate key.
        for (int rep=0;rep<1;rep++)
        {
            for (int tableSet=0;tableSet<10;tableSet++)
            {
                for (int coverSet=0;coverSet<9;coverSet++)
                {
                    // The sets go on Gamer before generating because createPuzzles_4 evaluates
                    // layouts through Gamer's shared state.
                    Gamer.setCoverSet(coverSet);
                    Gamer.setTableSet(tableSet);
                    System.out.print(tableSet+"/"+coverSet+"/");
                    totalPuzzles += createPuzzles_All_4(rep,tableSet,coverSet);
                }
            }
        }
        System.out.println(totalPuzzles);

        Group puzzleResultsGroup = init();

        int puzzleCounter=0;
        for (int i=0;i<puzzle_stages_4.length;i++)
        {
            // Scales a row's raw count to its share of about 2500 picks, plus one so no row gets
            // 0: 500 of 10000 found gives 500*2500/10000+1 = 126. Integer division throws if
            // totalPuzzles is 0, and a count above about 859000 overflows the int product.
            int quota = puzzle_stages_4[i] * 2500 / totalPuzzles +1;
            // From here puzzle_stages_4 holds quotas, not counts; the drag handler decrements
            // these.
            puzzle_stages_4[i]=quota;
            puzzleCounter+=quota;
            labels[i].setText(String.valueOf(quota));
            System.out.println(puzzle_4_infos[i][0] + "/" + puzzle_4_infos[i][1] + "/" + quota);
        }
        // Sum of all quotas, about 2500 plus up to one extra per row.
        System.out.println(puzzleCounter);

        return puzzleResultsGroup;
    }

    /**
     * Runs one pass per row in puzzle_4_infos order and reads numberOfPuzzles immediately after
     * each, before the next pass overwrites it; rep, tableSet and coverSet are only copied into
     * entries, so the caller must already have set Gamer's sets.
     */
    public static int createPuzzles_All_4(int rep,int tableSet,int coverSet)
    {
        int totalPuzzles=0;

        for (int i=0;i<puzzle_4_infos.length;i++)
        {
            createPuzzles_4(i,puzzle_4_infos[i][0], puzzle_4_infos[i][1],rep,tableSet,coverSet);
            totalPuzzles+=numberOfPuzzles;
            // Not reset here, so each row accumulates across all set combinations while the return
            // value covers only this one.
            puzzle_stages_4[i]+=numberOfPuzzles;
        }
        System.out.println(totalPuzzles);
        return totalPuzzles;
    }

    /**
     * Each row is {icon count, distinct icon count}, e.g. {4,2} is four icons of two kinds; the
     * row index also indexes labels, puzzle_stages_4 and puzzleList_4.
     */
    private static int[][] puzzle_4_infos = { // number_of_icons * number_of_different_icons
            {2,1},{3,2},{3,1},{4,2},{3,3},{5,2},{4,3},{5,3},{6,2},{4,4},{5,4},{6,3},{6,4},{7,3},{7,4},{8,3},{8,4}
    };

    private static MyLabel[] labels = new MyLabel[puzzle_4_infos.length];
    private static int[] puzzle_stages_4 = new int[puzzle_4_infos.length];
    /**
     * Raw generic array; each slot is replaced by createWithCovers before use.
     */
    private static ArrayList<String>[] puzzleList_4 = new ArrayList[puzzle_4_infos.length]; // will have the puzzle list of puzzle_types

    private static Group init()
    {
        Group g = new Group();
        // Backdrop at 90% opacity behind the labels.
        Positioner.Image(g, Generic.blackTexture, 1000, 1000, 0, 0, Scaling.stretch).image.getColor().a = 0.9f;

        for (int i=0;i<puzzle_4_infos.length;i++)
            labels[i] = Positioner.Label(g, Generic.font_abaku, "0", 500, 50,
                    250, 50+i*50, 20, Align.left, Color.WHITE);

        // A transparent full-size image added last lies above the labels and gets the input;
        // touchDown returns true so the drags that follow reach this listener.
        Positioner.Image(g, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch).image.addListener(new ClickListener(){
            // Remembers the label last under the pointer so one pass across a label spends only
            // one unit; leaving to empty space sets -1 so re-entering spends again. touchUp does
            // not reset it, so a new drag starting on the last label counts only after leaving it.
            int previous=-1;
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {return true; }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {}
            @Override public void touchDragged(InputEvent event, float x, float y, int pointer) {
                int which = whichLabel(x,y);
                if (previous!=which)
                {
                    // A label with an exhausted quota is skipped, but previous still moves to it.
                    if (which!=-1 && puzzle_stages_4[which]>0)
                    {
                        puzzle_stages_4[which]--;
                        labels[which].setText(String.valueOf(puzzle_stages_4[which]));
                        // The quota is spent even if the row's list is empty and nothing gets
                        // printed.
                        getOnePuzzleFrom(which);
                    }
                    previous=which;
                }
            }
        });

        return g;
    }

    /**
     * Strict-bounds hit test returning the first row containing the point, or -1.
     */
    private static int whichLabel(float x, float y)
    {
        for (int i=0;i<puzzle_4_infos.length;i++)
        {
            if (x>labels[i].label.getX() && x<labels[i].label.getX()+labels[i].label.getWidth() &&
                y>labels[i].label.getY() && y<labels[i].label.getY()+labels[i].label.getHeight())
                return i;
        }
        return -1;
    }

    /**
     * Picks random entries until one passes isPuzzleSelected, then prints it quoted with a
     * trailing comma and removes it. Duplicate picks stay in the list; on the twentieth duplicate
     * TRY reaches 0 and that duplicate is removed unprinted. An empty list does nothing.
     */
    private static void getOnePuzzleFrom(int which)
    {
        int TRY=20;
        while (puzzleList_4[which].size()>0)
        {
            int randomIndex = Misc.getRandomBetween(0,puzzleList_4[which].size()-1);
            String s= puzzleList_4[which].get(randomIndex);
            if (isPuzzleSelected(s))
            {
                TRY--;
                if (TRY>0) continue;
            }
            // TRY is 0 only when the loop fell through on the twentieth duplicate.
            if (TRY>0) System.out.println("\""+s+"\",");
            puzzleList_4[which].remove(randomIndex);
            break;
        }
    }

    /**
     * Keys are kept in insertion order and searched linearly.
     */
    private static int selectedPuzzleCounter=0;
    private static String[] selectedPuzzles;
    private static boolean isPuzzleSelected(String puzzle)
    {
        // Fields are rep-tableSet-coverSet-target-hint. The key joins fields 0 and 3 with no
        // separator, so the same target from different cover or table sets counts as a duplicate:
        // "0-3-5-1234-012345000102" gives key "01234".
        String[] s=puzzle.split("-");
        s[1]=s[0]+s[3];

        for (int i=0;i<selectedPuzzleCounter;i++)
            if (selectedPuzzles[i].equals(s[1]))
                return true;

        // The key is recorded on the same call that returns false, so a puzzle counts as selected
        // once checked.
        selectedPuzzles[selectedPuzzleCounter++]=s[1];
        return false;
    }

    /**
     * Counts every layout whose target matches the row, zeroes targets any unrotated layout
     * reaches, then lists the rest; counts and hints are indexed by target number.
     */
    private static void createPuzzles_4(int listIndex,int howManyIcons, int howManyDifferent,int rep,int tableSet, int coverSet)
    {
        // Counts are cleared per pass; puzzleHints is not, but later reads only touch targets
        // counted in this pass.
        for (int j=0;j<puzzleIconNumbers.length;j++) puzzleIconNumbers[j]=0;

        for (int c0=0;c0<NUMBER_OF_COVERS;c0++)
        {
            for (int c1=0;c1<NUMBER_OF_COVERS;c1++)
            {
                for (int c2=0;c2<NUMBER_OF_COVERS;c2++)
                {
                    for (int c3=0;c3<NUMBER_OF_COVERS;c3++)
                    {
                        for (int c4=0;c4<NUMBER_OF_COVERS;c4++)
                        {
                            for (int c5=0;c5<NUMBER_OF_COVERS;c5++)
                            {
                                // Skip cover orders that repeat a cover, leaving 6! = 720 orders.
                                if (c0==c1 || c0==c2 || c0==c3 || c0==c4 || c0==c5 ||
                                    c1==c2 || c1==c3 || c1==c4 || c1==c5 ||
                                    c2==c3 || c2==c4 || c2==c5 ||
                                    c3==c4 || c3==c5 ||
                                    c4==c5
                                )
                                    continue;
                                // Four rotations per cover give 4^6 = 4096 per order, 2,949,120
                                // layouts per pass.
                                for (int r0=0;r0<4;r0++)
                                {
                                    for (int r1=0;r1<4;r1++)
                                    {
                                        for (int r2=0;r2<4;r2++)
                                        {
                                            for (int r3=0;r3<4;r3++)
                                            {
                                                for (int r4=0;r4<4;r4++)
                                                {
                                                    for (int r5=0;r5<4;r5++)
                                                    {
                                                        // Clear the target first so the icons read come from
                                                        // this layout alone.
                                                        Gamer.coverTarget.clearIcons(false);
                                                        Gamer.tableCovers[0]=c0;
                                                        Gamer.tableCovers[1]=c1;
                                                        Gamer.tableCovers[2]=c2;
                                                        Gamer.tableCovers[3]=c3;
                                                        Gamer.tableCovers[4]=c4;
                                                        Gamer.tableCovers[5]=c5;
                                                        Gamer.covers[0].rotateTo(r0);
                                                        Gamer.covers[1].rotateTo(r1);
                                                        Gamer.covers[2].rotateTo(r2);
                                                        Gamer.covers[3].rotateTo(r3);
                                                        Gamer.covers[4].rotateTo(r4);
                                                        Gamer.covers[5].rotateTo(r5);
                                                        Gamer.checkCovers(false);

                                                        if (Gamer.coverTarget.getHowmanyIcons()==howManyIcons && Gamer.coverTarget.getHowmanyDifferentIcons()==howManyDifferent)
                                                        {
                                                            // Twelve digits, six covers then six rotations:
                                                            // covers 0..5 with only the last rotated twice gives
                                                            // "012345000002"; single digits hold because covers
                                                            // are below 10 and rotations below 4.
                                                            String hint = String.format("%d%d%d%d%d%d%d%d%d%d%d%d",c0,c1,c2,c3,c4,c5,r0,r1,r2,r3,r4,r5);
                                                            int targetNumber = Gamer.coverTarget.convertIconsToNumber();
                                                            puzzleIconNumbers[targetNumber]++;
                                                            // save hint
                                                            puzzleHints[targetNumber] = hint;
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

        // discard targets that are reachable without rotating any cover
        for (int c0=0;c0<NUMBER_OF_COVERS;c0++)
        {
            for (int c1=0;c1<NUMBER_OF_COVERS;c1++)
            {
                for (int c2=0;c2<NUMBER_OF_COVERS;c2++)
                {
                    for (int c3=0;c3<NUMBER_OF_COVERS;c3++)
                    {
                        for (int c4=0;c4<NUMBER_OF_COVERS;c4++)
                        {
                            for (int c5=0;c5<NUMBER_OF_COVERS;c5++)
                            {
                                if (c0==c1 || c0==c2 || c0==c3 || c0==c4 || c0==c5 ||
                                        c1==c2 || c1==c3 || c1==c4 || c1==c5 ||
                                        c2==c3 || c2==c4 || c2==c5 ||
                                        c3==c4 || c3==c5 ||
                                        c4==c5
                                        )
                                    continue;
                                // Only the 720 unrotated layouts are tried, with no row filter; a
                                // target of another row is zeroed too, but its count was already
                                // 0.
                                Gamer.coverTarget.clearIcons(false);
                                Gamer.tableCovers[0] = c0;
                                Gamer.tableCovers[1] = c1;
                                Gamer.tableCovers[2] = c2;
                                Gamer.tableCovers[3] = c3;
                                Gamer.tableCovers[4] = c4;
                                Gamer.tableCovers[5] = c5;
                                Gamer.covers[0].rotateTo(0);
                                Gamer.covers[1].rotateTo(0);
                                Gamer.covers[2].rotateTo(0);
                                Gamer.covers[3].rotateTo(0);
                                Gamer.covers[4].rotateTo(0);
                                Gamer.covers[5].rotateTo(0);
                                Gamer.checkCovers(false);
                                int targetNumber = Gamer.coverTarget.convertIconsToNumber();
                                // Zeroing rather than decrementing removes the target whatever its
                                // count.
                                puzzleIconNumbers[targetNumber] = 0;
                            }
                        }
                    }
                }
            }
        }

        numberOfPuzzles=0;
        for (int j=0;j<puzzleIconNumbers.length;j++)
        {
            if (puzzleIconNumbers[j]>0)
            {
                puzzles[numberOfPuzzles++] = j;
                // Entry format rep-tableSet-coverSet-target-hint, e.g.
                // "0-3-5-1234-012345000102"; isPuzzleSelected reads fields 0 and 3 by position.
                puzzleList_4[listIndex].add(String.format("%d-%d-%d-%d-%s",rep,tableSet,coverSet,j,puzzleHints[j]));
            }
        }
    }

    /**
     * Searches layouts in loop order, using the cover and table sets already set on Gamer, and
     * returns the first whose target number equals target as "target-covers-rotations". It
     * returns null if nothing matches, or if that first match uses no rotation even when a rotated
     * layout reaches the same target later. Gamer is left in the last tried layout.
     */
    public static String getRandomTarget(int target)
    {
        // Uses whatever table and cover sets Gamer already holds; with no match all 2,949,120
        // layouts are tried.
        for (int c0=0;c0<NUMBER_OF_COVERS;c0++)
        {
            for (int c1=0;c1<NUMBER_OF_COVERS;c1++)
            {
                for (int c2=0;c2<NUMBER_OF_COVERS;c2++)
                {
                    for (int c3=0;c3<NUMBER_OF_COVERS;c3++)
                    {
                        for (int c4=0;c4<NUMBER_OF_COVERS;c4++)
                        {
                            for (int c5=0;c5<NUMBER_OF_COVERS;c5++)
                            {
                                if (c0==c1 || c0==c2 || c0==c3 || c0==c4 || c0==c5 ||
                                        c1==c2 || c1==c3 || c1==c4 || c1==c5 ||
                                        c2==c3 || c2==c4 || c2==c5 ||
                                        c3==c4 || c3==c5 ||
                                        c4==c5
                                        )
                                    continue;
                                for (int r0=0;r0<4;r0++)
                                {
                                    for (int r1=0;r1<4;r1++)
                                    {
                                        for (int r2=0;r2<4;r2++)
                                        {
                                            for (int r3=0;r3<4;r3++)
                                            {
                                                for (int r4=0;r4<4;r4++)
                                                {
                                                    for (int r5=0;r5<4;r5++)
                                                    {
                                                        Gamer.coverTarget.clearIcons(false);
                                                        Gamer.tableCovers[0]=c0;
                                                        Gamer.tableCovers[1]=c1;
                                                        Gamer.tableCovers[2]=c2;
                                                        Gamer.tableCovers[3]=c3;
                                                        Gamer.tableCovers[4]=c4;
                                                        Gamer.tableCovers[5]=c5;
                                                        Gamer.covers[0].rotateTo(r0);
                                                        Gamer.covers[1].rotateTo(r1);
                                                        Gamer.covers[2].rotateTo(r2);
                                                        Gamer.covers[3].rotateTo(r3);
                                                        Gamer.covers[4].rotateTo(r4);
                                                        Gamer.covers[5].rotateTo(r5);
                                                        Gamer.checkCovers(false);

                                                        int targetNumber = Gamer.coverTarget.convertIconsToNumber();
                                                        if (targetNumber==target)
                                                        {
                                                            // Each cover order tries rotations 000000 first, so
                                                            // if that order's unrotated layout hits the target
                                                            // the search ends with null.
                                                            if (r0==0&&r1==0&&r2==0&&r3==0&&r4==0&&r5==0)
                                                                return null;
                                                            // One dash after the target, none between covers and
                                                            // rotations: target 1234, covers 0..5, rotations
                                                            // 000102 gives "1234-012345000102".
                                                            return String.format("%d-%d%d%d%d%d%d%d%d%d%d%d%d",targetNumber,
                                                                    c0,c1,c2,c3,c4,c5,r0,r1,r2,r3,r4,r5);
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
        return null;
    }

}
