package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.melriria.games.puzzle.hidefind.my.PrefManager;

public class Cover extends Widget {

    /**
     * Each shape is a 3x3 grid indexed [row][column], row 0 at the top, like Table.matrix. 0 is a
     * hole (the table icon under it shows), 1 is solid. Shapes 0..8 are fixed by the puzzle data;
     * shape 9 is free and only has to change under a quarter turn.
     */
    private static int[][][] coverShapes = {
            {{0, 1, 0}, {1, 1, 1}, {1, 0, 1}},
            {{0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
            {{1, 1, 0}, {1, 0, 1}, {1, 1, 1}},
            {{1, 1, 1}, {1, 0, 1}, {1, 0, 1}},
            {{0, 1, 1}, {1, 1, 0}, {1, 1, 0}},
            {{1, 1, 1}, {1, 0, 0}, {1, 0, 0}},
            {{1, 1, 1}, {0, 1, 0}, {0, 1, 0}},
            {{0, 1, 1}, {1, 1, 1}, {0, 1, 0}},
            {{1, 1, 1}, {1, 0, 1}, {0, 0, 0}},
            {{1, 0, 1}, {1, 0, 1}, {1, 1, 0}}
    };

    /**
     * In every coverSets array, each row lists the shape of each cover slot. The rows follow
     * Table's tableSets rows 0..9.
     */
    public static int coverSets_1[][] = {
            {0}
    };

    public static int coverSets_2[][] = {
            {0, 1}
    };

    public static int coverSets_3[][] = {
            {0, 3, 5}, {4, 7, 9}, {6, 9, 8}, {6, 0, 4}, {1, 8, 2}, {5, 3, 0}, {7, 8, 1}, {9, 5, 2}, {3, 1, 6}, {2, 4, 7}
    };

    public static int coverSets_4[][] = {
            {0, 3, 1, 2}, {4, 2, 6, 5}, {5, 0, 7, 8},
            {1, 6, 2, 4}, {3, 4, 5, 7}, {8, 7, 0, 1},
            {7, 1, 3, 6}, {2, 8, 4, 3}, {6, 5, 2, 0},
            {4, 5, 8, 1}
    };

    public static int coverSets_5[][] = {
            {0, 2, 3, 6, 4}, {1, 3, 4, 8, 5}, {2, 6, 0, 5, 7}, {6, 1, 7, 4, 8}, {8, 0, 6, 7, 9}, {5, 9, 2, 1, 6}, {9, 7, 1, 8, 3}, {3, 9, 5, 0, 2}, {7, 4, 8, 2, 1}, {4, 5, 9, 3, 0}
    };

    public static int coverSets_6[][] = {
            {0, 3, 4, 8, 6, 1}, {2, 5, 6, 1, 3, 7}, {6, 4, 0, 5, 7, 2}, {1, 6, 9, 7, 2, 8}, {9, 0, 7, 4, 5, 6}, {5, 2, 8, 3, 1, 9}, {8, 1, 5, 0, 9, 3}, {3, 7, 1, 6, 8, 4}, {4, 8, 2, 9, 0, 5}, {7, 9, 3, 2, 4, 0}
    };

    /**
     * One solid cell of the current theme, shared by every Cover.
     */
    private static Texture coverTexture;

    public static void updateTheme(int theme) {
        if (coverTexture != null)
            coverTexture.dispose();
        loadTexture(theme, true);
    }

    private static void loadTexture(int theme, boolean force) {
        if (coverTexture == null || force)
            coverTexture = new Texture("table/" + theme + "/cover.png");
    }

    public int current_matrix[][];
    public int xCount = 3;
    public int yCount = 3;
    public int current_cover;
    private int ownRotation;

    /**
     * Position and size use the 0..1000 virtual space with y measured from the top, as in Table.
     */
    public Cover(Group parent, float width, float height, float x, float y, int whichCover) {
        super();
        loadTexture(PrefManager.getTheme(), false);
        current_matrix = new int[yCount][xCount];
        setCover(whichCover);
        setCoverPosition(width, height, x, y);
        if (parent != null)
            parent.addActor(this);
    }

    public void setCoverPosition(float width, float height, float x, float y) {
        int wScreen = Gdx.graphics.getWidth();
        int hScreen = Gdx.graphics.getHeight();
        setBounds(x * wScreen / 1000.0f, (1000.0f - y - height) * hScreen / 1000.0f,
                wScreen * width / 1000.0f, hScreen * height / 1000.0f);
    }

    public void setCover(int whichCover) {
        current_cover = whichCover;
        updateMatrix();
    }

    /**
     * Quarter turns clockwise, 0..3. Only the logic turns; callers set the actor's angle
     * (-90 degrees per turn) themselves.
     */
    public int getOwnRotation() {
        return ownRotation;
    }

    public void rotate() {
        ownRotation = (ownRotation + 1) % 4;
        updateMatrix();
    }

    public void rotateTo(int rotation) {
        ownRotation = rotation;
        updateMatrix();
    }

    /**
     * One clockwise quarter turn gives new[r][c] = old[2-c][r], so each cell is traced back
     * through every turn to the cell of the base shape it came from.
     */
    private void updateMatrix() {
        int[][] shape = coverShapes[current_cover];
        for (int yy = 0; yy < yCount; yy++) {
            for (int xx = 0; xx < xCount; xx++) {
                int r = yy, c = xx, t;
                for (int n = 0; n < ownRotation; n++) {
                    t = r;
                    r = xCount - 1 - c;
                    c = t;
                }
                current_matrix[yy][xx] = shape[r][c];
            }
        }
    }

    /**
     * Solid cells sit on Table's cell grid (width/24 margin, 55/60 of the width for 3 cells), so a
     * cover scaled onto a table leaves exactly the icons under its holes visible. The base shape is
     * drawn, and the actor's own rotation turns it to current_matrix.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        batch.setColor(1.0f, 1.0f, 1.0f, getColor().a * parentAlpha);
        float xSize = getWidth() * (55.0f / 60.0f) / xCount;
        float ySize = getHeight() * (55.0f / 60.0f) / yCount;
        int[][] shape = coverShapes[current_cover];
        for (int xx = 0; xx < xCount; xx++) {
            for (int yy = 0; yy < yCount; yy++) {
                if (shape[yy][xx] != 0) {
                    // Cell offset inside the actor; rows are drawn bottom-up so row 0 is on top.
                    // The origin is shifted by the same offset so every cell turns and scales
                    // about the actor's origin.
                    float cx = xx * xSize + getWidth() / 24.0f;
                    float cy = (yCount - yy - 1) * ySize + getHeight() / 24.0f;
                    batch.draw(coverTexture, getX() + cx, getY() + cy, getOriginX() - cx, getOriginY() - cy, xSize, ySize,
                            getScaleX(), getScaleY(), getRotation(), 0, 0, coverTexture.getWidth(), coverTexture.getHeight(), false, false);
                }
            }
        }
    }
}
