/*
 * Builds a scene2d TextField in a box given in 0 to 1000 units of the screen width and height,
 * with top measured down from the top edge. The box and font height are converted to pixels, the
 * font is generated at that pixel height through Misc, and the cursor is drawn from the
 * homeicon.png texture with a 5 by 5 minimum size. The public fields keep the values in 0 to 1000
 * units.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class MyTextField {
    public BitmapFont font;

    public TextField textField;

    public float width;
    public float height;
    public float left;
    public float top;
    public float fontHeight;

    public int align;

    public MyTextField(Group currentGroup, float currentWidth, float currentHeight, float currentLeft, float currentTop, float currentFontHeight, Color fontColor) {
        int ScreenWidth = Gdx.graphics.getWidth();
        int ScreenHeight = Gdx.graphics.getHeight();
        float height = (currentHeight * ScreenHeight) / 1000f;
        float fontHeight = (currentFontHeight * ScreenHeight) / 1000f;
        float width = (currentWidth * ScreenWidth) / 1000f;
        float left = (currentLeft * ScreenWidth) / 1000f;
        // Flips top into bottom-up y: top 100 and height 50 on a 1000-pixel screen give y 850.
        float top = (ScreenHeight - ((currentTop * ScreenHeight) / 1000f) - height);

        this.width = currentWidth;
        this.height = currentHeight;
        this.left = currentLeft;
        this.top = currentTop;

        this.fontHeight = currentFontHeight;


        TextField.TextFieldStyle textFieldNameStyle = new TextField.TextFieldStyle();

        textFieldNameStyle.fontColor = fontColor;

        Texture texture = new Texture("homeicon.png");
        textFieldNameStyle.cursor = new Image(texture).getDrawable();
        textFieldNameStyle.cursor.setMinWidth(5);
        textFieldNameStyle.cursor.setMinHeight(5);

        textFieldNameStyle.font = Misc.generateFont((int)fontHeight);

        textField = new TextField("", textFieldNameStyle);
        textField.setBounds(left, top, width, height);

        if (currentGroup!=null)
        currentGroup.addActor(textField);
    }



}
