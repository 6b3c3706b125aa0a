/*
 * Draws an on-screen keyboard image, maps each tap on it to a key of a fixed 720 by 507 layout,
 * and builds up a text string from those keys. init must run first: it creates the keyboard image,
 * whose click listener converts the touch and passes it to handleKey, and a translucent highlight
 * that showWhiteButton flashes over the pressed key. showKeyboard slides the image in or out and
 * runs the hide callbacks, and a tap on the hide key calls it too.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

public class MyKeyboard {

    private MyImage keyboardImage;
    private MyImage whiteButtonImage;

    private float width;
    private float height;
    private float whiteKeyHeight;

    private int maxLength = 1000;

    /**
     * Rows from top to bottom; each key is 72 layout units wide, so index 3 of line2 spans x 216
     * to 288.
     */
    private String line1="1234567890";
    private String line2="qwertyuiop";
    private String line3="asdfghjkl";
    private String line4="zxcvbnm";

    /**
     * Used for the first character and for any character typed right after a space; digits are the
     * same in both cases.
     */
    private String line1Upper = "1234567890";
    private String line2Upper = "QWERTYUIOP";
    private String line3Upper = "ASDFGHJKL";
    private String line4Upper = "ZXCVBNM";

    private String text;
    private boolean visible;
    private float offsetFromBottom;

    private Runnable onClick;

    public void init(final Group currentGroup,Runnable onClick)
    {
        offsetFromBottom=0;

        // Both hide callbacks are cleared here, so their setters only take effect when called
        // after init.
        onKeyboardHide=null;
        onKeyboardHideAfter=null;



        text="";

        this.onClick=onClick;

        width=1000;
        // 1.4201183 is 720/507, so the image keeps the aspect ratio of the layout that handleKey
        // measures against.
        height = width / Positioner.getScaledYX() / 1.4201183f;

        whiteKeyHeight = width / Positioner.getScaledYX() / 8;

        keyboardImage = Positioner.Image(currentGroup,Generic.keyboardTexture,width,height,0,1000-height, Scaling.fit);
        keyboardImage.image.setVisible(false);
        keyboardImage.image.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                // map the touch into the 720x507 layout of the keyboard texture
                float tx = (x / Positioner.getScaledX(width)) * 720;
                // Scene2d y grows upward while layout rows count from the top, so y is flipped: a
                // tap at the image's top edge gives ty 0, the digit row.
                float ty = (507-(y / Positioner.getScaledY(height)) * 507);

                handleKey(tx,ty);

            }
        });




        whiteButtonImage = Positioner.Image(currentGroup,Generic.whiteButtonTexture,100,whiteKeyHeight,0,0,Scaling.stretch);
        whiteButtonImage.image.setVisible(false);
        whiteButtonImage.image.setTouchable(Touchable.disabled);

        visible=false;
    }

    public void setOffsetFromBottom(float offsetFromBottom)
    {
        this.offsetFromBottom=offsetFromBottom;
    }

    /**
     * x and y are a key's top-left corner in layout units; x is scaled by 1000/720, so 216 becomes
     * 300, and y by height/507.
     */
    private void showWhiteButton(float x,float y)
    {
        // Dropping the earlier fade lets a quick second press restart the highlight instead of
        // being hidden early.
        whiteButtonImage.image.clearActions();

        float gscale = height/507;

        y*=gscale;

        Positioner.setPositionImage(whiteButtonImage,100,whiteKeyHeight,(x/72)*100,1000-height+y-offsetFromBottom);
        whiteButtonImage.image.getColor().a=0.6f;
        whiteButtonImage.image.setVisible(true);
        whiteButtonImage.image.addAction(Actions.sequence(Actions.delay(0.3f),Actions.fadeOut(0.3f),new Action(){

            @Override
            public boolean act(float delta) {
                whiteButtonImage.image.setVisible(false);
                return true;
            }
        }));

    }

    public void setMaxLength(int maxLength)
    {
        this.maxLength=maxLength;
    }

    public String getText()
    {
        return text;
    }

    public void clearText()
    {
        text="";
    }

    /**
     * Acts only on a change of state, so repeated calls neither restart the slide nor rerun the
     * hide callbacks.
     */
    public void showKeyboard(boolean visible)
    {
        if (this.visible!=visible)
        {
            this.visible=visible;

            if (visible)
            {
                keyboardImage.image.setVisible(visible);
                Positioner.setPositionImage(keyboardImage,width,height,0,1000);
                keyboardImage.image.addAction(Actions.moveTo(0, Positioner.getScaledY(offsetFromBottom),0.3f));
            }

            else
            {

                // onKeyboardHide runs before the slide starts; onKeyboardHideAfter runs once the
                // image has moved away and been hidden.
                if (onKeyboardHide!=null)
                    onKeyboardHide.run();


                keyboardImage.image.addAction(Actions.sequence(Actions.moveTo(0, -Positioner.getScaledY(height),0.3f),new Action(){

                    @Override
                    public boolean act(float delta) {
                        keyboardImage.image.setVisible(false);

                        if (onKeyboardHideAfter!=null)
                            onKeyboardHideAfter.run();

                        return true;
                    }
                }));
            }

        }
    }

    /**
     * In each band the key index is the tap's x, less the row's indent, divided by 72; taps
     * between bands or beside a row's keys add nothing, though onClick still runs.
     */
    private void handleKey(float x,float y)
    {
        boolean upper=false;
        if (text.length()==0 ||(text.length()>1&& text.charAt(text.length()-1)==' '))
        {
            upper=true;
        }

        if (text.length()<maxLength)
        {
            if (y>=0 && y<=80)
            {
                int l = (int) (x / 72f);
                text+=upper?line1Upper.charAt(l):line1.charAt(l);
                showWhiteButton(72*l,0);
            }

            if (y>=95 && y<=185)
            {
                int l = (int) (x / 72f);
                text+=upper?line2Upper.charAt(l):line2.charAt(l);
                showWhiteButton(72*l,95);
            }

            if (y>=195 && y<=285)
            {
                if (x>=34 && x<682)
                {
                    int l = (int) ((x - 34) / 72f);
                    text+=upper?line3Upper.charAt(l):line3.charAt(l);
                    showWhiteButton(34+72*l,195);
                }
            }

            if (y>=295 && y<=385)
            {
                if (x>=68 && x<572)
                {
                    int l = (int) ((x - 68) / 72f);
                    text+=upper?line4Upper.charAt(l):line4.charAt(l);
                    showWhiteButton(68+72*l,300);
                }
            }

            // A space is never added at the start or after another space, so words stay separated
            // by single spaces.
            if (y>=395 && y<=485 && x>=40 && x<=490)
            {
                if (text.length()>0 && text.charAt(text.length()-1)!=' ')
                {
                    text+=" ";
                }
                showWhiteButton(240,400);
            }

        }


        // Backspace lies right of the bottom letter row and, being outside the maxLength check,
        // still removes the last character when the text is full.
        if (y>=295 && y<=385 && x >= 590 && x < 720 && text.length()>0)
        {
            text = text.substring(0,text.length()-1);
        }

        if (y>=395 && y<=485 && x >= 520 && x <= 680 )
        {
            showKeyboard(false);
        }


        if (onClick!=null)
            onClick.run();
    }


    private Runnable onKeyboardHide;
    private Runnable onKeyboardHideAfter;

    public void setOnKeyboardHide(Runnable onKeyboardHide)
    {
        this.onKeyboardHide=onKeyboardHide;
    }


    public void setOnKeyboardHideAfter(Runnable onKeyboardHideAfter)
    {
        this.onKeyboardHideAfter=onKeyboardHideAfter;
    }




}
