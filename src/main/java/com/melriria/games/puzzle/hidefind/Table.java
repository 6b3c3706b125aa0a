/*
 * Draws a 3×3 board of icons as a scene2d widget and holds the static catalogue of board layouts
 * it draws from. Layouts live in the shared tableIcons array. A Table copies one layout into its
 * own matrix on construction or setTable, while static helpers can clear, fill randomly or edit a
 * layout in place. Textures are static and shared by every instance: loadIcons loads a theme once,
 * and updateTheme disposes and reloads them. Each draw pass renders the frame, then, for each
 * nonzero cell, an optional aura and the icon, spinning icons whose aura is 2 while
 * rotatingRedOnes is set.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.PrefManager;

public class Table extends Widget {

    /**
     * Each entry is a 3×3 layout indexed [row][column], with row 0 drawn at the top. A 0 means an
     * empty cell, and any other value n selects icons[n - 1]. Entries 40 to 45 start all empty, so
     * their content can only come from the static setters below.
     */
    private static int[][][] tableIcons = {
            {{0, 1, 3}, {0, 5, 0}, {6, 0, 0}},
            {{4, 0, 2}, {0, 0, 0}, {1, 0, 3}},
            {{2, 0, 1}, {0, 3, 0}, {0, 4, 0}},
            {{2, 0, 5}, {4, 0, 0}, {0, 0, 6}},
            {{6, 0, 3}, {0, 0, 1}, {5, 0, 0}},
            {{6, 4, 0}, {0, 3, 0}, {2, 0, 0}},
            {{5, 0, 0}, {2, 0, 0}, {4, 0, 6}},
            {{0, 0, 0}, {1, 0, 2}, {0, 3, 5}},
            {{0, 6, 0}, {5, 0, 4}, {0, 1, 0}},
            {{0, 0, 4}, {0, 2, 3}, {1, 0, 0}},
            {{0, 0, 2}, {3, 0, 0}, {0, 0, 1}},
            {{5, 0, 0}, {0, 2, 0}, {4, 0, 0}},
            {{0, 0, 5}, {0, 1, 0}, {4, 0, 0}},
            {{0, 3, 0}, {0, 0, 5}, {2, 0, 0}},
            {{0, 0, 4}, {5, 0, 0}, {0, 0, 2}},
            {{0, 5, 0}, {0, 0, 3}, {1, 0, 0}},
            {{4, 0, 0}, {2, 0, 0}, {0, 1, 0}},
            {{0, 0, 3}, {1, 0, 0}, {0, 4, 0}},
            {{2, 0, 0}, {0, 4, 0}, {0, 0, 3}},
            {{5, 0, 1}, {0, 0, 0}, {0, 3, 0}},
            {{0, 0, 1}, {0, 0, 4}, {0, 0, 0}},
            {{0, 2, 0}, {0, 0, 0}, {0, 4, 0}},
            {{0, 0, 0}, {0, 1, 0}, {0, 0, 5}},
            {{0, 0, 0}, {0, 0, 2}, {0, 6, 0}},
            {{0, 3, 0}, {0, 0, 4}, {0, 0, 0}},
            {{6, 0, 0}, {3, 0, 0}, {0, 0, 0}},
            {{0, 0, 0}, {0, 6, 0}, {1, 0, 0}},
            {{5, 0, 0}, {0, 0, 0}, {3, 0, 0}},
            {{0, 0, 0}, {1, 0, 0}, {0, 0, 2}},
            {{0, 0, 0}, {0, 2, 0}, {0, 0, 5}},
            {{0, 0, 3}, {0, 5, 0}, {6, 0, 0}},
            {{4, 0, 2}, {0, 0, 0}, {0, 0, 3}},
            {{0, 0, 1}, {0, 3, 0}, {0, 4, 0}},
            {{2, 0, 5}, {0, 0, 0}, {0, 0, 6}},
            {{6, 0, 0}, {0, 0, 1}, {5, 0, 0}},
            {{6, 0, 0}, {0, 3, 0}, {2, 0, 0}},
            {{5, 0, 0}, {2, 0, 0}, {4, 0, 0}},
            {{0, 0, 0}, {1, 0, 2}, {0, 3, 0}},
            {{0, 0, 0}, {5, 0, 4}, {0, 1, 0}},
            {{0, 0, 4}, {0, 0, 3}, {1, 0, 0}},
            {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
            {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
            {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
            {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
            {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
            {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}}

    };


    /**
     * Every value in the tableSets arrays falls in 0..45, the index range of tableIcons; row
     * length is one to six depending on the array.
     */
    public static int tableSets_1[][] = {
            {10}
    };

    public static int tableSets_2[][] = {
            {10, 12}
    };

    public static int tableSets_3_tutorial[][] = {
            {20, 21, 22},
    };

    /**
     * The first forty rows form four blocks of ten that use entries 0..8, 10..18, 20..28 and
     * 30..38. The last row names the initially empty entries 40 to 43.
     */
    public static int tableSets_4[][] = {
            {0, 3, 1, 2}, {4, 2, 6, 5},  {5, 0, 7, 8},
            {1, 6, 2, 4}, {3, 4, 5, 7}, {8, 7, 0, 1},
            {7, 1, 3, 6}, {2, 8, 4, 3}, {6, 5, 2, 0},
            {4, 5, 8, 1}, {10, 13, 11, 12}, {14, 12, 16, 15},
            {15, 10, 17, 18}, {11, 16, 12, 14}, {13, 14, 15, 17},
            {18, 17, 10, 11}, {17, 11, 13, 16}, {12, 18, 14, 13},
            {16, 15, 12, 10}, {14, 15, 18, 11}, {20, 23, 21, 22},
            {24, 22, 26, 25}, {25, 20, 27, 28}, {21, 26, 22, 24},
            {23, 24, 25, 27}, {28, 27, 20, 21}, {27, 21, 23, 26},
            {22, 28, 24, 23}, {26, 25, 22, 20}, {24, 25, 28, 21},
            {30, 33, 31, 32}, {34, 32, 36, 35}, {35, 30, 37, 38},
            {31, 36, 32, 34}, {33, 34, 35, 37}, {38, 37, 30, 31},
            {37, 31, 33, 36}, {32, 38, 34, 33}, {36, 35, 32, 30},
            {34, 35, 38, 31},
            {40, 41, 42, 43}
    };
    /**
     * Four blocks of ten rows repeat one pattern shifted by 10, 20 and 30, and the final row uses
     * the initially empty entries 40 to 42.
     */
    public static int tableSets_3[][] = {
            {0, 3, 5}, {4, 7, 9}, {6, 9, 8}, {6, 0, 4}, {1, 8, 2}, {5, 3, 0}, {7, 8, 1}, {9, 5, 2}, {3, 1, 6}, {2, 4, 7},
            {10, 13, 15}, {14, 17, 19}, {16, 19, 18}, {16, 10, 14}, {11, 18, 12}, {15, 13, 10}, {17, 18, 11}, {19, 15, 12}, {13, 11, 16}, {12, 14, 17},
            {20, 23, 25}, {24, 27, 29}, {26, 29, 28}, {26, 20, 24}, {21, 28, 22}, {25, 23, 20}, {27, 28, 21}, {29, 25, 22}, {23, 21, 26}, {22, 24, 27},
            {30, 33, 35}, {34, 37, 39}, {36, 39, 38}, {36, 30, 34}, {31, 38, 32}, {35, 33, 30}, {37, 38, 31}, {39, 35, 32}, {33, 31, 36}, {32, 34, 37},
            {40, 41, 42}
    };

    public static int tableSets_5[][] = {
            {0, 2, 3, 6, 4}, {1, 3, 4, 8, 5}, {2, 6, 0, 5, 7}, {6, 1, 7, 4, 8}, {8, 0, 6, 7, 9}, {5, 9, 2, 1, 6}, {9, 7, 1, 8, 3}, {3, 9, 5, 0, 2}, {7, 4, 8, 2, 1}, {4, 5, 9, 3, 0},
    };

    /**
     * The first forty rows are one ten-row block over entries 0..9 written four times; the last
     * row uses the empty entries 40 to 45.
     */
    public static int tableSets_6[][] = {
            {0, 3, 4, 8, 6, 1}, {2, 5, 6, 1, 3, 7}, {6, 4, 0, 5, 7, 2}, {1, 6, 9, 7, 2, 8}, {9, 0, 7, 4, 5, 6}, {5, 2, 8, 3, 1, 9}, {8, 1, 5, 0, 9, 3}, {3, 7, 1, 6, 8, 4}, {4, 8, 2, 9, 0, 5}, {7, 9, 3, 2, 4, 0},
            {0, 3, 4, 8, 6, 1}, {2, 5, 6, 1, 3, 7}, {6, 4, 0, 5, 7, 2}, {1, 6, 9, 7, 2, 8}, {9, 0, 7, 4, 5, 6}, {5, 2, 8, 3, 1, 9}, {8, 1, 5, 0, 9, 3}, {3, 7, 1, 6, 8, 4}, {4, 8, 2, 9, 0, 5}, {7, 9, 3, 2, 4, 0},
            {0, 3, 4, 8, 6, 1}, {2, 5, 6, 1, 3, 7}, {6, 4, 0, 5, 7, 2}, {1, 6, 9, 7, 2, 8}, {9, 0, 7, 4, 5, 6}, {5, 2, 8, 3, 1, 9}, {8, 1, 5, 0, 9, 3}, {3, 7, 1, 6, 8, 4}, {4, 8, 2, 9, 0, 5}, {7, 9, 3, 2, 4, 0},
            {0, 3, 4, 8, 6, 1}, {2, 5, 6, 1, 3, 7}, {6, 4, 0, 5, 7, 2}, {1, 6, 9, 7, 2, 8}, {9, 0, 7, 4, 5, 6}, {5, 2, 8, 3, 1, 9}, {8, 1, 5, 0, 9, 3}, {3, 7, 1, 6, 8, 4}, {4, 8, 2, 9, 0, 5}, {7, 9, 3, 2, 4, 0},
            {40, 41, 42, 43, 44, 45},
    };

    /**
     * Indexed by icon value minus one; icons[0] doubles as the loaded flag, so all four texture
     * fields are null until the first loadIcons.
     */
    private static Texture icons[] = new Texture[Target.NUMBER_OF_ICONS];
    private static Texture frameTexture;
    private static Texture auraTexture;
    private static Texture redAuraTexture;

    /**
     * Disposes the old textures only when a load has happened, judged by icons[0], then forces a
     * reload. Because the fields are static, existing Table instances draw with the new textures
     * on their next frame.
     */
    public static void updateTheme(int theme) {
        if (icons[0] != null) {
            for (int n = 0; n < icons.length; n++)
                icons[n].dispose();
            frameTexture.dispose();
            auraTexture.dispose();
            redAuraTexture.dispose();
        }

        loadIcons(theme, true);
    }

    /**
     * Without force, any call after the first load does nothing, which lets every constructor call
     * it cheaply. With force it replaces the textures without disposing the old ones, leaving
     * disposal to updateTheme. Icon files are numbered from 1; theme 2 gives table/2/1.png for
     * icons[0].
     */
    public static void loadIcons(int theme, boolean force) {
        if (icons[0] == null || force) {
            for (int n = 0; n < icons.length; n++)
                icons[n] = new Texture("table/" + theme + "/" + (n + 1) + ".png");
            frameTexture = new Texture("table/" + theme + "/frame1.png");
            auraTexture = new Texture("table/" + theme + "/aura.png");
            redAuraTexture = new Texture("table/" + theme + "/redaura.png");
        }
    }

    /**
     * When true, draw advances rotatingAngle by one degree per call; set it through
     * setRotatingRedOnes so that turning it off also resets the angle.
     */
    public boolean rotatingRedOnes = false;

    /**
     * Own copy of one tableIcons entry; edits to tableIcons made after construction reach it only
     * through setTable.
     */
    public int matrix[][];
    public boolean drawAura = true;
    /**
     * Per-cell aura kind in the same [row][column] order as matrix: 1 draws the normal aura, 2 the
     * red aura plus rotation, and any other value nothing. It starts all zero.
     */
    public int aura[][];
    public float rotatingAngle;
    private int yCount = 3;
    private int xCount = 3;
    /**
     * Index of the tableIcons entry last copied into matrix.
     */
    public int whichTable;
    /**
     * Pixel size of one cell, recomputed whenever the bounds change.
     */
    private float xSize;
    private float ySize;

    /**
     * Turning rotation off zeroes the angle, so spun icons return upright on the next draw.
     */
    public void setRotatingRedOnes(boolean rotate) {
        rotatingRedOnes = rotate;
        if (rotatingRedOnes == false)
            rotatingAngle = 0;
    }

    /**
     * x, y, width and height are in a 1000×1000 virtual space measured from the top-left;
     * setBounds turns them into pixels with y flipped for libGDX's bottom-up axis. Example: on an
     * 800 px tall screen, y = 100 and height = 200 give a bottom edge at (1000 - 100 - 200) * 800
     * / 1000 = 560 px and a height of 160 px.
     */
    public Table(Group parent, float width, float height, float x, float y, int whichTable) {
        super();
        this.whichTable = whichTable;
        loadIcons(PrefManager.getTheme(), false);
        matrix = new int[yCount][xCount];
        aura = new int[yCount][xCount];
        for (int yy = 0; yy < yCount; yy++) {
            for (int xx = 0; xx < xCount; xx++) {
                matrix[yy][xx] = tableIcons[whichTable][yy][xx];
            }
        }
        int wScreen = Gdx.graphics.getWidth();
        int hScreen = Gdx.graphics.getHeight();
        setBounds(x * wScreen / 1000.0f, (1000.0f - y - height) * hScreen / 1000.0f,
                wScreen * width / 1000.0f, hScreen * height / 1000.0f);
        if (parent != null)
            parent.addActor(this);
        // Cells fill 55/60 of the widget, leaving 1/24 of its width or height as a margin on each
        // side, which draw adds as getWidth() / 24. A 600 px wide table gives cells of 600 * 55 /
        // 60 / 3 ≈ 183.3 px after a 25 px margin.
        xSize = getWidth() * (55.0f / 60.0f) / xCount;
        ySize = getHeight() * (55.0f / 60.0f) / yCount;
        rotatingAngle = 0;
        // Scaling and rotation pivot on the middle of the table.
        setOrigin(Align.center);
    }

    /**
     * Uses the same mapping as the constructor. Cell sizes must be recomputed here because draw
     * reads xSize and ySize rather than the current bounds.
     */
    public void setTablePosition(float width, float height, float x, float y) {
        int wScreen = Gdx.graphics.getWidth();
        int hScreen = Gdx.graphics.getHeight();
        setBounds(x * wScreen / 1000.0f, (1000.0f - y - height) * hScreen / 1000.0f,
                wScreen * width / 1000.0f, hScreen * height / 1000.0f);
        xSize = getWidth() * (55.0f / 60.0f) / xCount;
        ySize = getHeight() * (55.0f / 60.0f) / yCount;
    }


    /**
     * Copies the chosen layout cell by cell; aura is left unchanged, so auras set for the previous
     * layout stay on the same cells.
     */
    public void setTable(int whichTable) {
        for (int yy = 0; yy < yCount; yy++) {
            for (int xx = 0; xx < xCount; xx++) {
                matrix[yy][xx] = tableIcons[whichTable][yy][xx];
            }
        }
        this.whichTable = whichTable;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The angle grows by one degree per draw call, so spin speed follows the frame rate.
        if (rotatingRedOnes)
            rotatingAngle += 1.0f;
        validate();
        // The smaller of the actor's alpha and the parent's alpha applies to the frame and to
        // every icon.
        float alpha = getColor().a;
        if (alpha < parentAlpha)
            parentAlpha = alpha;
        batch.setColor(1.0f, 1.0f, 1.0f, parentAlpha);
        // The source region is fixed at 1024×1024 texels, and only the frame follows the actor's
        // rotation.
        batch.draw(frameTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, 1024, 1024, false, false);
        float rot;
        Texture texture;
        // Rows are flipped on screen through (yCount - yy - 1), so matrix row 0 lands at the top;
        // empty cells draw nothing, aura included.
        for (int xx = 0; xx < xCount; xx++) {
            for (int yy = 0; yy < yCount; yy++) {
                if (matrix[yy][xx] != 0) {
                    if (drawAura) {
                        rot = 0;
                        // The aura is 1.5 times the cell and shifted back by a quarter cell on
                        // each axis, which centres it behind the icon.
                        if (aura[yy][xx] == 1)
                            batch.draw(auraTexture, getX() + xx * xSize + getWidth() / 24.0f - xSize * 0.25f,
                                    getY() + (yCount - yy - 1) * ySize + getHeight() / 24.0f - ySize * 0.25f, xSize * 1.5f, ySize * 1.5f);
                        if (aura[yy][xx] == 2) {
                            batch.draw(redAuraTexture, getX() + xx * xSize + getWidth() / 24.0f - xSize * 0.25f,
                                    getY() + (yCount - yy - 1) * ySize + getHeight() / 24.0f - ySize * 0.25f, xSize * 1.5f, ySize * 1.5f);
                            // Only red-aura icons spin, and only while drawAura is true.
                            rot = rotatingAngle;
                        }
                    } else
                        rot = 0;
                    // Icon values must lie between 1 and icons.length, or this index is out of
                    // range.
                    texture = icons[matrix[yy][xx] - 1];
                    // Setting the origin at half the cell makes the icon rotate about its own
                    // centre; the source region is 256×256 texels.
                    batch.draw(texture, getX() + xx * xSize + getWidth() / 24.0f, getY() + (yCount - yy - 1) * ySize + getHeight() / 24.0f,
                            xSize / 2.0f, ySize / 2.0f, xSize, ySize, getScaleX(), getScaleY(), rot, 0, 0, 256, 256, false, false);
                }
            }
        }

    }


    /**
     * Checks the shared layout, not any Table's matrix.
     */
    public static boolean isIconPresent(int table, int icon) {
        for (int yy = 0; yy < 3; yy++) {
            for (int xx = 0; xx < 3; xx++) {
                if (tableIcons[table][yy][xx] == icon) return true;
            }
        }
        return false;
    }

    public static boolean isIconEmpty(int table, int yPos, int xPos) {
        return (tableIcons[table][yPos][xPos] == 0);
    }


    /**
     * Retries random picks until it finds an icon absent from the layout and then an empty cell.
     * The layout must therefore have at least one empty cell and one missing icon, or a loop never
     * ends.
     */
    private static void putRandomIconToTable(int table) {
        int icon;
        do {
            icon = Misc.getRandomBetween(1, Target.NUMBER_OF_ICONS);
        } while (isIconPresent(table, icon));
        int yy, xx;
        do {
            yy = Misc.getRandomBetween(0, 2);
            xx = Misc.getRandomBetween(0, 2);
        } while (!isIconEmpty(table, yy, xx));
        tableIcons[table][yy][xx] = icon;
    }

    /**
     * Here icons is the count to place, shadowing the static texture array. The layout is cleared
     * first, so icons = 3 leaves three distinct icons in three distinct cells. Only Tables that
     * copy this entry afterwards show the result.
     */
    public static void generateRandomTable(int table, int icons) {
        clearTableIcons(table);
        for (int i = 0; i < icons; i++)
            putRandomIconToTable(table);
    }

    public static void clearTableIcons(int table) {
        for (int yy = 0; yy < 3; yy++) {
            for (int xx = 0; xx < 3; xx++) {
                tableIcons[table][yy][xx] = 0;
            }
        }
    }

    /**
     * Writes into the shared layout; Tables already showing this entry keep their copy until
     * setTable.
     */
    public static void putTableIcon(int table, int positionY, int positionX, int icon) {
        tableIcons[table][positionY][positionX] = icon;
    }

    /**
     * Counts the nonzero cells of the shared layout, giving a result from 0 to 9.
     */
    public static int getHowmanyIcons(int table) {
        int icons = 0;
        for (int yy = 0; yy < 3; yy++) {
            for (int xx = 0; xx < 3; xx++) {
                if (tableIcons[table][yy][xx] != 0)
                    icons++;
            }
        }
        return icons;
    }
}
