/*
 * Maps a layout space, with one side fixed by setDisplayHeight or setDisplayWidth, onto the pixel
 * size held in DWidth and DHeight, and uses that mapping to place MyImage and MyLabel actors.
 * Callers first set DWidth and DHeight, either with init from the current graphics size or with
 * setDisplayWidthHeight. They must then call one of the setDisplay methods to fix pixelScale
 * before placing anything; until then pixelScale is 0 and every scaled size comes out 0. Positions
 * are given from the top-left, scaled by pixelScale, then flipped so y counts up from the bottom
 * as scene2d expects. All state is static and shared by every caller.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Scaling;

public class Positioner1x1 {
    /**
     * Pixel size of the drawing area; stays 1000 by 1000 until init or setDisplayWidthHeight
     * replaces it.
     */
    public static int DWidth=1000, DHeight=1000;
    private static float pixelScale;
    private static int displayHeight, displayWidth;

    public static void init(){
        DWidth = Gdx.graphics.getWidth();
        DHeight = Gdx.graphics.getHeight();
    }

    public static void setDisplayWidthHeight(int dw, int dh){
        DWidth = dw;
        DHeight = dh;
    }
    public static void setDisplayHeight(int h){
        displayHeight = h;
        // pixelScale is pixels per layout unit. The other side is derived from it and rounded up
        // by one so the layout covers the whole screen. Example: DWidth 1080, DHeight 1920, h 1000
        // gives scale 1.92 and displayWidth (int)(562.5)+1 = 563.
        pixelScale = DHeight / (float)h;
        displayWidth = (int)(DWidth/pixelScale)+1;
    }
    public static void setDisplayWidth(int w){
        displayWidth = w;
        pixelScale = DWidth / (float)w;
        displayHeight = (int)(DHeight/pixelScale)+1;
    }
    public static float getScaledWidth(int w){
        return w*pixelScale;
    }
    public static float getScaledHeight(int h){
        return h*pixelScale;
    }
    /**
     * Inverse of the scaling methods: turns pixels back into layout units.
     */
    public static float getScreenX(float x){
        return x/pixelScale;
    }
    public static float getScreenY(float y) { return y/pixelScale; }

    public static int getDisplayHeight(){return displayHeight;}
    public static int getDisplayWidth(){return displayWidth;}
    /**
     *
     * @param group
     * @param defaultTexture
     * @param width
     * @param height
     * @param x -- from left
     * @param y -- from top
     * @param scaling
     * @return the positioned image
     */
    public static MyImage Image(Group group, String defaultTexture, int width, int height, int x, int y, Scaling scaling){
        // The size and position given here are placeholders; setPositionImage overwrites the
        // bounds straight away.
        MyImage image = new MyImage(group, defaultTexture, 100, 100, 0, 0, scaling );
        setPositionImage(image, width, height, x, y);
        return image;
    }
    public static void setPositionImage(MyImage myimg, int width, int height, float x, float y){
        // Sizes are truncated to whole pixels, while x and y keep their fractions.
        int lWidth = (int)(width*pixelScale);
        int lHeight = (int)(height*pixelScale);
        float lX = x*pixelScale;
        float lY = y*pixelScale;
        // Converts the top edge measured from the top into the bottom edge measured from the
        // bottom. Example with DHeight 1920 and scale 1.92: y 100 and height 50 give lY 192 and
        // lHeight 96, so the image sits at 1920-192-96 = 1632.
        lY = DHeight-lY-lHeight;
        myimg.image.setBounds(lX, lY, lWidth, lHeight);
        // A centred origin makes later rotation and scaling pivot about the middle of the image.
        myimg.image.setOrigin(lWidth/2.0f, lHeight/2.0f);
    }
    /**
     * @param parent -- parent group
     * @param label - label
     * @param width -  space width
     * @param height -  space height
     * @param x - from left
     * @param y - from top
     * @param fontHeight - font height
     * @param alignment - alignment
     * @param color - text color
     * @return the positioned label
     */
    public static MyLabel Label(Group parent, String label, int width, int height, int x, int y, int fontHeight, int alignment, Color color){
        MyLabel mlabel = new MyLabel(parent, label, width, height, x, y, fontHeight, alignment, color, true);
        // Because x and y are ints here, Java picks the int overload of setPositionLabel, which
        // re-applies the text rather than setting a centred origin.
        setPositionLabel(mlabel, width, height, x, y);
        return mlabel;
    }
    public static void setPositionLabel(MyLabel mlabel, int width, int height, float x, float y){
        int lWidth = (int)(width*pixelScale);
        int lHeight = (int)(height*pixelScale);
        float lX = x*pixelScale;
        float lY = y*pixelScale;
        lY = DHeight-lY-lHeight;
        mlabel.label.setBounds(lX, lY, lWidth, lHeight);
        mlabel.label.setOrigin(lWidth / 2.0f, lHeight / 2.0f);
    }
    /**
     * Does the same bounds maths as the float overload, but after resizing it sets the label's
     * current text again instead of moving the origin to the centre.
     */
    public static void setPositionLabel(MyLabel mlabel, int width, int height, int x, int y){
        int lWidth = (int)(width*pixelScale);
        int lHeight = (int)(height*pixelScale);
        float lX = x*pixelScale;
        float lY = y*pixelScale;
        lY = DHeight-lY-lHeight;
        mlabel.label.setBounds(lX, lY, lWidth, lHeight);
        mlabel.setText(mlabel.text);
    }
}
