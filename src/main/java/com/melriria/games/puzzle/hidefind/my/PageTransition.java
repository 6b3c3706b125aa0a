/*
 * Plays a page change: two divider images slide from off-screen to meet in the middle, the hidden
 * and shown groups swap while they cover the screen, and after a wait the dividers slide back out.
 * init must run first to create the dividers and a full-screen image; all of this state is static
 * and shared by every call to transtion.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;

public class PageTransition {

    private static MyImage div1;
    private static MyImage div2;

    private static float leftX;

    private static MyImage backImage;

    public static Group currentPage;
    public static Group currentGroup;


    public static void init(Group currentGroup,String leftRightDiv,String topBottomDiv)
    {
        float width = 2*Positioner.getScaledYX()*500;
        float left = ((1000-width)/2);

        leftX=Positioner.getScaledX(left);

        div1 = Positioner.Image(currentGroup,leftRightDiv,width,500,left,-500, Scaling.fit);
        div2 = Positioner.Image(currentGroup,topBottomDiv,width,500,left,1000,Scaling.fit);

        div1.image.setVisible(false);
        div2.image.setVisible(false);

        backImage = Positioner.Image(currentGroup,Generic.emptyTexture,1000,1000,0,0,Scaling.stretch);
        backImage.image.setVisible(false);

    }

    public static boolean dontShowBannerAfterTransition=false;

    public static void transtion(final Group hide,final Group show,float time, float wait, final Runnable onFlashMid)
    {
        float y = Positioner.getScaledY(500);
        float b = Positioner.getScaledY(1000);


        // Both fields point at the new page as soon as the transition starts, before it is
        // visible.
        currentPage = show;
        currentGroup = show;
        backImage.image.setVisible(true);
        div1.image.setVisible(true);
        div2.image.setVisible(true);


        // Only div1's sequence carries the callbacks; div2 moves with the same durations, so both
        // land and leave together and the change takes twice time plus wait seconds.
        div1.image.addAction(Actions.sequence(Actions.moveTo(leftX,y,time, Interpolation.bounceOut), new Action() {
            @Override
            public boolean act(float delta) {

                // The swap runs once div1 has landed, so the groups change while covered;
                // onFlashMid runs at that moment.
                hide.setVisible(false);
                show.setVisible(true);

                if (onFlashMid!=null)
                    onFlashMid.run();

                return true;
            }
        },Actions.delay(wait),Actions.moveTo(leftX,b,time, Interpolation.sineIn),new Action(){


            @Override
            public boolean act(float delta) {
                div1.image.setVisible(false);
                div2.image.setVisible(false);
                backImage.image.setVisible(false);

                dontShowBannerAfterTransition = false;

                return true;
            }
        }));
        div2.image.addAction(Actions.sequence(Actions.moveTo(leftX,0,time, Interpolation.bounceOut), Actions.delay(wait),Actions.moveTo(leftX,-y,time,Interpolation.sineIn)));
    }
}
