/*
 * Builds lists of target icon arrangements by random sampling and lets an operator draw from them
 * on a drag-over-label screen. createWithCovers calls createPuzzles_All_4, which runs
 * createPuzzles_4 once per {icon count, distinct count} row. Each pass fills Gamer's shared target
 * with random icons 100000 times, counts target numbers passing the filters and lists each found
 * number as a decimal string. Labels show raw counts, and dragging onto a label decrements it and
 * prints one random entry from that row; generation must finish first.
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

public class PuzzleCreator_Freeze
{
    public static int NUMBER_OF_COVERS=4;


    private static int[] puzzleIconNumbers; // counts how many times each target icon arrangement is created
    private static int numberOfPuzzles; // number of found puzzles
    /**
     * A pass finding more than 1000 distinct target numbers would overflow this.
     */
    private static int[] puzzles=new int[1000]; // puzzle numbers


    public static Group createWithCovers()
    {
        int totalPuzzles;

        // Target numbers must stay below 900000 to index this.
        puzzleIconNumbers = new int[900000];
        selectedPuzzles=new String[5000];

        for (int i=0;i<puzzleList_4.length;i++) puzzleList_4[i]=new ArrayList<String>();

        totalPuzzles = 0;
        // Runs once, with no loop over table or cover sets.
        totalPuzzles += createPuzzles_All_4();
        System.out.println(totalPuzzles);

        Group puzzleResultsGroup = init();

        int puzzleCounter=0;
        for (int i=0;i<puzzle_stages_4.length;i++)
        {
            // Counts are shown raw, with no scaling to a quota, so a row can hand out every target
            // found for it.
            int count = puzzle_stages_4[i];
            puzzleCounter+=count;
            labels[i].setText(String.valueOf(count));
            System.out.println(puzzle_4_infos[i][0] + "/" + puzzle_4_infos[i][1] + "/" + count);
        }
        System.out.println(puzzleCounter);

        return puzzleResultsGroup;
    }

    public static int createPuzzles_All_4()
    {
        int totalPuzzles=0;

        for (int i=0;i<puzzle_4_infos.length;i++)
        {
            createPuzzles_4(i,puzzle_4_infos[i][0], puzzle_4_infos[i][1]);
            totalPuzzles+=numberOfPuzzles;
            puzzle_stages_4[i]+=numberOfPuzzles;
        }
        System.out.println(totalPuzzles);
        return totalPuzzles;
    }

    private static int[][] puzzle_3_infos = { // number_of_icons * number_of_different_icons
            {2,1},{3,2},{3,1},{4,2},{3,3},{5,2},{4,3},{5,3},{6,2},{6,3}
    };
    /**
     * 14 rows; the label, stage and list arrays are all sized from this table.
     */
    private static int[][] puzzle_4_infos = { // number_of_icons * number_of_different_icons
            {2,1},{3,2},{3,1},{4,2},{3,3},{5,2},{4,3},{5,3},{6,2},{4,4},{5,4},{6,3},{6,4},{7,3}
    };

    private static MyLabel[] labels = new MyLabel[puzzle_4_infos.length];
    private static int[] puzzle_stages_4 = new int[puzzle_4_infos.length];
    private static ArrayList<String>[] puzzleList_4 = new ArrayList[puzzle_4_infos.length]; // will have the puzzle list of puzzle_types

    private static Group init()
    {
        Group g = new Group();
        Positioner.Image(g, Generic.blackTexture, 1000, 1000, 0, 0, Scaling.stretch).image.getColor().a = 0.9f;

        for (int i=0;i<puzzle_4_infos.length;i++)
            labels[i] = Positioner.Label(g, Generic.font_abaku, "0", 500, 50,
                    250, 50+i*50, 20, Align.left, Color.WHITE);

        // Drag-to-pick overlay: entering a label with a positive count spends one and prints one
        // entry; previous stops repeat picks while the pointer stays on one label.
        Positioner.Image(g, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch).image.addListener(new ClickListener(){
            int previous=-1;
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {return true; }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {}
            @Override public void touchDragged(InputEvent event, float x, float y, int pointer) {
                int which = whichLabel(x,y);
                if (previous!=which)
                {
                    if (which!=-1 && puzzle_stages_4[which]>0)
                    {
                        puzzle_stages_4[which]--;
                        labels[which].setText(String.valueOf(puzzle_stages_4[which]));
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

    private static void getOnePuzzleFrom(int which)
    {
        // Entries here have no dashes, so isPuzzleSelected never reports a duplicate and the first
        // random pick is always printed and removed.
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
            if (TRY>0) System.out.println("\""+s+"\",");
            puzzleList_4[which].remove(randomIndex);
            break;
        }
    }

    private static int selectedPuzzleCounter=0;
    private static String[] selectedPuzzles;
    private static boolean isPuzzleSelected(String puzzle)
    {
        String[] s=puzzle.split("-");
        // Entries from createPuzzles_4, like "1234", split into one field, so this branch is
        // skipped, nothing is recorded and the result is false.
        if (s.length>=4)
        {
            s[1] = s[0] + s[3];
            for (int i = 0; i < selectedPuzzleCounter; i++)
                if (selectedPuzzles[i].equals(s[1]))
                    return true;
            selectedPuzzles[selectedPuzzleCounter++] = s[1];
        }
        return false;
    }

    /**
     * Sampling can miss rare arrangements, so a row lists only targets seen in at least one of
     * 100000 trials.
     */
    private static void createPuzzles_4(int listIndex, int findHowMany, int howManyDifferent)
    {
        for (int j=0;j<puzzleIconNumbers.length;j++) puzzleIconNumbers[j]=0;

        // sample random icon sets and count the resulting target arrangements
        for (int i=0;i<100000;i++)
        {
            Gamer.coverTarget.clearIcons(false);
            // Each trial adds findHowMany icons, each value drawn by Misc.getRandomBetween(1,6).
            for (int j=0;j<findHowMany;j++)
                Gamer.coverTarget.addIcon(Misc.getRandomBetween(1,6),1,false);
            // Keeps trials whose max-icon count is at most 4 and whose distinct count matches the
            // row; the total icon count is set by the loop, not checked here.
            if (Gamer.coverTarget.getMaxIconHowmany()<=4 && Gamer.coverTarget.getHowmanyDifferentIcons()==howManyDifferent)
            {
                int targetNumber = Gamer.coverTarget.convertIconsToNumber();
                puzzleIconNumbers[targetNumber]++;
            }
        }

        numberOfPuzzles=0;
        for (int j=0;j<puzzleIconNumbers.length;j++)
        {
            if (puzzleIconNumbers[j]>0)
            {
                puzzles[numberOfPuzzles++] = j;

                // Entries are the bare target number, e.g. "1234", with no set or hint fields.
                puzzleList_4[listIndex].add(String.format("%d",j));
            }
        }
    }


}
