/*
 * Shows a modal wait overlay: a backdrop stretched over the screen, plus a spinning image for show
 * or the backdrop alone for showEmpty. While it shows, the back action is turned off and then
 * restored by hide. init builds the group and must run first, and the caller adds the group it
 * returns to the stage. Visibility changes are posted to the render thread, so they can be called
 * from timer or network callbacks.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;

public class Wait {
    private static Group group;
    private static MyImage waitImage, backImage;
    private static boolean backEnabledBeforeWait;
    // Set at once by show and hide, while the overlay's visibility changes only in their posted
    // runnables.
    private static boolean shown;

    /**
     * The spinner is centred on x 500, the middle of the 1000-wide backdrop. Its origin is set to
     * half its width and height, so it rotates about its centre. Saving the back state before hide
     * means that the hide call here restores it unchanged.
     */
    public static Group init() {
        group = new Group();
        float waitWidth = Positioner.getScaledYX() * 200.0f;
        backImage = Positioner.Image(group, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch);
        waitImage = Positioner.Image(group, Generic.waitTexture, waitWidth, 200, 500 - (waitWidth / 2.0f), 400, Scaling.fit);
        waitImage.image.setOrigin(Positioner.getScaledX(waitWidth / 2.0f), Positioner.getScaledY(100));
        waitImage.setVisible(false);
        backEnabledBeforeWait = BackHashMap.isBackEnabled();
        hide();
        return group;
    }

    /**
     * Back state is saved only when the overlay is not already shown. A repeated show therefore
     * keeps the state from before the first one, and hide returns to it.
     */
    public static void show() {
        if (!shown) {
            shown = true;
            backEnabledBeforeWait = BackHashMap.isBackEnabled();
            BackHashMap.enableBack(false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    backImage.image.setVisible(true);
                    waitImage.image.setVisible(true);
                    waitImage.image.addAction(Actions.forever(Actions.rotateBy(360, 1)));
                }
            });
        }
    }

    public static void show(float duration) {
        show();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                hide();
            }
        }, duration);
    }
    public static void showEmpty() {
        if (!shown) {
            shown = true;
            backEnabledBeforeWait = BackHashMap.isBackEnabled();
            BackHashMap.enableBack(false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    backImage.image.setVisible(true);
                }
            });
        }
    }

    public static void showEmpty(float duration) {
        showEmpty();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                hide();
            }
        }, duration);
    }

    /**
     * Runs even when nothing is shown. Clearing actions stops the forever rotation, so each new
     * show adds only a single spin action.
     */
    public static void hide() {
        shown = false;
        BackHashMap.enableBack(backEnabledBeforeWait);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                waitImage.image.clearActions();
                backImage.image.setVisible(false);
                waitImage.image.setVisible(false);
            }
        });
    }
}
