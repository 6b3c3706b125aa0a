/*
 * Draws one character as a cell of a MyFont sprite sheet, which holds its letters in a grid of
 * equal-sized cells. setLetter turns a character into that cell's pixel offset, draw copies the
 * cell into the widget's bounds, and setRegion places and sizes the widget in 0 to 1000 screen
 * units.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class MyLetter extends Widget {

    private float width=0;
    private float height=0;

    private float left=0;
    private float top=0;

    public int srcX;
    public int srcY;

    private MyFont font;


    public MyLetter(Group group,MyFont font,float width, float height, float left, float top) {

        this.font=font;


        setRegion(width,height,left,top);


        if (group!=null)
        group.addActor(this);
    }
    public void setFont(MyFont font)
    {
        this.font=font;
    }


    public void setLetter(char letter)
    {
        int index= font.letters.indexOf(letter);
        if (index>=0)
        {
            // Cells run row by row: with 10 columns and 32 by 48 cells, index 23 is row 2, column
            // 3, giving srcX 96 and srcY 96.
            srcY = (index/font.colCount)* font.fontHeight;
            srcX = (index%font.colCount)* font.fontWidth;
        }
        else
        {
            // -1 marks a character the font lacks; draw then skips the widget.
            srcX=-1;
            srcY=-1;
        }
    }



    public void setRegion(float width, float height, float left, float top)
    {
        int ScreenWidth = Gdx.graphics.getWidth();
        int ScreenHeight = Gdx.graphics.getHeight();

        this.width=(width*ScreenWidth)/1000f;
        this.height=(height*ScreenHeight)/1000f;

        this.left= (left*ScreenWidth)/1000f;
        // Converts the offset measured from the top into scene2d's bottom-up y.
        this.top= ScreenHeight-this.height-(top*ScreenHeight)/1000f;

        setSize(this.width,this.height);
        setPosition(this.left,this.top);

    }




    @Override
    public void layout() {

    }



    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (srcX!=-1) {
            validate();

            float a = this.getColor().a;
            // The drawn alpha is the lower of the actor's and the parent's.
            if (a >= parentAlpha)
                a = parentAlpha;

            batch.setColor(1f, 1f, 1f, a);


            batch.draw(font.texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), srcX, srcY, font.fontWidth, font.fontHeight, false, false);
        }
    }
}
