/*
 * Builds and drives the game's main menu as one scene2d Group of static actors: a titled
 * background, a mode-select layer, a level-select layer and, on a first run, a tutorial layer.
 * init must run first, because the open, close, switch and warning methods use the groups and
 * images it stores in static fields. Mode buttons set selectedMode and cross-fade to the level
 * layer. There, difficulty labels start a standard or genius game through startGame or
 * startGameFreeze, which close the menu, open the game screen and fade back to mode select. A
 * repeating timer waits until dayOrder changes from 100, then either grants a diamond gift or
 * checks for a newer app version.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.LabelImage;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.MyImage;
import com.melriria.games.puzzle.hidefind.my.Positioner;
import com.melriria.games.puzzle.hidefind.my.PrefManager;

public class MainMenu {

    /**
     * Set on the first press of the time-mode button after init, so NetManager.sendTopListScore(0)
     * is sent only once per init.
     */
    private static boolean firstTimeSelect;
    /**
     * 0 while the mode layer is shown, 1 after choosing standard and 2 after choosing genius.
     * Difficulty labels use it to pick startGame or startGameFreeze, and the corner button treats
     * 0 as quit.
     */
    private static int selectedMode;

    /**
     * These four buttons are kept so the timer in the easy handler can swap their locked textures
     * to the normal look once the first game has been played.
     */
    private static MyImage timeModeButton;
    private static MyImage geniusModeButton;
    private static MyImage normalButton;
    private static MyImage hardButton;

    public static Group group;
    public static Group modeSelectGroup;
    public static Group levelSelectGroup;
    public static Group tutorialSelectGroup;

    public static LabelImage diamondLabel;
    public static int weekOrder = 100;
    /**
     * 100 means not known yet, and the gift timer keeps polling while it stays 100. -1 means no
     * gift, and 0 to 9 index todayRewardCount.
     */
    public static int dayOrder = 100;
    /**
     * Diamonds per gift, indexed by dayOrder: for dayOrder 2 the player gets 1400 and the message
     * shows day 3.
     */
    public static int[] todayRewardCount = new int[]{2000, 1600, 1400, 1200, 1000, 800, 700, 600, 500, 400};

    public static MyImage warningImage;

    /**
     * 0 or below skips the update prompt, 1 shows nothing, and anything above 1 asks the player to
     * update, once per version (PrefManager.getVersion).
     */
    public static int version;

    /**
     * Builds the whole menu into a new hidden group, resets the mode state and returns the group
     * for the caller to place on its stage. Calling it again replaces the static references with
     * new actors.
     */
    public static Group init() {
        firstTimeSelect = false;
        selectedMode = 0;

        group = new Group();
        group.setVisible(false);

        levelSelectGroup = new Group();
        modeSelectGroup = new Group();
        levelSelectGroup.setVisible(false);

        MyImage image2;

        // ##### BACK IMAGE #####
        Positioner.ImageMidPointAndHeight(group, Main.textureManager.getTexture("textures/mainmenuback"), 1000, 500, 500, Scaling.stretch);
        // Divided by getScaledYX because the gradient placed with it below is rotated 90 degrees,
        // so its lengths run along the other axis.
        float groundY = 300 / Positioner.getScaledYX();
        Positioner.Image(group, Main.textureManager.getTexture("textures/mainmenubackgrade"), 300, 1000, 700, 0, Scaling.stretch);

        // The same gradient at the top, rotated 180 degrees about its centre so it fades the other
        // way.
        image2 = Positioner.Image(group, Main.textureManager.getTexture("textures/mainmenubackgrade"), 300, 1000, 0, 0, Scaling.stretch);
        image2.image.setOrigin(Align.center);
        image2.image.setRotation(180f);

        float outerImageXY = groundY - 1000 / Positioner.getScaledYX();
        image2 = Positioner.Image(group, Main.textureManager.getTexture("textures/mainmenubackgrade"), 300, 1000 / Positioner.getScaledYX(), 1000, outerImageXY, Scaling.stretch);
        image2.image.setOrigin(0, 0);
        image2.image.setRotation(90);

        // Width comes from the 1000-unit height, getScaledYX and the texture ratio, so the side
        // art keeps its proportions. The right copy starts at 1000 minus that width, so it ends at
        // the right edge.
        float leftHandRightHandWidth = Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/mmleft")) * 1000;
        Positioner.Image(group, Main.textureManager.getTexture("textures/mmleft"), leftHandRightHandWidth, 1000, 0, 0, Scaling.stretch);
        Positioner.Image(group, Main.textureManager.getTexture("textures/mmright"), leftHandRightHandWidth, 1000, 1000 - leftHandRightHandWidth, 0, Scaling.stretch);
        // ##### BACK IMAGE #####

        float gamenameWidth = Positioner.getScaledYX() * 150 * Misc.getTextureRatio(Main.textureManager.getTexture("textures/gamename"));
        Positioner.Image(group, Main.textureManager.getTexture("textures/gamename"), gamenameWidth, 150, 500 - gamenameWidth / 2, 40, Scaling.stretch);

        // ##### LEVEL SELECT GROUP #####
        float buttonWidth = Positioner.getScaledYX() * 70 * Misc.getTextureRatio(Main.textureManager.getTexture("textures/button1x4"));
        Positioner.Image(levelSelectGroup, Main.textureManager.getTexture("textures/button1x4"), buttonWidth, 70, 500 - buttonWidth / 2, 250, Scaling.stretch);
        // Easy can always be played. The click goes to the label, which covers the button image in
        // the same rectangle.
        Positioner.Label(levelSelectGroup, Generic.font_abaku, LanguageManager.getStr("easy"), buttonWidth, 70, 500 - buttonWidth / 2, 250, 35, Align.center, Color.BLACK).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (selectedMode == 1) {
                    startGame(3);
                }
                else {
                    startGameFreeze(3);
                }
                // Unlock the other difficulties and modes after the first game
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // Runs half a second after the game has been started. The check limits the
                        // texture swap and the pref write to the first easy game.
                        if (PrefManager.GetPrefInt("firstgameplayed", 0) == 0) {
                            normalButton.setImage(Main.textureManager.getTexture("textures/button1x4"));
                            hardButton.setImage(Main.textureManager.getTexture("textures/button1x4"));

                            timeModeButton.setImage(Main.textureManager.getTexture("textures/mmbutton1"));
                            geniusModeButton.setImage(Main.textureManager.getTexture("textures/mmbutton1"));
                            PrefManager.SetPrefInt("firstgameplayed", 1);
                        }
                    }
                }, 0.5f);
            }
        });
        normalButton = Positioner.Image(levelSelectGroup, Main.textureManager.getTexture("textures/button1x4"), buttonWidth, 70, 500 - buttonWidth / 2, 400, Scaling.stretch);
        // Normal and hard stay clickable, but their handlers recheck firstgameplayed on each
        // click, so the lock lifts as soon as the pref changes without rebuilding the menu.
        if (PrefManager.GetPrefInt("firstgameplayed", 0) == 0) {
            normalButton.setImage(Main.textureManager.getTexture("textures/buttondisabled"));
        }
        Positioner.Label(levelSelectGroup, Generic.font_abaku, LanguageManager.getStr("normal"), buttonWidth, 70, 500 - buttonWidth / 2, 400, 35, Align.center, Color.BLACK).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (PrefManager.GetPrefInt("firstgameplayed", 0) != 0) {
                    if (selectedMode == 1) {
                        startGame(4);
                    }
                    else {
                        startGameFreeze(4);
                    }
                }
            }
        });
        hardButton = Positioner.Image(levelSelectGroup, Main.textureManager.getTexture("textures/button1x4"), buttonWidth, 70, 500 - buttonWidth / 2, 550, Scaling.stretch);
        if (PrefManager.GetPrefInt("firstgameplayed", 0) == 0) {
            hardButton.setImage(Main.textureManager.getTexture("textures/buttondisabled"));
        }
        Positioner.Label(levelSelectGroup, Generic.font_abaku, LanguageManager.getStr("hard"), buttonWidth, 70, 500 - buttonWidth / 2, 550, 35, Align.center, Color.BLACK).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (PrefManager.GetPrefInt("firstgameplayed", 0) != 0) {
                    if (selectedMode == 1) {
                        startGame(6);
                    }
                    else {
                        startGameFreeze(6);
                    }
                }
            }
        });
        // ##### LEVEL SELECT GROUP #####

        // ##### MODE SELECT GROUP #####
        float modeButtonWidth = Misc.getTextureRatio(Main.textureManager.getTexture("textures/mmbutton1")) * (Positioner.getScaledYX() * 140);
        // Left at 500 - w/2, this centres the button on x = 500.
        Positioner.Image(modeSelectGroup, Main.textureManager.getTexture("textures/mmbutton1"), modeButtonWidth, 140, 500 - modeButtonWidth / 2, 225, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                switchBetweenGroups(modeSelectGroup, levelSelectGroup);
                // Standard skips the firstgameplayed check, so it can be used on a first launch.
                selectedMode = 1;
            }
        });
        // Icons and captions are made untouchable so taps fall through to the button image beneath
        // them.
        Positioner.Image(modeSelectGroup, Main.textureManager.getTexture("textures/standard"), modeButtonWidth, 70, 500 - modeButtonWidth / 2, 253, Scaling.fit).image.setTouchable(Touchable.disabled);
        Positioner.Label(modeSelectGroup, Generic.font_abaku, LanguageManager.getStr("standard"), modeButtonWidth * 0.7f, 28, 500 - 0.35f * modeButtonWidth, 330, 15, Align.bottom, Color.WHITE).label.setTouchable(Touchable.disabled);

        // A sixth of a button width on each side of x = 500 leaves a gap of a third of a width
        // between the two lower buttons. With a width of 300, the time button spans 150 to 450 and
        // the genius button 550 to 850.
        float halfSingleButtonWidth = modeButtonWidth / 6;

        timeModeButton = Positioner.Image(modeSelectGroup, Main.textureManager.getTexture("textures/mmbutton1"), modeButtonWidth, 140, 500 - halfSingleButtonWidth - modeButtonWidth, 450, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                // Unlike the other mode buttons, this one leaves selectedMode unchanged and closes
                // the menu entirely to open the timer mode menu.
                if (PrefManager.GetPrefInt("firstgameplayed", 0) != 0) {
                    if (!firstTimeSelect) {
                        firstTimeSelect = true;
                        NetManager.sendTopListScore(0);
                    }
                    MainMenu.closeMainMenu(new Runnable() {
                        @Override
                        public void run() {
                            TimerModeMenu.openTimerModeMenu(null);
                        }
                    });
                }
            }
        });
        if (PrefManager.GetPrefInt("firstgameplayed", 0) == 0) {
            timeModeButton.setImage(Main.textureManager.getTexture("textures/mmbutton1disabled"));
        }
        Positioner.Image(modeSelectGroup, Main.textureManager.getTexture("textures/sandwatch"), modeButtonWidth, 70, 500 - halfSingleButtonWidth - modeButtonWidth, 450 + 28, Scaling.fit).image.setTouchable(Touchable.disabled);
        Positioner.Label(modeSelectGroup, Generic.font_abaku, LanguageManager.getStr("multiplayer"), modeButtonWidth * 0.7f, 28, 500 - halfSingleButtonWidth - 0.85f * modeButtonWidth, 555, 15, Align.bottom, Color.WHITE).label.setTouchable(Touchable.disabled);
        float offerWarningWidth = 49 * Positioner.getScaledYX();
        // The warning badge sits at the top-right corner of the time-mode button and stays hidden
        // until showWarningImage is called.
        warningImage = Positioner.Image(modeSelectGroup, Generic.getTexture("textures/warning.png"), offerWarningWidth, 49, 500 - halfSingleButtonWidth - offerWarningWidth, 450, Scaling.stretch);
        warningImage.image.setTouchable(Touchable.disabled);
        warningImage.image.setOrigin(Align.center);
        warningImage.setVisible(false);


        geniusModeButton = Positioner.Image(modeSelectGroup, Main.textureManager.getTexture("textures/mmbutton1"), modeButtonWidth, 140, 500 + halfSingleButtonWidth, 450, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                if (PrefManager.GetPrefInt("firstgameplayed", 0) != 0) {
                    switchBetweenGroups(modeSelectGroup, levelSelectGroup);
                    selectedMode = 2;
                }
            }
        });
        if (PrefManager.GetPrefInt("firstgameplayed", 0) == 0) {
            geniusModeButton.setImage(Main.textureManager.getTexture("textures/mmbutton1disabled"));
        }
        Positioner.Image(modeSelectGroup, Main.textureManager.getTexture("textures/genious"), modeButtonWidth, 70, 500 + halfSingleButtonWidth, 450 + 28, Scaling.fit).image.setTouchable(Touchable.disabled);
        Positioner.Label(modeSelectGroup, Generic.font_abaku, LanguageManager.getStr("genious"), modeButtonWidth * 0.7f, 28, 500 + halfSingleButtonWidth + 0.15f * modeButtonWidth, 555, 15, Align.bottom, Color.WHITE).label.setTouchable(Touchable.disabled);

        group.addActor(modeSelectGroup);
        group.addActor(levelSelectGroup);
        // ##### MODE SELECT GROUP #####

        if (PrefManager.GetPrefInt("firstTutorial", 0) == 0) {
            // Built only when firstTutorial is 0; otherwise this call does not assign
            // tutorialSelectGroup.
            tutorialSelectGroup = new Group();

            Positioner.Image(tutorialSelectGroup, Main.textureManager.getTexture("textures/mmbutton1"), modeButtonWidth, 140, 500 - modeButtonWidth / 2, 400, Scaling.stretch, new Runnable() {
                @Override
                public void run() {
                    // Forces theme 0 before the tutorial game starts.
                    if (PrefManager.getTheme() != 0) {
                        Settings.changeTheme(0);
                    }
                    Gamer.setSolvingTutorialNow(true);
                    startGame(3);
                    Gamer.startSolvingTutorial();
                    // Swaps the tutorial layer for the mode layer half a second later, once the
                    // game has taken over the screen.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            tutorialSelectGroup.setVisible(false);
                            modeSelectGroup.setVisible(true);
                        }
                    }, 0.5f);
                }
            });
            Positioner.Label(tutorialSelectGroup, Generic.font_abaku, LanguageManager.getStr("tutorial"), modeButtonWidth * 0.6f, 56, 500 - modeButtonWidth * 0.3f, 442, 25, Align.center, Color.BLACK).label.setTouchable(Touchable.disabled);


            group.addActor(tutorialSelectGroup);

            // Mode select is hidden so the tutorial button is the only choice until it is used.
            modeSelectGroup.setVisible(false);
        }

        float marketButtonWidth = Positioner.getScaledYX() * 100 * Misc.getTextureRatio(Main.textureManager.getTexture("textures/market"));
        Positioner.Image(group, Main.textureManager.getTexture("textures/market"), marketButtonWidth, 100, 500 - marketButtonWidth / 2, 740, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                Market.openMarket(null);
            }
        });
        // Centred halfway between the left edge and the market button's left edge. The like button
        // below uses 1000 minus the same centre to mirror it on the right.
        Positioner.Image(group, Main.textureManager.getTexture("textures/settings"), marketButtonWidth, 100, (500 - marketButtonWidth / 2) / 2 - marketButtonWidth / 2, 710, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                Settings.openSettings(null);
            }
        });
        Positioner.Image(group, Main.textureManager.getTexture("textures/like"), marketButtonWidth, 100, 1000 - (500 - marketButtonWidth / 2) / 2 - marketButtonWidth / 2, 710, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                Share.openShare();
            }
        });

        Positioner.Image(group, Main.textureManager.getTexture("textures/cross"), Positioner.getScaledYX() * 50, 50, 0, 0, Scaling.fit);
        // An invisible 100-by-100 hit area over the 50-unit cross makes the corner easier to tap.
        Positioner.Image(group, Generic.emptyTexture, Positioner.getScaledYX() * 100, 100, 0, 0, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                // On the mode layer this quits the app; on the level layer it only steps back to
                // mode select.
                if (selectedMode == 0) {
                    Main.platformController.haltApplication();
                }
                else {
                    selectedMode = 0;
                    switchBetweenGroups(levelSelectGroup, modeSelectGroup);
                }
            }
        });

        diamondLabel = new LabelImage(group, 300, 60, 650, 0, Generic.font_abaku, 20, Color.WHITE, Generic.diamondTexture, Positioner.getScaledYX() * 30, 30, Scaling.stretch, Align.right, false);
        diamondLabel.setText(String.valueOf(PrefManager.getDiamond()) + " ");
        startCheckingForDayWeekOrderGifts();
        return group;
    }

    /**
     * Cross-fades from f to t over 0.3 s. Both stay visible but untouchable during the fade, so a
     * second tap cannot start another transition. A timer with the same 0.3 s then re-enables both
     * and hides f so it stops taking input.
     */
    private static void switchBetweenGroups(final Group f, final Group t) {
        f.setVisible(true);
        t.setVisible(true);
        f.getColor().a = 1;
        // t starts fully transparent so the fade-in does not begin from whatever alpha it had
        // last.
        t.getColor().a = 0;
        f.setTouchable(Touchable.disabled);
        t.setTouchable(Touchable.disabled);
        f.addAction(Actions.fadeOut(0.3f));
        t.addAction(Actions.fadeIn(0.3f));
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                f.setTouchable(Touchable.enabled);
                t.setTouchable(Touchable.enabled);
                f.setVisible(false);
            }
        }, 0.3f);
    }

    /**
     * Loads puzzles for n and starts the game before the menu fades, then opens the game screen.
     * The runnable handed to openGamer resets selectedMode and fades the level layer back to mode
     * select.
     */
    public static void startGame(int n) {
        PuzzleSelector.loadPuzzles(n, false);
        Gamer.startGame(n);
        closeMainMenu(new Runnable() {
            @Override
            public void run() {
                Gamer.openGamer(new Runnable() {
                    @Override
                    public void run() {
                        selectedMode = 0;
                        switchBetweenGroups(levelSelectGroup, modeSelectGroup);
                    }
                });
            }
        });
    }

    /**
     * Same flow as startGame but with the freeze flag and Gamer.startFreezeGame, plus a help
     * message shown once, guarded by the freezefirsthelp pref.
     */
    private static void startGameFreeze(int n) {
        PuzzleSelector.loadPuzzles(n, true);
        Gamer.startFreezeGame(n);
        closeMainMenu(new Runnable() {
            @Override
            public void run() {
                Gamer.openGamer(new Runnable() {
                    @Override
                    public void run() {
                        selectedMode = 0;
                        switchBetweenGroups(levelSelectGroup, modeSelectGroup);
                        if (PrefManager.GetPrefInt("freezefirsthelp", 0) == 0) {
                            PrefManager.SetPrefInt("freezefirsthelp", 1);
                            MessageDialog.showMessage(LanguageManager.getStr("geniushelp"));
                        }
                    }
                });
            }
        });
    }

    public static void openMainMenu(final Runnable finish) {
        // Alpha is set to 0 before the group is shown so it does not flash at full opacity before
        // the fade starts.
        group.getColor().a = 0;
        group.setVisible(true);
        // The custom Action returns true on its first act, so finish runs once, right after the
        // fade completes.
        group.addAction(Actions.sequence(Actions.fadeIn(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                if (finish != null) {
                    finish.run();
                }
                return true;
            }
        }));
    }

    public static void closeMainMenu(final Runnable finish) {
        group.addAction(Actions.sequence(Actions.fadeOut(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                // Hidden only after the fade ends so the fading menu still draws; once invisible,
                // the group also stops taking input.
                group.setVisible(false);
                if (finish != null) {
                    finish.run();
                }
                return true;
            }
        }));
    }

    private static void startCheckingForDayWeekOrderGifts() {
        // A nonzero banned pref shows the message and returns before the timer is scheduled, so
        // neither the gift nor the version check runs.
        if (PrefManager.GetPrefInt("banned", 0) != 0) {
            MessageDialog.buttonShowDelay(1000000f);
            MessageDialog.showMessage("!!!!!");
            return;
        }
        // Polls once a second, starting after one second, while dayOrder is still 100. The first
        // other value cancels the task, so exactly one of the gift or the version check runs.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (dayOrder == 100) {
                    return;
                }
                cancel();

                if (dayOrder != -1) {
                    giveGiftForDayOrder();
                }
                else {
                    checkVersion();
                }
            }
        }, 1f, 1f);
    }

    private static void checkVersion() {
        if (version <= 0) {
            return;
        }

        // Prompts only when version is newer than both the running build and the last version
        // stored for the player, and only after a 1.5 s delay. Both dialog answers store version,
        // which is what stops a repeat prompt for it.
        if (version > Generic.CURRENT_VERSION && version > PrefManager.getVersion()) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    MessageDialog.showBigYesNoDialog(LanguageManager.getStr("update"), new Runnable() {
                        @Override
                        public void run() {
                            PrefManager.setVersion(version);
                            // Picks the store address by platform; platforms other than Android
                            // and iOS get the same address as Android.
                            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.melriria.games.puzzle.hidefind");
                            }
                            else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                                Gdx.net.openURI("https://itunes.apple.com/us/app/YOUR_APP_NAME/idYOUR_APP_ID");
                            }
                            else {
                                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.melriria.games.puzzle.hidefind");
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            PrefManager.setVersion(version);
                        }
                    });
                }
            }, 1.5f);
        }
    }

    private static void giveGiftForDayOrder() {
        // Diamonds are added before the message appears, and dayOrder must be 0 to 9 here to match
        // the table length. The runnable passed with the message refreshes the game's diamond
        // display through Gamer.updateDiamond.
        PrefManager.addDiamond(todayRewardCount[dayOrder]);
        MessageDialog.showMessage(String.format(LanguageManager.getInstance().getString("dayordermessage"), dayOrder + 1, todayRewardCount[dayOrder]), new Runnable() {
            @Override
            public void run() {
                Gamer.updateDiamond();
            }
        });
    }

    public static void stopWarningImage() {
        warningImage.image.clearActions();
        warningImage.setVisible(false);
    }

    /**
     * Clears any running pulse first so repeated calls do not stack actions. The centre origin set
     * in init makes the badge pulse around its middle, looping 1.2 then 0.8 every half second.
     */
    public static void showWarningImage() {
        stopWarningImage();
        warningImage.setVisible(true);
        warningImage.image.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.sineOut), Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.sineOut))));
    }
}
