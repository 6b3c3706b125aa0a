/*
 * Builds and drives a hidden settings panel with three rows (sound toggle, theme cycle and
 * tutorial launcher) over a full-screen transparent layer that closes the panel when tapped. init
 * must run once before openSettings or closeSettings, because they use the static fields it fills.
 * Opening and closing fade the group over 0.3 seconds while Wait covers the screen, and closing
 * runs the callback stored by the latest openSettings. Theme changes are deferred by a short timer
 * and then pushed to Target, Cover, Table and Gamer.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.MyImage;
import com.melriria.games.puzzle.hidefind.my.Positioner;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.Wait;

public class Settings {

    private static Group group;
    
    /**
     * One preview texture per theme index 0 to 3, loaded here directly rather than through
     * Main.textureManager; its length is also the wrap point when cycling themes.
     */
    private static Texture [] themeImages = new Texture[4];
    /**
     * Callback from the most recent openSettings; it stays set after closing, so any later close,
     * including a tap outside, runs it again.
     */
    private static Runnable onClose;
    
    private static MyImage themeImage;
    private static MyImage soundImage;

    public static Group init () {
        group = new Group();
        group.setVisible(false);

        themeImages[0] = new Texture("table/0/1.png");
        themeImages[1] = new Texture("table/1/1.png");
        themeImages[2] = new Texture("table/2/1.png");
        themeImages[3] = new Texture("table/3/1.png");
        
        //tap outside to close
        Positioner.Image(group, Generic.emptyTexture, 1000f, 1000f, 0f, 0f, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                closeSettings();
            }
        });

        float buttonWidth = 800;
        // Fits the button texture's ratio at 800 wide; if that is taller than 100, height is
        // capped at 100 and width recomputed from the same ratio. For example, if scaledYX times
        // the ratio is 4, height starts at 200, is capped to 100, and width becomes 400.
        float buttonHeight = buttonWidth / (Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/button1x4")));
        if (buttonHeight > 100) {
            buttonHeight = 100;
            buttonWidth = buttonHeight * Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/button1x4"));
        }
        
        float delta = 30f;
        // Frame covers three rows, their 30-unit gaps and 100 of margin; with buttonHeight 100 it
        // is 490 high and starts at 450 minus 245, that is 205.
        float frameH = (buttonHeight + delta) * 3 + 100;
        // Rows are spaced by buttonHeight plus delta from here; with buttonHeight 100 they land at
        // 270, 400 and 530.
        float bY = 420-buttonHeight * 1.5f;
        Positioner.Image(group, Main.textureManager.getTexture("textures/frame2"), 900f, frameH, 50f, 450f-frameH/2, Scaling.stretch);

        //sound
        Positioner.Image(group, Main.textureManager.getTexture("textures/button1x4"), buttonWidth, buttonHeight, 500f-buttonWidth/2, bY, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                toggleSound();
            }
        });
        // Labels fill the left half of the button starting 15% in, and are untouchable so taps
        // reach the button image beneath.
        Positioner.Label(group, Generic.font_abaku, LanguageManager.getStr("sound"), buttonWidth/2, buttonHeight, 500f-buttonWidth/2 + buttonWidth*0.15f, bY, 25f, Align.left, Color.BLACK, true).label.setTouchable(Touchable.disabled);

        float soundImageHeight = buttonHeight * 0.7f;
        float soundImageWidth = soundImageHeight * Positioner.getScaledYX();
        // Icon is 70% of the button height, with width scaled by getScaledYX, set 10% in from the
        // button's right edge and centered vertically.
        soundImage = Positioner.Image(group, Main.textureManager.getTexture("textures/soundon"), soundImageWidth, soundImageHeight, 500f+buttonWidth/2 - buttonWidth*0.1f - soundImageWidth, bY + (buttonHeight-soundImageHeight)/2, Scaling.stretch);
        soundImage.image.setTouchable(Touchable.disabled);
        updateSoundImage();

        //theme
        bY+=buttonHeight + delta;
        Positioner.Image(group, Main.textureManager.getTexture("textures/button1x4"), buttonWidth, buttonHeight, 500f-buttonWidth/2, bY, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                toggleTheme();
            }
        });
        Positioner.Label(group, Generic.font_abaku, LanguageManager.getStr("theme"), buttonWidth/2, buttonHeight, 500f-buttonWidth/2 + buttonWidth*0.15f, bY, 25f, Align.left, Color.BLACK, true).label.setTouchable(Touchable.disabled);

        // Starts with theme 0's texture and is switched to the stored theme right after by
        // updateThemeImage.
        themeImage = Positioner.Image(group, themeImages[0], soundImageWidth, soundImageHeight, 500f+buttonWidth/2 - buttonWidth*0.1f - soundImageWidth, bY + (buttonHeight-soundImageHeight)/2, Scaling.stretch);
        themeImage.image.setTouchable(Touchable.disabled);
        updateThemeImage();
        
        //tutorial
        bY+=buttonHeight + delta;
        Positioner.Image(group, Main.textureManager.getTexture("textures/button1x4"), buttonWidth, buttonHeight, 500f-buttonWidth/2, bY, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                // The tutorial starts only while the main menu is visible; elsewhere the button
                // does nothing.
                if (MainMenu.group.isVisible())
                    openTutorial();
            }
        });
        Positioner.Label(group, Generic.font_abaku, LanguageManager.getStr("tutorial"), buttonWidth/2, buttonHeight, 500f-buttonWidth/2 + buttonWidth*0.15f, bY, 25f, Align.left, Color.BLACK, true).label.setTouchable(Touchable.disabled);
        
        return group;
    }
    
    private static void updateSoundImage () {
        soundImage.setImage(PrefManager.getSound() ? Main.textureManager.getTexture("textures/soundon") : Main.textureManager.getTexture("textures/soundoff"));
    }
    
    private static void toggleSound () {
        PrefManager.toggleSound();
        updateSoundImage();
    }
    
    private static void updateThemeImage () {
        // Indexes themeImages by the stored theme, so that value must be within 0 to 3.
        themeImage.setImage(themeImages[PrefManager.getTheme()]);
    }
    
    /**
     * Sets "themehelp" to 1, then after 0.1 seconds advances the stored theme by one and wraps
     * past the last index, so 1 becomes 2 and 3 becomes 0. The delay leaves time for the Wait
     * overlay to be drawn before the updates, and Wait.hide runs after all of them.
     */
    private static void toggleTheme () {
        PrefManager.SetPrefInt("themehelp", 1);
        
        Wait.show();
        
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                int theme = PrefManager.getTheme();
                theme++;
                if (theme == themeImages.length)
                    theme=0;
                PrefManager.setTheme(theme);
                updateThemeImage();
                Target.updateTheme(theme);
                Cover.updateTheme(theme);
                Table.updateTheme(theme);
                Gamer.updateGameBack();
                Wait.hide();
            }
        }, 0.1f);
    }
    
    /**
     * Applies id to Target, Cover, Table and the game background only; unlike toggleTheme it
     * neither stores the id nor changes the settings icon.
     */
    public static void changeTheme (final int id) {
        Wait.show();
        
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Target.updateTheme(id);
                Cover.updateTheme(id);
                Table.updateTheme(id);
                Gamer.updateGameBack(id);
                Wait.hide();
            }
        }, 0.1f);
    }
    
    /**
     * Starts the close fade, then waits 0.33 seconds, just past the 0.3 second fade, before
     * switching to the tutorial.
     */
    private static void openTutorial () {
        closeSettings();
        
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Forces theme 0 on screen without changing the stored preference; since
                // changeTheme defers its work by 0.1 seconds, those updates land after the game
                // and tutorial below have started.
                if (PrefManager.getTheme() != 0)
                    changeTheme(0);

                Gamer.setSolvingTutorialNow(true);

                MainMenu.startGame(3);
                Gamer.startSolvingTutorial();

                //close selecting tutorial 
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        if (MainMenu.tutorialSelectGroup != null)
                        MainMenu.tutorialSelectGroup.setVisible(false);
                    }
                }, 0.5f);
            }
        }, 0.33f);

    }
    
    /**
     * Stores onClose, covers the screen with Wait.showEmpty, then fades the group in from zero
     * alpha; the trailing action returns true so Wait.hide runs once.
     */
    public static void openSettings (Runnable onClose) {
        Settings.onClose = onClose;
        
        Wait.showEmpty();

        group.setVisible(true);

        group.getColor().a = 0f;
        group.addAction(Actions.sequence(Actions.fadeIn(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                Wait.hide();
                return true;
            }
        }));
    }

    /**
     * The group stays visible through the 0.3 second fade, and only afterwards is it hidden, Wait
     * released and the stored callback run if present.
     */
    public static void closeSettings () {
        Wait.showEmpty();

        group.addAction(Actions.sequence(Actions.fadeOut(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                group.setVisible(false);
                Wait.hide();
                if (Settings.onClose != null)
                    Settings.onClose.run();
                return true;
            }
        }));
    }
}
