/*
 * Wraps a scene2d Label whose position, size and font height are given in 0 to 1000 units of the
 * screen width and height. Instead of generating a font per size, scaleLabel measures the text
 * with GlyphLayout and sets a font scale so the glyph height matches fontHeight, shrinking further
 * to fit the width or the wrapped line count when fitWidth or fitHeight is set. setText rescales
 * when either flag is on, and its String overload also resizes the optional background from
 * createRoundedBack.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class MyLabel {

    public BitmapFont font;
    /**
     * Shared by every label made with the first constructor and created on first use from the font
     * file named by LanguageManager, so that file is read only once.
     */
    private static FreeTypeFontGenerator generator;

    public Label label;
    public CharSequence text;

    public boolean fitWidth;
    public boolean fitHeight;

    public float width;
    public float height;
    public float left;
    public float top;
    public float fontHeight;


    public float realWidthPixel;
    public float realWidth;
    public float realHeightPixel;

    public int align;

    public float scale;

    private float roundedXGap;
    private float roundedYGap;

    private boolean drawRoundedBack;
    private RoundedBack roundedBack;

    private Group currentGroup;

    /**
     * Needs the label from a constructor; bringing the label to the front keeps the text drawn
     * above the new background, which starts at zero size until setText(String) sizes it.
     */
    public void createRoundedBack(float roundedXGap, float roundedYGap)
    {
        roundedBack = new RoundedBack(currentGroup,0,0,0,0);
        drawRoundedBack=true;
        this.roundedXGap=roundedXGap;
        this.roundedYGap=roundedYGap;
        label.toFront();
    }

    public void setDrawRoundedBack(boolean drawRoundedBack)
    {
        this.drawRoundedBack=drawRoundedBack;
    }

    public MyLabel(Group currentGroup, CharSequence text, float currentWidth, float currentHeight, float currentLeft, float currentTop, float currentFontHeight, int align, Color fontColor, boolean fitWidth) {

        this.currentGroup = currentGroup;
        drawRoundedBack=false;
        int ScreenWidth = Gdx.graphics.getWidth();
        int ScreenHeight = Gdx.graphics.getHeight();
        float height = (currentHeight * ScreenHeight) / 1000f;
        float fontHeight = (currentFontHeight * ScreenHeight) / 1000f;
        float width = (currentWidth * ScreenWidth) / 1000f;
        float left = (currentLeft * ScreenWidth) / 1000f;
        float top = (currentTop * ScreenHeight) / 1000f;

        this.text = text;
        this.fitWidth = fitWidth;
        this.fitHeight=false;

        this.width = currentWidth;
        this.height = currentHeight;
        this.left = currentLeft;
        this.top = currentTop;
        this.align = align;

        this.fontHeight = currentFontHeight;

        if (generator == null)
        {
            generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/"+ LanguageManager.getInstance().getString("fontFile")));
        }
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Fonts are generated at least 50 pixels high and then scaled by scaleLabel, so small
        // sizes are drawn from a larger glyph set.
        parameter.size = (int) ((fontHeight>50)?fontHeight:50);
        parameter.characters = LanguageManager.getInstance().characters;


        this.font = generator.generateFont(parameter);

        this.label = new Label(text, new Label.LabelStyle(font, fontColor));

        scaleLabel();

        this.label.setBounds(left, top, width, height);
        this.label.setAlignment(align);

        if (currentGroup!=null)
        currentGroup.addActor(this.label);
    }

    public MyLabel(Group currentGroup, BitmapFont font, CharSequence text, float currentWidth, float currentHeight, float currentLeft, float currentTop, float currentFontHeight, int align, Color fontColor, boolean fitWidth) {
        this.currentGroup = currentGroup;
        drawRoundedBack=false;
        int ScreenWidth = Gdx.graphics.getWidth();
        int ScreenHeight = Gdx.graphics.getHeight();
        float height = (currentHeight * ScreenHeight) / 1000f;
        float width = (currentWidth * ScreenWidth) / 1000f;
        float left = (currentLeft * ScreenWidth) / 1000f;
        float top = (currentTop * ScreenHeight) / 1000f;

        this.text = text;
        this.fitWidth = fitWidth;

        this.width = currentWidth;
        this.height = currentHeight;
        this.left = currentLeft;
        this.top = currentTop;
        this.align = align;

        this.fontHeight = currentFontHeight;
        this.fitHeight=false;

        this.font = font;

        this.label = new Label(text, new Label.LabelStyle(this.font, fontColor));

        scaleLabel();

        this.label.setBounds(left, top, width, height);
        this.label.setAlignment(align);

        if (currentGroup!=null)
            currentGroup.addActor(this.label);
    }

    // counts how many lines the words of the text wrap into at the given scale
    private int getNumberOfLines(float currentScale)
    {
        float newWLimit = Gdx.graphics.getWidth() * this.width / 1000f * 0.95f;

        GlyphLayout glyphLayout = new GlyphLayout();
        String[] parts = String.valueOf(text).split(" ");

        int currentIndex = 0;
        int wordsOnLine=0;
        String newLine = "";

        int lines = 1;
        // Greedy wrap against 95 percent of the label's pixel width: each word is appended with a
        // trailing space and the line remeasured; on overflow, a line that already held words
        // starts over with the overflowing word on a new line, while a single word too wide is
        // kept alone. For aa bb cc, where aa bb fits but aa bb cc does not, the result is 2.
        while (currentIndex < parts.length) {
            wordsOnLine += 1;
            newLine += parts[currentIndex];
            glyphLayout.setText(font, newLine);
            float wN = glyphLayout.width * currentScale;
            if (wN > newWLimit) {
                if (wordsOnLine==1)
                {
                    currentIndex+=1;

                    if (currentIndex<parts.length)
                        lines += 1;
                }
                else
                {

                    lines += 1;
                }

                newLine = "";
                wordsOnLine=0;
            } else {
                currentIndex += 1;
                newLine += " ";
            }
        }

        return lines;
    }

    private void scaleLabel() {
        int ScreenWidth = Gdx.graphics.getWidth();
        int ScreenHeight = Gdx.graphics.getHeight();
        float height = (fontHeight * ScreenHeight) / 1000f;
        float width = (this.width * ScreenWidth) / 1000f;

        GlyphLayout glyphLayout = new GlyphLayout();
        glyphLayout.setText(font, text);

        int height0 =  (int) glyphLayout.height;

        int width0 = (int) glyphLayout.width;

        // Makes the measured glyph height equal fontHeight in pixels: 50 units on a
        // 1000-pixel-high screen is 50 pixels, and a 25-pixel glyph gives scaleY 2.
        float scaleY = height / height0;

        float scale;

        // Takes the smaller of the width and height ratios: a 400-pixel box and 800-pixel text
        // give 0.5 even when scaleY is 2.
        if (this.fitWidth) {
            scale = width / width0;
            if (scale < height / height0)
            {
            } else {
                scale = height / height0;
            }
        } else {
            if (fitHeight)
            {
                // One extra line is allowed for, and the scale is the box height divided by that
                // many glyph heights, capped at scaleY so wrapping can only shrink the text.
                int lns = getNumberOfLines(scaleY);
                lns+=1;

                scale = ((this.height * ScreenHeight) / 1000f) / (height0*lns);

                if (scaleY < scale)
                    scale = scaleY;
            }
            else
            scale = scaleY;
        }

        this.scale = scale;

        this.realWidthPixel = width0 * scale;
        this.realHeightPixel = height0 * scale;

        this.realWidth = (realWidthPixel * 1000) / ScreenWidth;

        label.setFontScale(scale);
    }

    /**
     * Changes only the scale; the generated font keeps its pixel size.
     */
    public void reSizeFont(float size)
    {
        this.fontHeight=size;
        scaleLabel();
    }

    public void setFitHeight(boolean fitHeight)
    {
        this.fitHeight=fitHeight;
    }

    /**
     * Rescales only when a fit flag is set and leaves the rounded background alone; a String
     * argument picks the overload below.
     */
    public void setText(CharSequence text) {
        this.text = text;
        label.setText(text);

        if (fitWidth || fitHeight) {
            scaleLabel();
        }


    }

    public void setText(String text) {
        this.text = text;
        label.setText(text);

        if (fitWidth || fitHeight) {
            scaleLabel();
        }

        if (text.length()>0 &&drawRoundedBack)
        {
            float left = Positioner.getScaledX(roundedXGap);
            float top = Positioner.getScaledY(roundedYGap);

            // The background is the scaled text size plus the gap on each side, converted back to
            // 0 to 1000 units.
            float width = realWidthPixel + left*2;
            float height = realHeightPixel + top*2;

            roundedBack.setLocation(Positioner.getPixelToX(width), Positioner.getPixelToY(height),50,850);
        }
        else
        {
            // Empty text or a disabled background collapses an existing back to zero size.
            if (roundedBack!=null)
            roundedBack.setLocation(0,0,0,0);
        }


    }

    public void setVisible(boolean visible) {
        label.setVisible(visible);
    }

    public void setXScaled(float x)
    {
        label.setX(Positioner.getScaledX(x));
    }

    public void setPosition(float x,float y)
    {
        // y is measured down from the top in 0 to 1000 units, and subtracting the label height
        // puts the label's top edge on that line.
        label.setPosition(Positioner.getScaledX(x), Positioner.getScaledY(1000 - y) - label.getHeight());
    }
}
