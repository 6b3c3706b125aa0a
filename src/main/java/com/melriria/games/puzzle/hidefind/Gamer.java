/*
 * Runs the covers-on-tables puzzle screen as one static scene2d group. init builds the tables,
 * rotatable covers, target strip, buttons and overlays once; the start and play methods then load
 * a listed puzzle or generate a random one for the freeze and timer modes. Dragging and tapping a
 * cover update tableCovers, the shared table-to-cover map, and checkCovers recomputes the icons
 * seen through the covers and decides a win. All state is static and shared, so init must run
 * before any other call, and createTables must run before createCovers because cover layout reads
 * the table sizes. A 0.1-second timer gates stage drawing through Main.drawStage and drives the
 * timer-mode clock and the idle hint nudge.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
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
import com.melriria.games.puzzle.hidefind.my.AnimatedImage;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.LabelImage;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.MyImage;
import com.melriria.games.puzzle.hidefind.my.MyLabel;
import com.melriria.games.puzzle.hidefind.my.Positioner;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.RoundedBack;
import com.melriria.games.puzzle.hidefind.my.Shaker;
import com.melriria.games.puzzle.hidefind.my.TextCharByChar;

public class Gamer {
    /**
     * Current cover count, which is also the number of tables in play; the start methods set it
     * before rebuilding tables and covers, and the arrays below are all sized by the maximum of
     * six.
     */
    public static int NUMBER_OF_COVERS = 3, MAX_NUMBER_OF_COVERS = 6;
    public static Group group;
    public static LabelImage diamondLabel;
    /**
     * Covers are created once per slot and then reused, so each drag listener is attached only
     * when its slot is first filled; slots beyond NUMBER_OF_COVERS are kept hidden.
     */
    public static Cover[] covers = new Cover[MAX_NUMBER_OF_COVERS];
    public static Target target, coverTarget;
    private static Table[] tables = new Table[MAX_NUMBER_OF_COVERS];
    /**
     * Home position of each cover in the row under the tables, recorded by createCovers and used
     * whenever a cover is sent back.
     */
    private static float[] coverLefts = new float[MAX_NUMBER_OF_COVERS];
    private static float[] coverTops = new float[MAX_NUMBER_OF_COVERS];
    public static Group levelPassGroup;
    private static float coverWidth, coverHeight, tableHeight, tableWidth, tableTop, tableLeft;

    /**
     * Cover number per table, or -1 for an empty table. Moving a cover first clears its old entry,
     * so a cover sits on at most one table; checkCovers, doHint and saveCovers all read this map.
     */
    public static int[] tableCovers = new int[MAX_NUMBER_OF_COVERS];
    private static int level = 0;
    private static MyLabel useAllCoversLabel;
    private static MyImage backImage;
    private static MyImage[] diamondImages = new MyImage[30];
    private static float diamondWidth, diamondHeight;
    private static Group finishGroup;
    /**
     * Per-cover switches read by the cover listener: whether the cover answers a press at all,
     * whether it can be dragged, and whether a tap turns it.
     */
    private static boolean[] coverEnabled = new boolean[MAX_NUMBER_OF_COVERS], coverDragEnabled = new boolean[MAX_NUMBER_OF_COVERS], coverRotateEnabled = new boolean[MAX_NUMBER_OF_COVERS];
    private static boolean cancelDrawEnabled;
    private static int cancelDrawCounter;
    private static Group solvingTutorialGroup, solvingFirstGroup, solvingSecondGroup;
    private static MyLabel solvingTutorialHelpText, solvingTutorialContinueText;
    /**
     * Step of the dark tutorial overlay, advanced by its continue link from 0 upward.
     */
    private static int continueButtonCounter;
    private static boolean restartEnabled;
    private static AnimatedImage boomImage;
    private static boolean solvingTutorialNow;
    private static boolean tutorialNow;
    private static Group tutorialGroup;
    private static MyLabel tutorialLabel;
    private static boolean canTouchFinish;
    private static MyImage hintButton;
    private static MyImage skipButton;
    private static Timer.Task restartImageAnimationTimer;
    private static boolean verticalTables;
    private static float levelBannerWidth, levelBannerHeight;
    private static MyImage levelPassLight, levelPassStar;
    private static RoundedBack levelRoundBack;
    private static MyLabel levelLabel;
    private static boolean playingFreezeMode;
    private static float fingerHeight, fingerWidth;
    private static MyImage tutorialHandImage, tutorialBackImage;
    private static Group buttonsGroup1, buttonsGroup2, buttonsGroup;
    private static boolean playingTimerMode;
    /**
     * One row per timer round, indexed by the 1-based round counter: total icons dealt on the
     * tables, then how many copies of a first and of a second random icon the target asks for.
     * Round 2, for example, deals 12 icons and asks for one copy each of two different icons.
     */
    private static int[][] timerModePuzzles = new int[][]{
            {0, 0, 0},
            {9, 2, 0},
            {12, 1, 1},
            {14, 2, 1},
    };
    private static int timerModeLevelCounter;
    /**
     * Wall-clock start of the timer run in milliseconds; 0 means the clock has not been started
     * and updateLevel shows no time.
     */
    private static long timerModeStartTime;
    private static MyLabel timerModeCounterShowLabel;
    private static boolean timerModeCountingTime;
    private static int timerTimeCounter;
    private static int whichTimerModePuzzle;
    private static RoundedBack targetRoundBack;
    private static Group targetImageGroup;
    private static Group timerResultGroup;
    private static MyLabel timerResultText;
    private static LabelImage timerResultGift;
    private static MyImage levelPassBanner;
    private static Group bannerInformationGroup;
    private static boolean timerDiamondAnimating = false;
    /**
     * Saved placement, one block per cover count starting at byte NUMBER_OF_COVERS * 12: first one
     * table byte per table, then one rotation byte per table. With 3 covers the block spans bytes
     * 36 to 41; with 6 it spans 72 to 83, the last bytes of the 84-byte array.
     */
    private static byte[] coversData = new byte[(MAX_NUMBER_OF_COVERS + 1) * MAX_NUMBER_OF_COVERS * 2];
    private static int gameTimerCounter;
    public static LabelImage hintDiamondLabel, skipDiamondLabel;
    /**
     * Solution of a generated puzzle: target icon number, a dash, then one digit per table naming
     * its cover and one digit per cover giving its rotation step; doHint reads the part after the
     * dash.
     */
    private static String randomLevelHint;

    /**
     * Builds the whole screen and returns its root group, hidden until openGamer fades it in.
     * Tables and covers are laid out before the targets and before every label whose position
     * reads tableTop, and the two repeating timers started near the end keep running on their own
     * schedules.
     */
    public static Group init() {
        restartEnabled = true;
        continueButtonCounter = 0;
        cancelDrawCounter = 0;
        cancelDrawEnabled = false;
        tutorialNow = false;
        canTouchFinish = true;
        verticalTables = false;
        group = new Group();
        group.setVisible(false);
        // A new start in the same process builds a new stage: the old covers and tables belong to the old one.
        covers = new Cover[MAX_NUMBER_OF_COVERS];
        tables = new Table[MAX_NUMBER_OF_COVERS];

        buttonsGroup = new Group();

        backImage = Positioner.ImageMidPointAndHeight(group, Generic.emptyTexture, 1000, 500, 500, Scaling.stretch);
        updateGameBack();
        createTables();
        createCovers();
        createTargets();

        // Positioned from tableTop, so it can only be created after createTables;
        // timerModeCounterShowAnim shows it briefly at the start of each round.
        timerModeCounterShowLabel = Positioner.Label(group, Generic.font_bold, "1/3", 400, 200, 300, tableTop + tableHeight - 100, 60, Align.center, Color.WHITE);
        timerModeCounterShowLabel.label.setTouchable(Touchable.disabled);
        timerModeCounterShowLabel.setVisible(false);

        levelRoundBack = new RoundedBack(buttonsGroup, 0, 0, 0, 0);
        // Translucent pill behind the level label; updateLevel sizes it to the label text, or
        // collapses it to zero size when the text is empty.
        levelRoundBack.getColor().a = 0.4f;

        levelLabel = Positioner.Label(buttonsGroup, Generic.font_abaku, "", 500, 20, 250, 10, 20, Align.center, Color.WHITE);
        float imSize = Positioner.getScaledYX() * 50;

        // Hint buttons are three times as wide as tall, so their width is the scaled 50-unit
        // height times this ratio.
        float buttonRatio=3;
        buttonsGroup1=new Group();
        buttonsGroup2=new Group();
        buttonsGroup.addActor(buttonsGroup1);
        buttonsGroup.addActor(buttonsGroup2);

        // Right-hand button: RewardManager's video callback runs doHint without charging any
        // diamonds, then briefly locks both buttons.
        skipButton = Positioner.Image(buttonsGroup2, Main.textureManager.getTexture("textures/button1x3"), imSize*buttonRatio, 50, 980-imSize*buttonRatio, 800, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                // Keeps the stage drawing, so the "novideo" message shows when no video is ready.
                setCancelDrawEnabled(false, 10);
                RewardManager.showVideo(new Runnable() {
                    @Override
                    public void run() {
                        doHint();
                        disableButtonsForAWhile(0.5f);
                        // In timer mode the hint row disappears after one use per puzzle;
                        // jumpNextPuzzle shows it again for the next round.
                        if (playingTimerMode) {
                            buttonsGroup2.setVisible(false);
                        }
                    }
                });
            }
        });
        Positioner.Image(buttonsGroup2, Main.textureManager.getTexture("textures/video2"), imSize, 35, 960-imSize*buttonRatio+35, 807.5f, Scaling.fit).image.setTouchable(Touchable.disabled);
        Positioner.Image(buttonsGroup2, Main.textureManager.getTexture("textures/hint"), imSize, 35, 960-imSize, 807.5f, Scaling.fit).image.setTouchable(Touchable.disabled);

        // Left-hand button pays for a hint. A balance under 100 opens the market instead, matching
        // the price label below.
        hintButton = Positioner.Image(buttonsGroup2, Main.textureManager.getTexture("textures/button1x3"), imSize*buttonRatio, 50, 20, 800, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                if (PrefManager.getDiamond()<100) {
                    openMarket();
                    return;
                }
                // Only a hint that actually moved a cover is charged: decreaseDiamond(50)
                // subtracts two per unit, so 100 diamonds are taken.
                if (doHint()) {
                    if (playingTimerMode) {
                        buttonsGroup2.setVisible(false);
                    }
                    decreaseDiamond(50);
                }
                // Both hint buttons stop taking touches for 0.3 s, so a quick second tap does not
                // reach them while the first hint animates.
                disableButtonsForAWhile(0.3f);
            }
        });
        hintDiamondLabel = new LabelImage(buttonsGroup2, imSize*buttonRatio, 40, 5, 805, Generic.font_abaku, 20, Color.BLACK, Generic.diamondTexture, Positioner.getScaledYX() * 25, 25, Scaling.stretch, Align.right, false);
        hintDiamondLabel.setText("100");
        hintDiamondLabel.setTouchable(Touchable.disabled);
        Positioner.Image(buttonsGroup2, Main.textureManager.getTexture("textures/hint"), imSize, 30.000002f, 40, 810, Scaling.fit).image.setTouchable(Touchable.disabled);

        float imSize2 = Positioner.getScaledYX() * 50 * 1.5f;
        // Restart button, visible only in freeze mode through buttonsGroup1. It deals the freeze
        // level again and then ignores taps for 1.5 s, longer than the 0.6 s swap of the board.
        restartImage = Positioner.Image(buttonsGroup1, Main.textureManager.getTexture("textures/buttonrestart"), imSize2, 75, 500 - imSize2 / 2, 787.5f, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                if (!restartEnabled) {
                    return;
                }
                restartFreezeGame();
                stopRestartImageAnimation();
                restartEnabled = false;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        restartEnabled = true;
                    }
                }, 1.5f);
            }
        });
        restartImage.image.setOrigin(Align.center);

        // Back arrow graphic; the empty-texture image created next is a twice-as-tall touch area
        // over the same corner and handles the tap.
        Positioner.Image(buttonsGroup, Main.textureManager.getTexture("textures/back"), Positioner.getScaledYX() * 40 * (Misc.getTextureRatio(Main.textureManager.getTexture("textures/back"))), 40, 0, 0, Scaling.stretch);
        Positioner.Image(buttonsGroup, Generic.emptyTexture, Positioner.getScaledYX() * 80 * Misc.getTextureRatio(Main.textureManager.getTexture("textures/back")), 80, 0, 0, Scaling.fit, new Runnable() {
            @Override
            public void run() {
                // Only a standard game's placement is saved (saveCovers skips genius and timer
                // games), so loadCovers can restore it.
                if (playingTimerMode) {
                    setCancelDrawEnabled(false, 10);
                    closeGamer(new Runnable() {
                        @Override
                        public void run() {
                            TimerModeMenu.openTimerModeMenu(null);
                        }
                    });
                } else {
                    stopRestartImageAnimation();
                    // PuzzleSelector is scrolled to the current puzzle before the screen fades
                    // out.
                    PuzzleSelector.moveListToLevel(getCurrentPuzzle());
                    closeGamer(new Runnable() {
                        @Override
                        public void run() {
                            PuzzleSelector.openSelector(null);
                        }
                    });
                    // closeGamer only queues a fade, so this save runs immediately, while the
                    // screen is still visible.
                    saveCovers();
                    // Drawing stays on continuously while the selector takes over the stage.
                    cancelDrawEnabled = false;
                }
            }
        });

        // Balance in the top right; updateDiamond and decreaseDiamond keep its text current.
        diamondLabel = new LabelImage(buttonsGroup, 200, 30, 790, 5, Generic.font_abaku, 15, Color.WHITE, Generic.diamondTexture, Positioner.getScaledYX() * 20, 20, Scaling.stretch, Align.right, false);
        diamondLabel.setText(String.valueOf(PrefManager.getDiamond()) + " ");

        float imSize3 = Positioner.getScaledYX() * 30;
        Positioner.Image(buttonsGroup, Main.textureManager.getTexture("textures/settings"), imSize3, 30, 1000 - imSize3 - 10, 40, Scaling.stretch);
        // Invisible touch area twice the size of the settings icon. Drawing stays on while
        // settings are open and runs for 10 more ticks after they close.
        Positioner.Image(buttonsGroup, Generic.emptyTexture, imSize3 * 2, 60, 1000 - imSize3 * 2, 25, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                setCancelDrawEnabled(false, 10);
                Settings.openSettings(new Runnable() {
                    @Override
                    public void run() {
                        setCancelDrawEnabled(true, 10);
                    }
                });
            }
        });

        // Blinking message shown by checkCovers when the target is met without every table holding
        // a cover.
        useAllCoversLabel = Positioner.Label(buttonsGroup, Generic.font_abaku, LanguageManager.getStr("useallcovers"), 600, 40, 200, 0, 20, Align.center, Color.WHITE);
        useAllCoversLabel.setVisible(false);

        group.addActor(buttonsGroup);

        fingerHeight = 100;
        // Width follows the finger texture's aspect ratio at a 100-unit height, multiplied by the
        // screen scale factor like the other images.
        fingerWidth = fingerHeight * Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/finger"));
        tutorialHandImage = Positioner.Image(group, Main.textureManager.getTexture("textures/finger"), fingerWidth, fingerHeight, 0, 0, Scaling.stretch);
        tutorialHandImage.setVisible(false);
        tutorialHandImage.image.setTouchable(Touchable.disabled);
        tutorialHandImage.image.setOrigin(Align.center);
        tutorialHandImage.setVisible(false);

        // Full-screen tap area with a tick image, shown after a tutorial solve and between timer
        // rounds; tapping it moves on.
        finishGroup = new Group();
        Positioner.Image(finishGroup, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                if (!canTouchFinish) {
                    return;
                }
                if (solvingTutorialNow) {
                    // Tutorial puzzles advance through a stored index that wraps back to 0 after
                    // the last puzzle.
                    level = PrefManager.GetPrefInt("tutoriallevel", 0) + 1;
                    if (level >= getNumberOfPuzzles()) {
                        level = 0;
                    }
                    PrefManager.SetPrefInt("tutoriallevel", level);
                    solvingSecondGroup.setVisible(true);
                    finishGroup.setVisible(false);
                } else {
                    // Keeps drawing for two ticks per cover plus 15 before the gate closes, e.g.
                    // 23 ticks, or 2.3 s, with 4 covers.
                    setCancelDrawEnabled(true, NUMBER_OF_COVERS * 2 + 15);
                    jumpNextPuzzle();
                    finishGroup.setVisible(false);
                    disableButtonsForAWhile(1);
                }
            }
        });
        Positioner.Image(finishGroup, Main.textureManager.getTexture("textures/tick"), 500, 150, 250, tableTop + tableHeight * 2 + 10, Scaling.fit).image.setTouchable(Touchable.disabled);
        group.addActor(finishGroup);
        finishGroup.setVisible(false);

        // Thirty flying diamond images are made once and reused by the gift animations; the
        // largest gift is 20 (10 doubled in freeze mode), and diamondAnimation uses at most 18.
        diamondHeight = 50;
        diamondWidth = diamondHeight * Positioner.getScaledYX();
        for (int a1 = 0; a1 < diamondImages.length; a1++) {
            diamondImages[a1] = Positioner.Image(group, Generic.diamondTexture, diamondWidth, diamondHeight, 0, 0, Scaling.stretch);
            diamondImages[a1].setVisible(false);
        }

        // Runs every 0.1 s. With cancelDrawEnabled set, the stage is drawn for cancelDrawCounter
        // more ticks and then not at all; otherwise it is drawn on every tick. It then updates the
        // timer clock or counts idle time.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (cancelDrawEnabled) {
                    if (cancelDrawCounter > 0) {
                        Main.drawStage = true;
                        cancelDrawCounter--;
                    } else {
                        Main.drawStage = false;
                    }
                } else {
                    Main.drawStage = true;
                }
                if (playingTimerMode) {
                    updateLevel();
                } else {
                    // Idle time counts only while the puzzle screen is up and no level-pass banner
                    // covers it; playPuzzle and playFreezeMode reset it.
                    if (group.isVisible() && !levelPassGroup.isVisible()) {
                        levelTimerCounter++;
                    }
                    // A nudge is due after 600 ticks (60 s) with fewer than six covers, or 900
                    // ticks (90 s) with six.
                    boolean nudgeDue;
                    if (NUMBER_OF_COVERS < 6) {
                        nudgeDue = levelTimerCounter > 60 * 10;
                    } else {
                        nudgeDue = levelTimerCounter > 60 * 15;
                    }
                    if (nudgeDue) {
                        levelTimerCounter = 0;
                        // The first nudge explains the hint in a dialog and is recorded in
                        // preferences; every later nudge only shakes the hint row.
                        if (PrefManager.GetPrefInt("usehinthelp", 0) == 0) {
                            setCancelDrawEnabled(false, 10);
                            PrefManager.SetPrefInt("usehinthelp", 1);
                            MessageDialog.showMessage(LanguageManager.getStr("usehint"), new Runnable() {
                                @Override
                                public void run() {
                                    setCancelDrawEnabled(true, 40);
                                    startHintImageAnimation();
                                }
                            });
                        } else {
                            setCancelDrawEnabled(true, 40);
                            startHintImageAnimation();
                        }
                    }
                }
            }
        }, 0.1f, 0.1f);
        initLevelPass();
        initSolvingTutorial();
        gameTimerCounter = 0;
        // Play time for interstitials is tracked only when ads are present: six 10-second ticks
        // with the screen up outside timer mode add 60 s, and checkInterstitial acts once 180 s
        // are recorded.
        if (PrefManager.isAdsPresent()) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (group.isVisible() && !playingTimerMode) {
                        gameTimerCounter++;
                        if (gameTimerCounter >= 6) {
                            PrefManager.addGameTime(60);
                            gameTimerCounter = 0;
                        }
                    }
                }
            }, 10, 10);
        }
        return group;
    }

    /**
     * Builds the level-pass banner: light, banner and star images stacked at the screen centre,
     * the result text and gift label, and a full-screen tap area that pays the gift and leaves the
     * level.
     */
    private static void initLevelPass() {
        bannerInformationGroup = new Group();
        levelPassGroup = new Group();
        group.addActor(levelPassGroup);

        levelBannerWidth = 800;
        // Height is width divided by the scale factor, the same relation the other images use when
        // they multiply a height by getScaledYX().
        levelBannerHeight = levelBannerWidth / Positioner.getScaledYX();

        float py = 450 - levelBannerHeight / 2;
        levelPassLight = Positioner.Image(levelPassGroup, Main.textureManager.getTexture("textures/light"), levelBannerWidth, levelBannerHeight, 500 - levelBannerWidth / 2, py, Scaling.stretch);
        levelPassLight.image.setOrigin(Align.center);
        // The light is drawn 1.3 times larger than the banner, scaled around its centre.
        levelPassLight.image.setScale(1.3f);
        levelPassBanner = Positioner.Image(levelPassGroup, Main.textureManager.getTexture("textures/banner"), levelBannerWidth, levelBannerHeight, 500 - levelBannerWidth / 2, py, Scaling.stretch);
        levelPassStar = Positioner.Image(levelPassGroup, Main.textureManager.getTexture("textures/star"), levelBannerWidth, levelBannerHeight, 500 - levelBannerWidth / 2, py, Scaling.stretch);
        levelPassGroup.setVisible(false);
        levelPassLight.image.setTouchable(Touchable.disabled);
        levelPassBanner.image.setTouchable(Touchable.disabled);
        levelPassStar.image.setTouchable(Touchable.disabled);

        // Result text and gift belong to bannerInformationGroup so both fade in together once the
        // banner has landed.
        timerResultText = Positioner.Label(bannerInformationGroup, Generic.font_abaku, LanguageManager.getStr("congratulations"), levelBannerWidth / 2, levelBannerHeight * 0.1f, 500 - levelBannerWidth * 0.25f, py + levelBannerHeight * 0.63f, levelBannerHeight * 0.08f, Align.center, Color.BLACK, true);
        timerResultGift = new LabelImage(bannerInformationGroup, levelBannerWidth / 2, levelBannerHeight * 0.1f, 500 - levelBannerWidth * 0.25f, py + levelBannerHeight * 0.8f, Generic.font_bold, levelBannerHeight * 0.08f, Color.PURPLE, Generic.diamondTexture, levelBannerHeight * 0.1f * Positioner.getScaledYX(), levelBannerHeight * 0.1f, Scaling.stretch, Align.center, false);
        timerResultGift.setText("");
        Positioner.getScaledYX();
        levelPassGroup.addActor(bannerInformationGroup);

        Positioner.Image(levelPassGroup, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                if (!canTouchFinish) {
                    return;
                }
                // timerDiamondAnimating blocks repeated taps until the gift has been paid and the
                // screen has moved on.
                if (timerDiamondAnimating) {
                    return;
                }
                timerDiamondAnimating = true;

                if (solvingTutorialNow) {
                    level = PrefManager.GetPrefInt("tutoriallevel", 0) + 1;
                    if (level >= getNumberOfPuzzles()) {
                        level = 0;
                    }
                    PrefManager.SetPrefInt("tutoriallevel", level);
                    solvingSecondGroup.setVisible(true);
                    levelPassGroup.setVisible(false);
                } else if (playingTimerMode) {
                    // The wait covers the last diamond: with n diamonds the last credit lands at
                    // (n-1)*0.1 + 1.05 s and the close starts at n*0.1 + 1.1 s, e.g. 1.45 s and
                    // 1.6 s for 5.
                    timerDiamondAnimation(howmanyDiamondGift);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            AdManager.showInterstital(null);
                            closeGamer(new Runnable() {
                                @Override
                                public void run() {
                                    levelPassGroup.setVisible(false);
                                    TimerModeMenu.openTimerModeMenu(new Runnable() {
                                        @Override
                                        public void run() {
                                            timerDiamondAnimating = false;
                                        }
                                    });
                                }
                            });
                        }
                    }, howmanyDiamondGift * 0.1f + 0.9f + 0.2f);

                } else {
                    timerDiamondAnimation(howmanyDiamondGift);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            // Fades out over 0.5 s, then swaps to the next puzzle and restores
                            // full alpha so the banner appears normally next time.
                            levelPassGroup.addAction(Actions.fadeOut(0.5f));
                            Timer.schedule(new Timer.Task() {
                                @Override
                                public void run() {
                                    setCancelDrawEnabled(true, NUMBER_OF_COVERS * 2 + 15);
                                    jumpNextPuzzle();
                                    levelPassGroup.getColor().a = 1;
                                    levelPassGroup.setVisible(false);
                                    disableButtonsForAWhile(1);
                                    Timer.schedule(new Timer.Task() {
                                        @Override
                                        public void run() {
                                            // Taps stay blocked for one more second after the new
                                            // puzzle starts.
                                            timerDiamondAnimating = false;
                                        }
                                    }, 1);
                                }
                            }, 0.5f);
                        }
                    }, howmanyDiamondGift * 0.1f + 0.9f + 0.2f);
                }
            }
        });
    }

    /**
     * Number of diamond images the next gift animation flies, and how many diamonds each one adds
     * on arrival.
     */
    private static int howmanyDiamondGift;
    private static int diamondGiftCoeff;

    /**
     * Shows the level-pass banner; with gift set it also works out the level reward. Taps on the
     * banner are ignored for its first second.
     */
    private static void levelPassAnim(boolean gift) {

        canTouchFinish = false;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                canTouchFinish = true;
            }
        }, 1);
        timerResultGift.setVisible(true);
        if (gift) {
            int a1;
            // No reward when PuzzleSelector reports state 2 for this level; otherwise 3 diamonds
            // for 3 covers, 5 for 4 and 10 for any other count, doubled in freeze mode, so a
            // 6-cover freeze level gives 20.
            if (PuzzleSelector.getLevelState(level) == 2) {
                timerResultGift.setVisible(false);
                a1 = 0;
            } else {
                if (NUMBER_OF_COVERS == 3) {
                    a1 = 3;
                } else if (NUMBER_OF_COVERS == 4) {
                    a1 = 5;
                } else {
                    a1 = 10;
                }
            }
            if (playingFreezeMode) {
                a1 *= 2;
            }
            setGiftDiamond(a1, 1);
        }
        levelPassGroup.setVisible(true);
        levelPassGroup.toFront();
        levelPassLight.setVisible(false);
        levelPassStar.setVisible(false);
        levelPassBanner.setVisible(true);
        bannerInformationGroup.setVisible(false);
        // Clears the previous spin so the forever rotation added below does not stack on an old
        // one.
        levelPassLight.image.clearActions();
        // The banner is moved off-screen and bounces back to its resting place.
        float pxmin = levelPassBanner.image.getX();
        float pymin = levelPassBanner.image.getY();
        levelPassBanner.setYScaled(-levelBannerHeight);
        levelPassBanner.image.addAction(Actions.moveTo(pxmin, pymin, 0.5f, Interpolation.bounceOut));
        // After the 0.5 s drop, star, texts and light fade in over 0.8 s, and the light keeps
        // turning once every 2 s until cleared.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                levelPassStar.setVisible(true);
                levelPassStar.image.getColor().a = 0;
                levelPassStar.image.addAction(Actions.fadeIn(0.8f));
                bannerInformationGroup.setVisible(true);
                bannerInformationGroup.getColor().a = 0;
                bannerInformationGroup.addAction(Actions.fadeIn(0.8f));
                levelPassLight.setVisible(true);
                levelPassLight.image.getColor().a = 0;
                levelPassLight.image.addAction(Actions.fadeIn(0.8f));
                levelPassLight.image.addAction(Actions.forever(Actions.rotateBy(360, 2)));
            }
        }, 0.5f);
    }

    /**
     * Background texture name is "textures/gameback" followed by the stored theme number.
     */
    public static void updateGameBack() {
        backImage.setImage(Main.textureManager.getTexture("textures/gameback" + PrefManager.getTheme()));
    }

    /**
     * Shows a given theme's background without reading the preference.
     */
    public static void updateGameBack(int theme) {
        backImage.setImage(Main.textureManager.getTexture("textures/gameback" + theme));
    }

    /**
     * Flies howmanyDiamondGift diamonds from the gift label to the balance, starting 0.1 s apart;
     * each shrinks to a fifth over 0.9 s and hides. A second schedule credits diamondGiftCoeff per
     * diamond at the moment each one arrives, refreshing both balance labels.
     */
    private static void timerDiamondAnimation(int howmanyDiamondGift) {
        int a2;
        for (a2 = 0; a2 < howmanyDiamondGift; a2++) {
            diamondImages[a2].image.setX(timerResultGift.image.image.getX());
            diamondImages[a2].image.setY(timerResultGift.image.image.getY());
            diamondImages[a2].image.toFront();
            diamondImages[a2].image.setScale(1);
            final int a7 = a2;
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    diamondImages[a7].setVisible(true);
                    diamondImages[a7].image.addAction(Actions.parallel(Actions.moveTo(Positioner.getScaledX(950), Positioner.getScaledY(980), 0.9f, Interpolation.sineIn), Actions.scaleTo(0.2f, 0.2f, 0.9f), Actions.sequence(Actions.delay(0.9f), new Action() {
                        @Override
                        public boolean act(float delta) {
                            diamondImages[a7].setVisible(false);
                            return true;
                        }
                    })));
                }
            }, a2 * 0.1f + 0.15f);
        }
        for (a2 = 0; a2 < howmanyDiamondGift; a2++) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    PrefManager.addDiamond(diamondGiftCoeff);
                    updateDiamond();
                }
            }, a2 * 0.1f + 0.9f + 0.15f);
        }
    }

    /**
     * Builds a dimmed result panel with a frame, a text and a gift label; its full-screen tap pays
     * the gift and returns to the main menu.
     */
    private static void initTimerResult() {
        timerResultGroup = new Group();
        timerResultGroup.setVisible(false);
        Positioner.Image(timerResultGroup, Generic.blackTexture, 1000, 1000, 0, 0, Scaling.stretch).image.getColor().a = 0.5f;
        Positioner.Image(timerResultGroup, Main.textureManager.getTexture("textures/frame3"), 700, 250, 150, 350, Scaling.stretch);

        timerResultText = Positioner.Label(timerResultGroup, Generic.font_bold, "", 600, 100, 200, 375, 35, Align.center, Color.BLACK);
        timerResultGift = new LabelImage(timerResultGroup, 600, 100, 200, 475, Generic.font_bold, 35, Color.BLACK, Generic.diamondTexture, Positioner.getScaledYX() * 45, 45, Scaling.stretch, Align.center, false);
        timerResultGift.setText("");

        Positioner.Image(timerResultGroup, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                if (timerDiamondAnimating) {
                    return;
                }
                timerDiamondAnimating = true;
                // Same timing as the level-pass tap: the screen closes only after the last diamond
                // has been credited.
                timerDiamondAnimation(Gamer.howmanyDiamondGift);
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        closeGamer(new Runnable() {
                            @Override
                            public void run() {
                                timerResultGroup.setVisible(false);
                                timerDiamondAnimating = false;
                                MainMenu.openMainMenu(null);
                            }
                        });
                    }
                }, Gamer.howmanyDiamondGift * 0.1f + 0.9f + 0.2f);
            }
        });

        group.addActor(timerResultGroup);
    }

    /**
     * Ends a timer run. Runs under 60 s earn 10 diamonds, slower ones 5, one each; the time is
     * added to TimerModeMenu's games and becomes the best time when it beats the stored one or
     * none is stored yet (0).
     */
    private static void showTimerResult() {
        SoundManager.playApplause();
        long time = System.currentTimeMillis();
        time -= timerModeStartTime;

        if (time < 60000) {
            Gamer.howmanyDiamondGift = 10;
            Gamer.diamondGiftCoeff = 1;
        } else {
            Gamer.howmanyDiamondGift = 5;
            Gamer.diamondGiftCoeff = 1;
        }

        int time_ = (int) time;
        TimerModeMenu.addGame(time_);
        int besttime = PrefManager.getBestTime();
        if (time_ < besttime || besttime == 0) {
            PrefManager.setBestTime(time_);
            TimerModeMenu.updateBestTime();
        }
        // Splits the milliseconds for display: 75,432 ms gives min 1, sec 15 and mil 432, shown as
        // 01:15.432.
        long times = 60 * 1000;
        int min = (int) (time / times);
        int sec = (int) (time % times) / 1000;
        int mil = (int) (time % 1000);
        timerResultText.setText(String.format("%02d:%02d.%03d", min, sec, mil));
        timerResultGift.setText(String.valueOf(Gamer.howmanyDiamondGift * Gamer.diamondGiftCoeff));
        // Banner without the level reward; the timer gift set above is what the banner tap pays.
        levelPassAnim(false);
    }

    /**
     * Sets the pending gift and shows its total, count times coefficient, on the banner.
     */
    private static void setGiftDiamond(int howmanyDiamondGift, int diamondGiftCoeff) {
        Gamer.howmanyDiamondGift = howmanyDiamondGift;
        Gamer.diamondGiftCoeff = diamondGiftCoeff;
        timerResultGift.setText(String.valueOf(Gamer.howmanyDiamondGift * Gamer.diamondGiftCoeff));
    }

    /**
     * Builds the two tutorial overlays: a dark screen with typed help text and a continue link,
     * and a bar below the tables offering to solve another puzzle.
     */
    private static void initSolvingTutorial() {
        solvingTutorialGroup = new Group();
        solvingTutorialGroup.setVisible(false);

        solvingFirstGroup = new Group();
        Positioner.Image(solvingFirstGroup, Generic.blackTexture, 1000, 1000, 0, 0, Scaling.stretch).image.getColor().a = 0.8f;
        solvingTutorialHelpText = Positioner.Label(solvingFirstGroup, Generic.font_abaku, "", 800, 400, 100, 100, 35, Align.top | Align.center, Color.WHITE, false);
        solvingTutorialHelpText.label.setWrap(true);
        solvingTutorialContinueText = Positioner.Label(solvingFirstGroup, Generic.font_bold, LanguageManager.getStr("continue"), 800, 100, 100, 600, 35, Align.center, Color.WHITE, true);
        // The counter steps the dark overlay: 0 types the "tosolve" text, 1 types "letmesolve", 2
        // and 3 hide the overlay and start the finger demonstration half a second later, and 4
        // ends the tutorial. The link stays hidden while text is being typed.
        solvingTutorialContinueText.label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                solvingTutorialContinueText.setVisible(false);
                if (continueButtonCounter == 0) {
                    continueButtonCounter = 1;
                    TextCharByChar.writeText(solvingTutorialHelpText, LanguageManager.getStr("tosolve"), 0.05f, 1, new Runnable() {
                        @Override
                        public void run() {
                            solvingTutorialContinueText.setVisible(true);
                        }
                    });
                } else if (continueButtonCounter == 1) {
                    continueButtonCounter = 2;
                    TextCharByChar.writeText(solvingTutorialHelpText, LanguageManager.getStr("letmesolve"), 0.05f, 1, new Runnable() {
                        @Override
                        public void run() {
                            solvingTutorialContinueText.setVisible(true);
                        }
                    });
                } else if (continueButtonCounter == 2) {
                    continueButtonCounter = 3;
                    solvingFirstGroup.setVisible(false);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            solveLevelWithFinger();
                        }
                    }, 0.5f);
                } else if (continueButtonCounter == 3) {
                    solvingFirstGroup.setVisible(false);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            solveLevelWithFinger();
                        }
                    }, 0.5f);
                } else if (continueButtonCounter == 4) {
                    solvingTutorialNow = false;
                    solvingTutorialGroup.setVisible(false);
                }
            }
        });

        solvingSecondGroup = new Group();
        solvingSecondGroup.setVisible(false);
        // Bar under the second row of tables, at tableTop + tableHeight * 2, so it needs the table
        // layout to exist.
        Positioner.Image(solvingSecondGroup, Main.textureManager.getTexture("textures/frame3"), 1000, 140, 0, tableTop + tableHeight * 2, Scaling.stretch);

        MyLabel tutorialText = Positioner.Label(solvingSecondGroup, Generic.font_bold, "", 900, 70, 50, tableTop + tableHeight * 2 + 10, 20, Align.top | Align.center, Color.BLACK, false);
        tutorialText.label.setWrap(true);
        tutorialText.setText(LanguageManager.getStr("letmesolveanother"));
        Positioner.Label(solvingSecondGroup, Generic.font_bold, LanguageManager.getStr("yesplease"), 400, 50, 100, tableTop + tableHeight * 2 + 80, 15, Align.left, Color.WHITE).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Replays the stored tutorial puzzle, which the tick tap already advanced, and
                // reopens the dark overlay at its "tosolve" text; continueButtonCounter keeps its
                // value, so the next continue goes straight to the demonstration.
                playPuzzle(getPuzzle(level));
                solvingFirstGroup.setVisible(true);
                finishGroup.setVisible(false);
                solvingTutorialGroup.toFront();
                solvingTutorialHelpText.setText(LanguageManager.getStr("tosolve"));
                solvingTutorialContinueText.setVisible(true);
                solvingSecondGroup.setVisible(false);
            }
        });
        Positioner.Label(solvingSecondGroup, Generic.font_bold, LanguageManager.getStr("nothanks"), 400, 50, 500, tableTop + tableHeight * 2 + 80, 15, Align.right, Color.WHITE).label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                solvingTutorialNow = false;
                solvingTutorialGroup.setVisible(false);
                solvingSecondGroup.setVisible(false);
                // Leaving the tutorial re-applies any non-default theme and records that the first
                // tutorial is done before returning to the main menu.
                int themeNow = PrefManager.getTheme();
                if (themeNow != 0) {
                    Settings.changeTheme(themeNow);
                }
                PrefManager.SetPrefInt("firstTutorial", 1);
                closeGamer(new Runnable() {
                    @Override
                    public void run() {
                        MainMenu.openMainMenu(null);
                    }
                });
            }
        });

        solvingTutorialGroup.addActor(solvingFirstGroup);
        solvingTutorialGroup.addActor(solvingSecondGroup);
        group.addActor(solvingTutorialGroup);
    }

    /**
     * Restarts the dark overlay from its welcome text and brings the tutorial layer above the
     * board.
     */
    public static void startSolvingTutorial() {
        continueButtonCounter = 0;
        solvingTutorialHelpText.setText(LanguageManager.getStr("welcome"));
        solvingTutorialGroup.setVisible(true);
        solvingFirstGroup.setVisible(true);
        solvingTutorialGroup.toFront();
        solvingTutorialContinueText.setVisible(true);
    }

    /**
     * Arms the draw gate read by the 0.1 s timer in init. During either tutorial or timer mode the
     * gate stays open, so every tick is drawn; otherwise enabling it lets drawing go on for
     * cancelDrawCounter ticks, e.g. 10 ticks is one second, and the stage is drawn immediately.
     */
    public static void setCancelDrawEnabled(boolean cancelDrawEnabled, int cancelDrawCounter) {
        if (tutorialNow || solvingTutorialNow || playingTimerMode) {
            Gamer.cancelDrawEnabled = false;
            Gamer.cancelDrawCounter = cancelDrawCounter;
        } else {
            Gamer.cancelDrawEnabled = cancelDrawEnabled;
            Gamer.cancelDrawCounter = cancelDrawCounter;
            Main.drawStage = true;
        }
    }

    public static boolean getCancelDrawEnabled() {
        return cancelDrawEnabled;
    }

    public static void setTutorialNow(boolean tutorialNow) {
        Gamer.tutorialNow = tutorialNow;
    }

    public static void setSolvingTutorialNow(boolean solvingTutorialNow) {
        Gamer.solvingTutorialNow = solvingTutorialNow;
    }

    /**
     * Makes both hint buttons untouchable for time seconds, then enables them again.
     */
    private static void disableButtonsForAWhile(float time) {
        hintButton.image.setTouchable(Touchable.disabled);
        skipButton.image.setTouchable(Touchable.disabled);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                skipButton.image.setTouchable(Touchable.enabled);
                hintButton.image.setTouchable(Touchable.enabled);
            }
        }, time);
    }

    /**
     * Drawing stays on while the market is open, then runs 10 more ticks after it closes.
     */
    private static void openMarket() {
        setCancelDrawEnabled(false, 10);
        Market.openMarket(new Runnable() {
            @Override
            public void run() {
                setCancelDrawEnabled(true, 10);
            }
        });
    }

    /**
     * Starts the standard mode with the given cover count. Tables and covers are rebuilt before
     * the puzzle is loaded because playPuzzle and loadCovers use their positions.
     */
    public static void startGame(int number_of_covers) {
        playingFreezeMode = false;
        playingTimerMode = false;
        buttonsGroup1.setVisible(false);
        buttonsGroup2.setVisible(true);
        if (solvingTutorialNow) {
            // Tutorial: no top buttons, the stored tutorial puzzle, and the first three covers
            // locked until the demonstration unlocks them; "clicktorotate" is set to 1 and the
            // first successful drop sets it back to 0.
            buttonsGroup.setVisible(false);
            PuzzleManager_3.setTutorial(true);
            NUMBER_OF_COVERS = number_of_covers;
            createTables();
            createCovers();
            level = PrefManager.GetPrefInt("tutoriallevel", 0);
            playPuzzle(getPuzzle(level));
            coverEnabled[0] = false;
            coverEnabled[1] = false;
            coverEnabled[2] = false;
            PrefManager.SetPrefInt("clicktorotate", 1);
        } else {
            PuzzleManager_3.setTutorial(false);
            buttonsGroup.setVisible(true);
            NUMBER_OF_COVERS = number_of_covers;
            createTables();
            createCovers();
            level = getCurrentPuzzle();
            updateLevel();
            playPuzzle(getPuzzle(level));
            // Restores the placement saved for this cover count, after playPuzzle has already sent
            // every cover home.
            loadCovers();

            coverEnabled[0] = true;
            coverEnabled[1] = true;
            coverEnabled[2] = true;
            for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                coverDragEnabled[a1] = true;
            }
        }
        // Drawing continues for 10 ticks and then stops until another call reopens the gate.
        setCancelDrawEnabled(true, 10);
    }

    /**
     * Flashes the round number, e.g. "2/3", for 0.5 s, fades it over 0.5 s and hides it.
     */
    private static void timerModeCounterShowAnim() {
        timerModeCounterShowLabel.setText(String.format("%d/3", timerModeLevelCounter));
        timerModeCounterShowLabel.label.toFront();
        timerModeCounterShowLabel.setVisible(true);
        timerModeCounterShowLabel.label.getColor().a = 1;
        timerModeCounterShowLabel.label.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeOut(0.5f), new Action() {
            @Override
            public boolean act(float delta) {
                timerModeCounterShowLabel.setVisible(false);
                return true;
            }
        }));
    }

    /**
     * Starts the timer-mode clock; until this runs timerModeStartTime is 0 and the label shows no
     * time.
     */
    public static void setTimerModeStartTime() {
        timerModeStartTime = System.currentTimeMillis();
        timerModeCounterShowAnim();
    }

    /**
     * Starts a three-round timer run on four tables, counting rounds from 1; the clock stays
     * stopped until setTimerModeStartTime is called.
     */
    public static void startTimerGame() {
        buttonsGroup1.setVisible(false);
        buttonsGroup2.setVisible(true);
        playingFreezeMode = false;
        playingTimerMode = true;
        buttonsGroup.setVisible(true);
        NUMBER_OF_COVERS = 4;
        createTables();
        createCovers();
        timerModeLevelCounter = 1;
        timerModeStartTime = 0;
        levelLabel.setText("");
        timerTimeCounter = 0;
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            coverDragEnabled[a1] = true;
        }
        whichTimerModePuzzle = 0;
        // Round 1 deals 9 icons in total and asks for two copies of one random icon and none of
        // the second.
        playRandomGame(timerModePuzzles[timerModeLevelCounter][0], getRandomIconTargetNumber(timerModePuzzles[timerModeLevelCounter][1], timerModePuzzles[timerModeLevelCounter][2]));
    }

    /**
     * Builds a target of num1 copies of one random icon and num2 of a different one, using
     * coverTarget as scratch space, and returns its encoded number from convertIconsToNumber.
     * checkCovers rebuilds coverTarget once the puzzle is dealt.
     */
    public static int getRandomIconTargetNumber(int num1, int num2) {
        coverTarget.clearIcons(false);
        int n1 = Misc.getRandomBetween(1, Target.NUMBER_OF_ICONS);
        int n2 = Misc.getRandomBetween(1, Target.NUMBER_OF_ICONS);
        while (n1 == n2) {
            n2 = Misc.getRandomBetween(1, Target.NUMBER_OF_ICONS);
        }
        coverTarget.addIcon(n1, num1, false);
        coverTarget.addIcon(n2, num2, false);
        return coverTarget.convertIconsToNumber();
    }

    /**
     * Starts freeze mode: puzzles are generated from the freeze list, the restart button is shown,
     * and a cover locks in place once it is dropped on a table.
     */
    public static void startFreezeGame(int number_of_covers) {
        buttonsGroup1.setVisible(true);
        buttonsGroup2.setVisible(true);
        playingFreezeMode = true;
        playingTimerMode = false;
        buttonsGroup.setVisible(true);
        NUMBER_OF_COVERS = number_of_covers;
        createTables();
        createCovers();
        level = getCurrentPuzzle();
        updateLevel();
        playFreezeMode(level);
    }

    /**
     * Generates a puzzle until PuzzleCreator returns a target: Table's static helpers fill slots
     * 40 to 43 with icons0 to icons3 random icons, setTableSet(40) loads set 40 onto the tables,
     * and one of cover sets 0 to 9 is picked. The part of the returned string before its first
     * dash is the target.
     */
    public static void playRandomGame(int icons0, int icons1, int icons2, int icons3, int howManyIcons, int howManyDifferent) {
        int a1;
        String hint;
        do {
            Table.generateRandomTable(40, icons0);
            Table.generateRandomTable(41, icons1);
            Table.generateRandomTable(42, icons2);
            Table.generateRandomTable(43, icons3);
            setTableSet(40);
            setCoverSet(Misc.getRandomBetween(0, 9));
            hint = PuzzleCreator.getRandomTarget(howManyIcons, howManyDifferent);

        } while (hint == null);

        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            covers[a1].rotateTo(0);
            covers[a1].setRotation(0);
            coverToOriginalLocation(a1);
            tableCovers[a1] = -1;
        }
        randomLevelHint = hint;
        String[] array1 = hint.split("-");
        Gamer.target.setIcons(Misc.parseString(array1[0]), true);
        checkCovers(true);
        updateTargetRoundBack();
    }

    /**
     * Sizes the pill behind the target to the target's drawn width, converted to layout units plus
     * 40 of margin, and centres it on x = 500.
     */
    private static void updateTargetRoundBack() {
        float pxmax = Positioner.getPixelToX(target.getTotalWidth()) + 40;
        targetRoundBack.setLocation(pxmax, 60, 500 - pxmax / 2, tableTop - 85);
    }

    // Splits tot icons over numberOfTables tables as evenly as possible, the remainder going to
    // random tables.
    private static int[] getIconsInTotal(int tot, int numberOfTables) {
        int[] icons = new int[numberOfTables];
        int perTable = tot / numberOfTables;
        int a2;
        for (a2 = 0; a2 < icons.length; a2++) {
            icons[a2] = perTable;
        }
        int extra = tot % numberOfTables;
        for (a2 = 0; a2 < extra; a2++) {
            int a3;
            do {
                a3 = Misc.getRandomBetween(0, numberOfTables - 1);
            } while (icons[a3] != perTable);
            icons[a3]++;
        }
        return icons;
    }

    /**
     * Deals a generated puzzle whose target comes from the freeze puzzle string and whose icon
     * total grows with the level: N*3 + level/N, capped at N*4. With 4 covers, level 10 gives 12 +
     * 2 = 14 icons and level 30 gives 16.
     */
    public static void playFreezeMode(int level) {
        int a1;
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            coverDragEnabled[a1] = true;
        }
        a1 = NUMBER_OF_COVERS * 3 + level / NUMBER_OF_COVERS;
        if (a1 > NUMBER_OF_COVERS * 4) {
            a1 = NUMBER_OF_COVERS * 4;
        }
        playRandomGame(a1, Misc.parseString(getPuzzle(level)));
        levelTimerCounter=0;
    }

    /**
     * Deals a random solution: each cover takes a free table by retrying random indexes, so the
     * result is a permutation, and each gets a random logical rotation from 0 to 3.
     */
    private static void coversToTablesRandomly() {
        int a1, a2;
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            tableCovers[a1] = -1;
        }
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            do {
                a2 = Misc.getRandomBetween(0, NUMBER_OF_COVERS - 1);
            } while (tableCovers[a2] != -1);
            tableCovers[a2] = a1;
            covers[a1].rotateTo(Misc.getRandomBetween(0, 3));
        }
    }

    /**
     * Puts which_icon on a random empty cell of the 3x3 table whose solution-cover cell is open
     * when fill is true, or covered when fill is false, so the icon is shown or hidden in the
     * solution. Returns false after 100 unsuccessful draws.
     */
    private static boolean putIconToTableAccordingToCover(int which_table, int which_icon, boolean fill) {
        int a1, a2;
        int which_cover;
        int by_chance_counter = 0;
        which_cover = tableCovers[which_table];
        do {
            by_chance_counter++;
            if (by_chance_counter > 100) {
                return false;
            }
            a1 = Misc.getRandomBetween(0, 2);
            a2 = Misc.getRandomBetween(0, 2);
        } while (!Table.isIconEmpty(which_table + 40, a1, a2) || (covers[which_cover].current_matrix[a1][a2] == 0) != fill);
        Table.putTableIcon(which_table + 40, a1, a2, which_icon);
        return true;
    }

    /**
     * Deals a generated puzzle for the given target: icon quotas per table, a random cover set and
     * a random solution, then target icons placed where the solution shows them and filler icons
     * where it hides them. The solution goes into randomLevelHint and the board is reset so the
     * player starts with every cover home and unrotated.
     */
    public static void playRandomGame(int how_many_icons_in_total, int icons) {
        target.setIcons(icons, true);
        updateTargetRoundBack();
        // Quota per table, e.g. 14 icons on 4 tables gives two tables 3 icons and two tables 4.
        int[] how_many_icons_in_tables_randomly_generated = getIconsInTotal(how_many_icons_in_total, NUMBER_OF_COVERS);
        setCoverSet(Misc.getRandomBetween(0, 9));
        coversToTablesRandomly();
        int a1, a2, a3, a4;
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            Table.clearTableIcons(a1 + 40);
        }
        // Each target icon goes onto a random table that doesn't hold it yet, in a cell left open
        // by that table's cover, so the solution shows it. A board with no table left for an
        // icon is dealt again.
        int tries = 0;
        for (a4 = 1; a4 <= Target.NUMBER_OF_ICONS; a4++) {
            for (a1 = 0; a1 < target.getIconHowmany(a4); a1++) {
                do {
                    if (++tries > 1000) {
                        playRandomGame(how_many_icons_in_total, icons);
                        return;
                    }
                    a2 = Misc.getRandomBetween(0, NUMBER_OF_COVERS - 1);
                    if (Table.isIconPresent(a2 + 40, a4)) {
                        continue;
                    }

                    if (putIconToTableAccordingToCover(a2, a4, true)) {
                        break;
                    }
                } while (true);
            }
        }
        // Filler icons top each table up to its quota, using icons the table does not hold yet and
        // cells the solution cover hides.
        for (a3 = 0; a3 < NUMBER_OF_COVERS; a3++) {
            while (Table.getHowmanyIcons(a3 + 40) < how_many_icons_in_tables_randomly_generated[a3]) {
                do {
                    a4 = Misc.getRandomBetween(1, Target.NUMBER_OF_ICONS);
                } while (Table.isIconPresent(a3 + 40, a4));
                putIconToTableAccordingToCover(a3, a4, false);
            }
        }


        Gamer.setTableSet(40);
        // With 4 covers the hint reads like the target number, "-", then "2031" for the covers on
        // tables 0 to 3 and "1003" for the rotations of covers 0 to 3.
        randomLevelHint = String.valueOf(icons) + "-";
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            randomLevelHint += String.valueOf(tableCovers[a1]);
        }
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            randomLevelHint += String.valueOf(covers[a1].getOwnRotation());
        }
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            covers[a1].rotateTo(0);
            covers[a1].setRotation(0);
            coverToOriginalLocation(a1);
            tableCovers[a1] = -1;
        }
        checkCovers(true);
    }

    /**
     * Demonstrates one move: the finger glides from cover to table, the cover follows 0.3 s later
     * (1 s slide plus 0.3 s scale), the finger taps out the turns from 1.8 s, and run fires
     * afterwards. Each tap loop lasts 0.8 s, so 2 turns call run at 2 * 0.8 + 2.5 = 4.1 s, and no
     * turns at 2.5 s.
     */
    private static void moveCoverWithFingerToTable(final int which, final int table, final int how_much_rotate, final Runnable run) {
        fingerMove(which, table);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                moveCoverToTableStepByStep(which, table);
                tutorialHandImage.image.toFront();
            }
        }, 0.3f);
        if (how_much_rotate > 0) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    rotateCoverByFinger(which, how_much_rotate);
                }
            }, 1.8f);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    run.run();
                }
            }, how_much_rotate * 0.8f + 2.5f);
        } else {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    run.run();
                }
            }, 2.5f);
        }
    }

    /**
     * Tutorial demonstration of the three-cover solution from PuzzleManager_3: hint gives the
     * cover for tables 0, 1 and 2, and hint[cover + 3] its number of turns. The moves run one
     * after another through nested callbacks, and every cover stays locked until the last one is
     * done.
     */
    private static void solveLevelWithFinger() {
        for (int a1 = 0; a1 < Gamer.NUMBER_OF_COVERS; a1++) {
            coverEnabled[a1] = false;
        }
        setCancelDrawEnabled(false, 10);
        final int[] hint = PuzzleManager_3.getHint(level);
        moveCoverWithFingerToTable(hint[0], 0, hint[hint[0] + NUMBER_OF_COVERS], new Runnable() {
            @Override
            public void run() {
                moveCoverWithFingerToTable(hint[1], 1, hint[hint[1] + NUMBER_OF_COVERS], new Runnable() {
                    @Override
                    public void run() {
                        moveCoverWithFingerToTable(hint[2], 2, hint[hint[2] + NUMBER_OF_COVERS], new Runnable() {
                            @Override
                            public void run() {
                                for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                                    coverEnabled[a1] = true;
                                }
                                tutorialHandImage.setVisible(false);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Solves the level by animation, one cover after another. delay collects the start delay of
     * each cover.
     */
    private static void solveLevel() {
        int[] hint = PuzzleManager_3.getHint(level);
        float delay = 0;
        int howmuch_return;
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            float minus1 = covers[hint[a1]].getOwnRotation() * -90;
            int minus2 = hint[hint[a1] + NUMBER_OF_COVERS];
            // Turns needed are |(-90*own) - (-90*target)| / 90, the difference of the two steps,
            // e.g. own 1 and target 3 give 2 turns and a period of 0.9 s.
            howmuch_return = (int) Math.abs(minus1 - minus2 * -90) / 90;
            final float period = howmuch_return * 0.6f - 0.3f;
            final int which = a1;
            final int finalHowmuch_return = howmuch_return;
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    moveCoverToTable(hint[which], which);
                    if (period > 0.1f) {
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                covers[hint[which]].setRotation(minus1);
                                covers[hint[which]].rotateTo(minus2);
                                for (int a6 = 0; a6 < finalHowmuch_return; a6++) {
                                    Timer.schedule(new Timer.Task() {
                                        @Override
                                        public void run() {
                                            covers[hint[which]].addAction(Actions.rotateBy(-90, 0.3f));
                                        }
                                    }, a6 * 0.6f);
                                }
                                Timer.schedule(new Timer.Task() {
                                    @Override
                                    public void run() {
                                        checkCovers(true);
                                    }
                                }, period);
                            }
                        }, 1);
                    }
                }
            }, delay);
            // The next cover starts after this one's turning period plus one second for the move,
            // plus a further second when it turned.
            delay += period + 1;
            if (period > 0.1f) {
                delay += 1;
            }
        }
    }

    /**
     * The finger fades in at the cover's centre while shrinking from double size, slides to the
     * table's centre over 1 s, then grows and fades out. The y positions subtract the finger's
     * full height so its top edge sits at each centre.
     */
    private static void fingerMove(int cover_number, int table_number) {
        tutorialHandImage.image.getColor().a = 0;
        tutorialHandImage.image.setScale(2);
        tutorialHandImage.setVisible(true);
        tutorialHandImage.image.clearActions();
        tutorialHandImage.image.toFront();
        float pxmin = covers[cover_number].getX() + covers[cover_number].getWidth() / 2 - tutorialHandImage.image.getWidth() / 2;
        float pymin = covers[cover_number].getY() + covers[cover_number].getHeight() / 2 - tutorialHandImage.image.getHeight();
        float pxmax = tables[table_number].getX() + tables[table_number].getWidth() / 2 - tutorialHandImage.image.getWidth() / 2;
        float pymax = tables[table_number].getY() + tables[table_number].getHeight() / 2 - tutorialHandImage.image.getHeight();
        tutorialHandImage.image.addAction(Actions.sequence(Actions.moveTo(pxmin, pymin), Actions.parallel(Actions.scaleTo(1, 1, 0.3f), Actions.fadeIn(0.3f)), Actions.moveTo(pxmax, pymax, 1f), Actions.parallel(Actions.scaleTo(2, 2, 0.3f), Actions.fadeOut(0.3f))));
    }

    private static void stopFinger() {
        tutorialHandImage.image.clearActions();
        tutorialHandImage.setVisible(false);
    }

    /**
     * Loops a tap gesture on a cover: fade in, fade out and a short pause, until stopFinger clears
     * it.
     */
    private static void fingerClick(int which_cover) {
        tutorialHandImage.image.getColor().a = 0;
        tutorialHandImage.image.setScale(2);
        tutorialHandImage.setVisible(true);
        tutorialHandImage.image.clearActions();
        tutorialHandImage.image.toFront();
        float pxmin = covers[which_cover].getX() + covers[which_cover].getWidth() / 2 - tutorialHandImage.image.getWidth() / 2;
        float pymin = covers[which_cover].getY() + covers[which_cover].getHeight() / 2 - tutorialHandImage.image.getHeight();
        tutorialHandImage.image.addAction(Actions.forever(Actions.sequence(Actions.moveTo(pxmin, pymin), Actions.parallel(Actions.scaleTo(1, 1, 0.3f), Actions.fadeIn(0.3f)), Actions.parallel(Actions.scaleTo(2, 2, 0.3f), Actions.fadeOut(0.3f)), Actions.delay(0.5f))));
    }

    private static int coverRotateCounter;

    /**
     * Taps a cover how_many_times starting from rotation 0: each loop turns the cover one step
     * mid-gesture and rechecks the board, and the loop is cleared when the counter reaches zero.
     * One loop takes 0.3 + 0.3 + 0.2 = 0.8 s.
     */
    private static void rotateCoverByFinger(final int which_cover, int how_many_times) {
        coverRotateCounter = how_many_times;
        tutorialHandImage.image.getColor().a = 0;
        tutorialHandImage.image.setScale(2);
        tutorialHandImage.setVisible(true);
        tutorialHandImage.image.clearActions();
        tutorialHandImage.image.toFront();
        covers[which_cover].setRotation(0);
        covers[which_cover].rotateTo(0);
        float pxmin = covers[which_cover].getX() + covers[which_cover].getWidth() / 2 - tutorialHandImage.image.getWidth() / 2;
        float pymin = covers[which_cover].getY() + covers[which_cover].getHeight() / 2 - tutorialHandImage.image.getHeight();
        tutorialHandImage.image.addAction(Actions.forever(Actions.sequence(Actions.moveTo(pxmin, pymin), Actions.parallel(Actions.scaleTo(1, 1, 0.3f), Actions.fadeIn(0.3f)), new Action() {
            @Override
            public boolean act(float delta) {
                covers[which_cover].rotate();
                covers[which_cover].addAction(Actions.rotateBy(-90, 0.3f));
                return true;
            }
        }, Actions.parallel(Actions.scaleTo(2, 2, 0.3f), Actions.fadeOut(0.3f)), new Action() {
            @Override
            public boolean act(float delta) {
                checkCovers(true);
                coverRotateCounter--;
                if (coverRotateCounter == 0) {
                    tutorialHandImage.image.clearActions();
                }
                return true;
            }
        }, Actions.delay(0.2f))));
    }

    /**
     * Plays a chosen level. A saved placement belongs to the stored current puzzle, so it is wiped
     * when a different level is picked; updateLevel then stores the new level as current.
     */
    public static void playLevel(int level) {
        if (level != getCurrentPuzzle()) {
            clearCovers();
        }
        Gamer.level = level;
        updateLevel();
        if (playingFreezeMode) {
            playFreezeMode(Gamer.level);
        } else {
            playPuzzle(getPuzzle(Gamer.level));
            loadCovers();
        }
    }

    public static void saveCovers() {
        // Generated boards come out differently on each deal, so only listed puzzles keep a
        // placement.
        if (playingFreezeMode || playingTimerMode) return;
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            int cover = tableCovers[a1];
            // tableCovers is indexed by table and holds the cover lying on table a1. Storing it
            // plus one keeps 0 free to mean an empty table.
            coversData[NUMBER_OF_COVERS * MAX_NUMBER_OF_COVERS * 2 + a1] = (byte) (cover + 1);
            if (cover != -1) {
                // The rotation byte sits NUMBER_OF_COVERS bytes after its table byte; an empty
                // table stores rotation 0.
                coversData[NUMBER_OF_COVERS * MAX_NUMBER_OF_COVERS * 2 + a1 + NUMBER_OF_COVERS] = (byte) covers[cover].getOwnRotation();
            } else {
                coversData[NUMBER_OF_COVERS * MAX_NUMBER_OF_COVERS * 2 + a1 + NUMBER_OF_COVERS] = 0;
            }
        }
        // The whole array is written, so the blocks of the other cover counts go back to the file
        // unchanged.
        Gdx.files.local("pref/covers.dat").writeBytes(coversData, false);
    }

    /**
     * Reads the file into coversData, or zero-fills and writes it when it does not exist, then
     * places and rotates each saved cover; a 0 table byte leaves that table empty.
     */
    private static void loadCovers() {
        int a1;
        int cover;
        FileHandle file = Gdx.files.local("pref/covers.dat");
        if (file.exists()) {
            coversData = file.readBytes();
        } else {
            for (a1 = 0; a1 < coversData.length; a1++) {
                coversData[a1] = 0;
            }
            saveCovers();
        }
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            cover = coversData[NUMBER_OF_COVERS * MAX_NUMBER_OF_COVERS * 2 + a1];
            if (cover != 0) {
                cover--;
                moveCoverToTable(cover, a1);
                rotateCoverTo(cover, coversData[NUMBER_OF_COVERS * MAX_NUMBER_OF_COVERS * 2 + a1 + NUMBER_OF_COVERS]);
            }
        }
    }

    /**
     * Zeroes the current count's 12-byte block and writes the file, so a solved or replaced level
     * restores nothing.
     */
    private static void clearCovers() {
        for (int a1 = 0; a1 < MAX_NUMBER_OF_COVERS * 2; a1++) {
            coversData[NUMBER_OF_COVERS * MAX_NUMBER_OF_COVERS * 2 + a1] = 0;
        }
        Gdx.files.local("pref/covers.dat").writeBytes(coversData, false);
    }

    /**
     * Fades the screen in over 0.3 s from alpha 0, then runs run if one is given.
     */
    public static void openGamer(final Runnable run) {
        group.getColor().a = 0;
        group.setVisible(true);
        group.addAction(Actions.sequence(Actions.fadeIn(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                if (run != null) {
                    run.run();
                }
                return true;
            }
        }));
    }

    /**
     * Fades out over 0.3 s, hides the group and then runs run; callers hand over to the next
     * screen there.
     */
    public static void closeGamer(final Runnable run) {
        group.addAction(Actions.sequence(Actions.fadeOut(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                group.setVisible(false);
                if (run != null) {
                    run.run();
                }
                return true;
            }
        }));
    }

    /**
     * Progress key per mode and count, e.g. "currentPuzzle4" or "currentPuzzleFreeze6".
     */
    private static int getCurrentPuzzle() {
        return PrefManager.GetPrefInt("current" + (playingFreezeMode ? "PuzzleFreeze" : "Puzzle") + NUMBER_OF_COVERS, 0);
    }

    private static void setCurrentPuzzle(int puzzle) {
        PrefManager.SetPrefInt("current" + (playingFreezeMode ? "PuzzleFreeze" : "Puzzle") + NUMBER_OF_COVERS, puzzle);
    }

    /**
     * Puzzle string for the mode and count; counts without a manager in this method give an empty
     * string. Standard strings are split on "-" by playPuzzle, which reads parts 1 to 3.
     */
    private static String getPuzzle(int puzzle) {
        if (playingFreezeMode) {
            if (NUMBER_OF_COVERS == 3) {
                return PuzzleManager_3.getPuzzleFreeze(puzzle);
            } else if (NUMBER_OF_COVERS == 4) {
                return PuzzleManager.getPuzzleFreeze(puzzle);
            } else if (NUMBER_OF_COVERS == 6) {
                return PuzzleManager_6.getPuzzleFreeze(puzzle);
            }
        } else {
            if (NUMBER_OF_COVERS == 3) {
                return PuzzleManager_3.getPuzzle(puzzle);
            } else if (NUMBER_OF_COVERS == 4) {
                return PuzzleManager.getPuzzle(puzzle);
            } else if (NUMBER_OF_COVERS == 6) {
                return PuzzleManager_6.getPuzzle(puzzle);
            }
        }
        return "";
    }

    /**
     * Number of puzzles for the mode and count, 0 for counts without a manager here.
     */
    private static int getNumberOfPuzzles() {
        if (playingFreezeMode) {
            if (NUMBER_OF_COVERS == 3) {
                return PuzzleManager_3.getNumberOfPuzzlesFreeze();
            } else if (NUMBER_OF_COVERS == 4) {
                return PuzzleManager.getNumberOfPuzzlesFreeze();
            } else if (NUMBER_OF_COVERS == 6) {
                return PuzzleManager_6.getNumberOfPuzzlesFreeze();
            }
        } else {
            if (NUMBER_OF_COVERS == 3) {
                return PuzzleManager_3.getNumberOfPuzzles();
            } else if (NUMBER_OF_COVERS == 4) {
                return PuzzleManager.getNumberOfPuzzles();
            } else if (NUMBER_OF_COVERS == 6) {
                return PuzzleManager_6.getNumberOfPuzzles();
            }
        }
        return 0;
    }

    /**
     * Corrects the first table, in table order, whose cover or rotation differs from the solution,
     * and returns true; returns false when every table is right or no hint source exists for the
     * count. Generated puzzles take the solution from randomLevelHint, listed ones from their
     * PuzzleManager.
     */
    private static boolean doHint() {
        int a1, a2;
        int[] hint;
        int minus, minus2;
        boolean tableWrong;
        setCancelDrawEnabled(true, 10);
        if (playingTimerMode) {
            hint = new int[8];
            char[] char1 = randomLevelHint.split("-")[1].toCharArray();
            for (a1 = 0; a1 < char1.length; a1++) {
                // Digit characters become numbers by subtracting '0', which is 48, so '2' becomes
                // 2.
                hint[a1] = char1[a1] - 48;
            }
        } else if (playingFreezeMode) {
            char[] char1 = randomLevelHint.split("-")[1].toCharArray();
            hint = new int[char1.length];
            for (a1 = 0; a1 < char1.length; a1++) {
                hint[a1] = char1[a1] - 48;
            }
        } else if (NUMBER_OF_COVERS == 4) {
            hint = PuzzleManager.getHint(level);
        } else if (NUMBER_OF_COVERS == 3) {
            hint = PuzzleManager_3.getHint(level);
        } else if (NUMBER_OF_COVERS == 5) {
            hint = PuzzleManager_5.getHint(level);
        } else if (NUMBER_OF_COVERS == 6) {
            hint = PuzzleManager_6.getHint(level);
        } else {
            return false;
        }
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            if (tableCovers[a1] == hint[a1]) {
                minus = covers[hint[a1]].getOwnRotation();
                // Solution rotation of the cover that belongs on this table.
                minus2 = hint[hint[a1] + NUMBER_OF_COVERS];
                a2 = covers[hint[a1]].current_cover;
                if (minus != minus2) {
                    // A wrong rotation still counts as right when the cover shows the same icons
                    // on this table in both rotations.
                    tableWrong = !isCoverForHintSame(a1,a2,minus,minus2);
                } else {
                    tableWrong = false;
                }
            } else {
                tableWrong = true;
            }
            if (!tableWrong) {
                continue;
            }
            // Another cover on this table goes home first; the right cover then leaves any other
            // table and moves here.
            if (tableCovers[a1] != hint[a1] && tableCovers[a1] != -1) {
                coverToOriginalLocation(tableCovers[a1]);
            }
            removeCoverFromTable(hint[a1]);
            moveCoverToTable(hint[a1], a1);
            // The actor is snapped to the cover's current step before animating to the solution
            // step, so the turn starts where the cover appears.
            covers[hint[a1]].setRotation(covers[hint[a1]].getOwnRotation() * -90);
            covers[hint[a1]].rotateTo(hint[hint[a1] + NUMBER_OF_COVERS]);
            covers[hint[a1]].addAction(Actions.rotateTo(hint[hint[a1] + NUMBER_OF_COVERS] * -90, 0.3f));
            // In freeze mode the hinted cover is locked, like a dropped one.
            if (playingFreezeMode) {
                coverDragEnabled[hint[a1]] = false;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets a cover's logical rotation and animates the actor there from its current step over 0.3
     * s; loadCovers uses it to restore saved turns.
     */
    private static void rotateCoverTo(int which_cover, int rotation) {
        covers[which_cover].setRotation(covers[which_cover].getOwnRotation() * -90);
        covers[which_cover].rotateTo(rotation);
        covers[which_cover].addAction(Actions.rotateTo(rotation * -90, 0.3f));
    }

    /**
     * Ticks of the 0.1 s timer spent on the current puzzle, for the idle hint nudge.
     */
    private static int levelTimerCounter;

    /**
     * Refreshes the top label: in timer mode the running time and round, elsewhere the level
     * number, wrapping to 0 with a message past the last puzzle and storing the level as current.
     * Also resizes the pill behind the label.
     */
    private static void updateLevel() {
        if (playingTimerMode) {
            if (timerModeStartTime > 0 && !levelPassGroup.isVisible()) {
                // While the tick screen is up between rounds, the start moves forward by one 0.1 s
                // tick per call, so the clock stands still.
                if (finishGroup.isVisible()) {
                    timerModeStartTime += 100;
                }
                long now = System.currentTimeMillis();
                // E.g. 95,000 ms elapsed in round 2 shows "01:35   2/3".
                int min = (int) ((now - timerModeStartTime) / (60 * 1000));
                int sec = (int) ((now - timerModeStartTime) % (60 * 1000)) / 1000;
                levelLabel.setText(String.format("%02d:%02d   %d/3", min, sec, timerModeLevelCounter));
            } else {
                levelLabel.setText("");
            }
        } else {
            if (level >= getNumberOfPuzzles()) {
                level = 0;
                MessageDialog.showMessage(LanguageManager.getStr("finishedall"));
                setCancelDrawEnabled(false, 10);
            }
            levelLabel.setText(String.format(LanguageManager.getStr("level") + " %d", level + 1));
            Gamer.setCurrentPuzzle(level);
        }

        // Pill width is the label's measured width plus 40, centred on x = 500; an empty label
        // collapses it.
        if (levelLabel.text.length() > 0) {
            float pxmax = levelLabel.realWidth + 40;
            levelRoundBack.setLocation(pxmax, 30, 500 - pxmax / 2, 5);
        } else {
            levelRoundBack.setLocation(0, 0, 0, 0);
        }
    }

    /**
     * Sends every cover home at rotation 0 with all tables empty, then applies the puzzle string:
     * part 1 is the table set, part 2 the cover set and part 3 the target icons.
     */
    private static void playPuzzle(String puzzle) {
        String[] array1 = puzzle.split("-");
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            covers[a1].rotateTo(0);
            covers[a1].setRotation(0);
            coverToOriginalLocation(a1);
            tableCovers[a1] = -1;
        }
        setTableSet(Misc.parseString(array1[1]));
        setCoverSet(Misc.parseString(array1[2]));
        target.setIcons(Misc.parseString(array1[3]), true);
        checkCovers(true);
        updateTargetRoundBack();
        levelTimerCounter = 0;
    }

    /**
     * Rebuilds coverTarget from the icons seen through the holes (matrix cells 0) of each placed
     * cover. With draw set it also marks the table auras and checks for a win: the target must
     * match and every table must hold a cover; a match with an empty table shows the
     * use-all-covers message instead.
     */
    public static void checkCovers(boolean draw) {
        coverTarget.clearIcons(draw);
        int a1, a2, a3, a5;
        int placed = 0;
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            if (tableCovers[a1] != -1) {
                placed++;
            }
        }
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            int c = tableCovers[a1];
            if (c == -1) {
                continue;
            }
            for (a2 = 0; a2 < covers[c].yCount; a2++) {
                for (a3 = 0; a3 < covers[c].xCount; a3++) {
                    if (covers[c].current_matrix[a2][a3] == 0) {
                        a5 = tables[a1].matrix[a2][a3];
                        if (a5 > 0) {
                            coverTarget.addIcon(a5, 1, draw);
                        }
                    }
                }
            }
        }

        if (draw) {
            useAllCoversLabel.label.clearActions();
            useAllCoversLabel.setVisible(false);
            coverTarget.isSame(target);

            checkTableAura();

            coverTarget.calculateTotalWidthForMoreDraw();
            if (target.isSame(coverTarget)) {
                if (placed == NUMBER_OF_COVERS) {
                    // Queued taps are dropped so no cover keeps turning after the win.
                    numberOfRotates = 0;
                    if (solvingTutorialNow) {
                        clearCovers();
                        finishGroup.setVisible(true);
                        finishGroup.toFront();
                    } else if (playingTimerMode) {
                        // Rounds 1 and 2 end on the tick screen; round 3 ends the run with the
                        // result banner.
                        if (timerModeLevelCounter < 3) {
                            clearCovers();
                            finishGroup.setVisible(true);
                            finishGroup.toFront();
                            timerModeCountingTime = false;
                        } else {
                            showTimerResult();
                        }
                    } else {
                        // Standard or freeze win: the saved placement is cleared, the banner shows
                        // with its reward, progress moves to the next level and drawing stops
                        // after 10 ticks.
                        stopRestartImageAnimation();
                        SoundManager.playApplause();
                        clearCovers();
                        timerResultText.setText(LanguageManager.getStr("congratulations"));
                        levelPassAnim(true);
                        PuzzleSelector.puzzleFinished(getCurrentPuzzle(), true, playingFreezeMode);
                        setCurrentPuzzle(level + 1);
                        setCancelDrawEnabled(false, 10);
                    }
                } else if (coverTarget.getHowmanyDifferentIcons() > 0) {
                    // The message waits 2 s, fades out and back in, repeating forever, and is
                    // placed against the first cover's home position.
                    useAllCoversLabel.label.getColor().a = 1;
                    useAllCoversLabel.label.addAction(Actions.forever(Actions.sequence(Actions.delay(2), Actions.fadeOut(0.5f, Interpolation.exp10In), Actions.fadeIn(0.5f, Interpolation.exp10Out))));
                    useAllCoversLabel.label.setY(coverTops[0] - useAllCoversLabel.label.getHeight());
                    useAllCoversLabel.setVisible(true);
                }
            }
        }
    }

    /**
     * Marks each visible icon cell: 1 while that icon's running count, taking tables and cells in
     * order, stays within the target's count, and 2 for the extras. If the target wants one icon 5
     * and tables 0 and 2 both show it, table 0's cell gets 1 and table 2's gets 2; empty tables
     * keep all zeros.
     */
    private static void checkTableAura() {
        int a1, a2, a3;
        int c;
        int a5;
        int[] howmany = new int[10];
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            for (a2 = 0; a2 < covers[0].yCount; a2++) {
                for (a3 = 0; a3 < covers[0].xCount; a3++) {
                    tables[a1].aura[a2][a3] = 0;
                }
            }
            c = tableCovers[a1];
            if (c == -1) {
                continue;
            }
            for (a2 = 0; a2 < covers[c].yCount; a2++) {
                for (a3 = 0; a3 < covers[c].xCount; a3++) {
                    if (covers[c].current_matrix[a2][a3] == 0) {
                        a5 = tables[a1].matrix[a2][a3];
                        if (a5 > 0) {
                            howmany[a5]++;
                            if (howmany[a5] <= target.getIconHowmany(a5)) {
                                tables[a1].aura[a2][a3] = 1;
                            } else {
                                tables[a1].aura[a2][a3] = 2;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The target strip shows the wanted icons with auras; coverTarget sits just below it, stays
     * hidden and serves as the running tally checkCovers compares against.
     */
    private static void createTargets() {
        targetRoundBack = new RoundedBack(group, 0, 0, 0, 0);
        targetRoundBack.getColor().a = 0.4f;

        target = new Target(group, 1000, 60, 0, tableTop - 100);
        coverTarget = new Target(group, 1000, 40, 0, tableTop - 50);

        target.setDrawAura(true);
        coverTarget.setVisible(false);
    }

    /**
     * Stops a cover's running moves and lifts it above the others while it is held.
     */
    private static void coverHolded(int which_cover) {
        covers[which_cover].clearActions();
        covers[which_cover].toFront();
    }

    /**
     * Returns the first of the tables in play whose bounds strictly contain the point, or -1.
     */
    private static int whichTableAtXY(float x, float y) {
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            if (x > tables[a1].getX() && x < tables[a1].getX() + tables[a1].getWidth() && y > tables[a1].getY() && y < tables[a1].getY() + tables[a1].getHeight()) {
                return a1;
            }
        }
        return -1;
    }

    /**
     * Drops a dragged cover by its centre: onto a free table or the one it already holds,
     * otherwise back home. The click sound plays 0.3 s later, when the slide ends.
     */
    private static void coverReleased(int which_cover) {
        int where = whichTableAtXY(covers[which_cover].getX() + covers[which_cover].getWidth() / 2, covers[which_cover].getY() + covers[which_cover].getHeight() / 2);
        if (where == -1) {
            coverToOriginalLocation(which_cover);
        } else if (tableCovers[where] == -1 || tableCovers[where] == which_cover) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    SoundManager.playClick();
                }
            }, 0.3f);
            moveCoverToTable(which_cover, where);
            if (playingFreezeMode) {
                coverDragEnabled[which_cover] = false;
            }
            // The first drop clears the tutorial's "clicktorotate" flag.
            if (PrefManager.GetPrefInt("clicktorotate", 0) == 1) {
                PrefManager.SetPrefInt("clicktorotate", 0);
            }
        } else {
            coverToOriginalLocation(which_cover);
        }
    }

    /**
     * Slower tutorial move: a 1 s slide and then a 0.3 s scale, with touch and the board check
     * held until 1.3 s. The table map changes immediately.
     */
    private static void moveCoverToTableStepByStep(final int which_cover, final int where) {
        covers[which_cover].toFront();
        covers[which_cover].clearActions();
        covers[which_cover].addAction(Actions.sequence(
                Actions.moveTo(tables[where].getX() + tables[where].getWidth() / 2 - covers[which_cover].getWidth() / 2, tables[where].getY() + tables[where].getHeight() / 2 - covers[which_cover].getHeight() / 2, 1f),
                Actions.scaleTo(tableWidth / coverWidth, tableWidth / coverWidth, 0.3f)));
        covers[which_cover].setTouchable(Touchable.disabled);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                covers[which_cover].setTouchable(Touchable.enabled);
                checkCovers(true);
            }
        }, 1.3f);
        removeCoverFromTable(which_cover);
        tableCovers[where] = which_cover;
    }

    /**
     * Slides the cover's centre onto the table's centre over 0.3 s while scaling it by tableWidth
     * / coverWidth, about 2.22 in the usual layout where covers are 0.45 of a table. tableCovers
     * changes at once; touch returns and the board is checked after 0.33 s, when the move has
     * ended.
     */
    private static void moveCoverToTable(final int which_cover, final int where) {
        covers[which_cover].toFront();
        covers[which_cover].clearActions();
        covers[which_cover].addAction(Actions.parallel(
                Actions.moveTo(tables[where].getX() + tables[where].getWidth() / 2 - covers[which_cover].getWidth() / 2, tables[where].getY() + tables[where].getHeight() / 2 - covers[which_cover].getHeight() / 2, 0.3f),
                Actions.scaleTo(tableWidth / coverWidth, tableWidth / coverWidth, 0.3f)));
        covers[which_cover].setTouchable(Touchable.disabled);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                covers[which_cover].setTouchable(Touchable.enabled);
                checkCovers(true);
            }
        }, 0.33f);
        removeCoverFromTable(which_cover);
        tableCovers[where] = which_cover;
    }

    /**
     * Clears every table entry that holds this cover.
     */
    private static void removeCoverFromTable(int which_cover) {
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            if (tableCovers[a1] == which_cover) {
                tableCovers[a1] = -1;
            }
        }
    }

    /**
     * Returns a cover home at full size and alpha, frees its table and rechecks the board at once.
     * In freeze mode a cover sent home can be dragged again.
     */
    private static void coverToOriginalLocation(final int which_cover) {
        if (playingFreezeMode) {
            coverDragEnabled[which_cover] = true;
        }
        covers[which_cover].setTouchable(Touchable.disabled);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                covers[which_cover].setTouchable(Touchable.enabled);
            }
        }, 0.33f);
        covers[which_cover].addAction(Actions.parallel(Actions.moveTo(coverLefts[which_cover], coverTops[which_cover], 0.3f), Actions.scaleTo(1, 1, 0.3f)));
        covers[which_cover].getColor().a = 1;
        removeCoverFromTable(which_cover);
        checkCovers(true);
    }

    /**
     * Resets the three flags for all six slots, creates missing covers with their listener, hides
     * them, then lays out the first NUMBER_OF_COVERS in a row under the tables. createTables must
     * run first, since widths and the row's y come from the table layout.
     */
    private static void createCovers() {
        for (int a1 = 0; a1 < MAX_NUMBER_OF_COVERS; a1++) {
            coverEnabled[a1] = true;
            coverDragEnabled[a1] = true;
            coverRotateEnabled[a1] = true;
            if (covers[a1] == null) {
                covers[a1] = new Cover(group, 0, 0, 0, 0, 0);
                final int which_cover = a1;

                covers[a1].addListener(new ClickListener() {
                    // Per-cover drag state: where the press began in listener space, and the
                    // cover's position, which advances as the cover follows the finger.
                    float startX;
                    float startY;
                    float iconStartX;
                    float iconStartY;
                    boolean cancel = false;
                    // A move of more than 15 units on either axis turns the press from a tap into
                    // a drag.
                    float minX = Positioner.getScaledX(15);
                    float minY = Positioner.getScaledY(15);

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // A second finger shows the rotate help instead of acting on the cover.
                        if (pointer == 1) {
                            setCancelDrawEnabled(false, 10);
                            MessageDialog.showMessage(LanguageManager.getStr("rotatehelp"), new Runnable() {
                                @Override
                                public void run() {
                                    setCancelDrawEnabled(true, 10);
                                }
                            });
                            return false;
                        } else {
                            // Any press keeps the stage drawing until touchUp re-arms the 10-tick
                            // gate.
                            setCancelDrawEnabled(false, 10);
                        }
                        if (!coverEnabled[which_cover]) {
                            return false;
                        }
                        // Taps made during a rotation on the turning cover queue up to two more
                        // turns, which rotateCover runs when the current turn ends. Taps on other
                        // covers are ignored.
                        if (isCoverRotating) {
                            if (numberOfRotates < 2 && which_cover == rotatingCover) {
                                numberOfRotates++;
                            }
                            return false;
                        }
                        cancel = false;
                        iconStartX = covers[which_cover].getX();
                        iconStartY = covers[which_cover].getY();
                        startX = x;
                        startY = y;
                        coverHolded(which_cover);
                        // Returning true keeps the drag and release events coming to this
                        // listener.
                        return true;
                    }

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        // x and y are in the cover's rotated space. Because the cover moves with
                        // the finger, each event's offset from startX and startY is the step since
                        // the previous event, so it is added to the stored position.
                        if ((Math.abs(startX - x) > minX || Math.abs(startY - y) > minY || cancel)) {
                            cancel = true;
                            if (!coverDragEnabled[which_cover]) {
                                return;
                            }
                            // Each rotation maps the local step back to the parent: at rotation 1,
                            // turned -90 degrees, a local step (dx, dy) is (dy, -dx) on screen;
                            // rotation 2 negates both and rotation 3 gives (-dy, dx).
                            if (covers[which_cover].getOwnRotation() == 0) {
                                covers[which_cover].setPosition(iconStartX + x - startX, iconStartY + y - startY);
                                iconStartX += x - startX;
                                iconStartY += y - startY;
                            } else if (covers[which_cover].getOwnRotation() == 1) {
                                covers[which_cover].setPosition(iconStartX + y - startY, iconStartY - (x - startX));
                                iconStartX += y - startY;
                                iconStartY -= x - startX;
                            } else if (covers[which_cover].getOwnRotation() == 2) {
                                covers[which_cover].setPosition(iconStartX - (x - startX), iconStartY - (y - startY));
                                iconStartX -= x - startX;
                                iconStartY -= y - startY;
                            } else if (covers[which_cover].getOwnRotation() == 3) {
                                covers[which_cover].setPosition(iconStartX - (y - startY), iconStartY + x - startX);
                                iconStartX -= y - startY;
                                iconStartY += x - startX;
                            }
                        }
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        setCancelDrawEnabled(true, 10);
                        // A press that never passed the threshold is a tap, which turns the cover
                        // when turning is allowed.
                        if (!cancel) {
                            if (coverRotateEnabled[which_cover]) {
                                rotateCover(which_cover);
                            }
                        } else {
                            if (coverDragEnabled[which_cover]) {
                                coverReleased(which_cover);
                            } else if (!solvingTutorialNow) {
                                if (PrefManager.GetPrefInt("geniusHelp", 0) == 0) {
                                    PrefManager.SetPrefInt("geniusHelp", 1);
                                    setCancelDrawEnabled(false, 10);
                                    MessageDialog.showMessage(LanguageManager.getStr("geniushelp"), new Runnable() {
                                        @Override
                                        public void run() {
                                            MessageDialog.showMessage(LanguageManager.getStr("restarthelp"), new Runnable() {
                                                @Override
                                                public void run() {
                                                    startRestartImageAnimation();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    setCancelDrawEnabled(false, 10);
                                    startRestartImageAnimation();
                                    if (restartImageAnimationTimer != null) {
                                        restartImageAnimationTimer.cancel();
                                    }
                                    restartImageAnimationTimer = Timer.schedule(new Timer.Task() {
                                        @Override
                                        public void run() {
                                            stopRestartImageAnimation();
                                            setCancelDrawEnabled(true, 10);
                                        }
                                    }, 4.25f);
                                }
                            }
                        }
                    }
                });
            }
            covers[a1].setVisible(false);
        }
        // Covers are 0.45 of a table wide; height keeps the same screen ratio as the tables.
        coverWidth = tableWidth * 0.45f;
        coverHeight = coverWidth / Positioner.getScaledYX();

        // Row layout is x = px1 + k2 + (coverWidth + k1) * index, with k2 the left margin and k1
        // the gap. With 4 covers and table width w, k2 = 20 and k1 = (0.2w - 40) / 3, so the row
        // runs from tableLeft + 20 to tableLeft + 2w - 20.
        float px1 = tableLeft;
        float py1 = 0;
        float k2 = 20;
        float k1 = 0;
        if (NUMBER_OF_COVERS == 1) {
            k2 = (tableWidth - coverWidth) / 2;
            py1 = tableTop + tableHeight + 5;
        } else if (NUMBER_OF_COVERS == 2) {
            k2 = (tableWidth - coverWidth) / 2;
            k1 = tableWidth * 2 - coverWidth * 2 - k2 * 2;
            py1 = tableTop + tableHeight + 5;
        } else if (NUMBER_OF_COVERS == 3) {
            k2 = (tableWidth - coverWidth) / 4;
            k1 = (tableWidth * 2 - coverWidth * 3 - k2 * 2) / 2;
            py1 = tableTop + tableHeight * 2 + 5;
        } else if (NUMBER_OF_COVERS == 4) {
            k1 = (tableWidth * 2 - coverWidth * 4 - 40) / 3;
            py1 = tableTop + tableHeight * 2 + 5;
        } else if (NUMBER_OF_COVERS == 5) {
            k1 = (tableWidth * 3 - coverWidth * 5 - 40) / 4;
            py1 = tableTop + tableHeight * 2 + 5;
        } else if (NUMBER_OF_COVERS == 6) {
            // Vertical six-table layout: fixed 150-wide covers from the left edge, 20 apart, under
            // the third row of tables.
            if (verticalTables) {
                coverWidth = 150;
                coverHeight = coverWidth / Positioner.getScaledYX();
                py1 = tableTop + tableHeight * 3 + 5;
                px1 = 0;
                k1 = 20;
                k2 = 0;
            } else {
                k1 = (tableWidth * 3 - coverWidth * 6 - 40) / 5;
                py1 = tableTop + tableHeight * 2 + 5;
            }
        }
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            covers[a1].setCoverPosition(coverWidth, coverHeight, px1 + k2 + (coverWidth + k1) * a1, py1);
            // Home position is read back from the placed actor; coverToOriginalLocation returns
            // covers here.
            coverLefts[a1] = covers[a1].getX();
            coverTops[a1] = covers[a1].getY();
            covers[a1].setVisible(true);
            // Centre origin, so turning and scaling happen around the cover's middle.
            covers[a1].setOrigin(Align.center);
        }
    }

    private static MyImage restartImage;

    /**
     * Also cancels the 4.25 s timer that would otherwise stop the pulse later.
     */
    public static void stopRestartImageAnimation() {
        restartImage.image.clearActions();
        restartImage.image.setScale(1);
        if (restartImageAnimationTimer != null) {
            restartImageAnimationTimer.cancel();
        }
    }

    /**
     * Pulses the restart button between 1.2 and 0.8 scale, one second per cycle, until stopped.
     */
    public static void startRestartImageAnimation() {
        stopRestartImageAnimation();
        restartImage.image.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.sineOut),
                Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.sineOut)
        )));
    }

    public static void stopHintImageAnimation() {
        buttonsGroup2.clearActions();
        buttonsGroup2.setScale(1);
    }

    private static Shaker shaker = new Shaker();

    /**
     * Resets any earlier shake, then shakes the hint row through Shaker.
     */
    public static void startHintImageAnimation() {
        stopHintImageAnimation();
        shaker.shakeGroup(buttonsGroup2, Positioner.getScaledX(40), 0,10,0.04f);
    }

    /**
     * Rotation state shared with the cover listener: whether a turn is under way, which cover is
     * turning, and how many taps are queued, at most two.
     */
    private static boolean isCoverRotating = false;
    private static int numberOfRotates = 0;
    private static int rotatingCover;

    /**
     * Turns a cover one step: the actor by -90 degrees over 0.3 s and its logical rotation by one.
     * A visible tutorial finger is stopped and every cover unlocked. After 0.33 s the board is
     * checked, the click plays, and one queued tap, if any, starts the next turn.
     */
    private static void rotateCover(int which_cover) {
        if (tutorialHandImage.image.isVisible()) {
            for (int a1 = 0; a1 < coverEnabled.length; a1++) {
                coverDragEnabled[a1] = true;
                coverRotateEnabled[a1] = true;
            }
            stopFinger();
        }
        isCoverRotating = true;
        rotatingCover = which_cover;
        covers[which_cover].addAction(Actions.rotateBy(-90, 0.3f));
        covers[which_cover].rotate();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                checkCovers(true);
                isCoverRotating = false;
                SoundManager.playClick();
                if (numberOfRotates > 0) {
                    numberOfRotates--;
                    rotateCover(which_cover);
                }
            }
        }, 0.33f);
    }

    /**
     * Table positions saved by toOutAnimation for toInAnimation to return to.
     */
    private static float[] originalX = new float[MAX_NUMBER_OF_COVERS];
    private static float[] originalY = new float[MAX_NUMBER_OF_COVERS];

    /**
     * Lays out the tables for the current count in layout units: base height 250 at top 130, width
     * scaled to the screen and capped so two (500) or three (333) fit across 1000. Also empties
     * tableCovers, moves the targets once they exist and gives the tables random rotations.
     */
    private static void createTables() {
        verticalTables = false;
        for (int a1 = 0; a1 < MAX_NUMBER_OF_COVERS; a1++) {
            if (tables[a1] == null) {
                tables[a1] = new Table(group, 0, 0, 0, 0, 0);
            }
            tables[a1].setVisible(false);
        }
        tableHeight = 250;
        tableTop = 130;
        tableWidth = tableHeight * Positioner.getScaledYX();

        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            tables[a1].setVisible(true);
        }
        for (int a1 = 0; a1 < MAX_NUMBER_OF_COVERS; a1++) {
            tableCovers[a1] = -1;
        }
        // Four tables form a 2x2 grid centred on x = 500, with table a1 in column a1 % 2 and row
        // a1 / 2, so table 3 sits in column 1 of row 1.
        if (NUMBER_OF_COVERS == 4) {
            if (tableWidth > 500) {
                tableWidth = 500;
                tableHeight = tableWidth / Positioner.getScaledYX();
            }
            tableLeft = 500 - tableWidth;
            for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                tables[a1].setTablePosition(tableWidth, tableHeight, tableLeft + (a1 % 2) * tableWidth, tableTop + (a1 / 2) * tableHeight);
            }
        } else if (NUMBER_OF_COVERS == 5) {
            if (tableWidth > 333) {
                tableWidth = 333;
                tableHeight = tableWidth / Positioner.getScaledYX();
            }
            tableLeft = 500 - tableWidth * 1.5f;
            tables[0].setTablePosition(tableWidth, tableHeight, 500 - tableWidth, tableTop);
            tables[1].setTablePosition(tableWidth, tableHeight, 500, tableTop);
            tables[2].setTablePosition(tableWidth, tableHeight, tableLeft, tableTop + tableHeight);
            tables[3].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth, tableTop + tableHeight);
            tables[4].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth * 2, tableTop + tableHeight);
        } else if (NUMBER_OF_COVERS == 6) {
            if (tableWidth > 333) {
                tableWidth = 333;
                tableHeight = tableWidth / Positioner.getScaledYX();
            }
            // Six tables shorter than 180 switch to two columns of three at height 180, flagged by
            // verticalTables; otherwise they form three by two, pushed down by 1.25 times the lost
            // height, e.g. height 200 moves tableTop to 192.5.
            if (tableHeight < 180) {
                tableHeight = 180;
                tableWidth = tableHeight * Positioner.getScaledYX();
                tableLeft = 500 - tableWidth;

                tables[0].setTablePosition(tableWidth, tableHeight, tableLeft, tableTop);
                tables[1].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth, tableTop);
                tables[2].setTablePosition(tableWidth, tableHeight, tableLeft, tableTop + tableHeight);
                tables[3].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth, tableTop + tableHeight);
                tables[4].setTablePosition(tableWidth, tableHeight, tableLeft, tableTop + tableHeight * 2);
                tables[5].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth, tableTop + tableHeight * 2);
                verticalTables = true;
            } else {
                tableLeft = 500 - tableWidth * 1.5f;
                tableTop += (250 - tableHeight) * 1.25f;

                tables[0].setTablePosition(tableWidth, tableHeight, tableLeft, tableTop);
                tables[1].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth, tableTop);
                tables[2].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth * 2, tableTop);

                tables[3].setTablePosition(tableWidth, tableHeight, tableLeft, tableTop + tableHeight);
                tables[4].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth, tableTop + tableHeight);
                tables[5].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth * 2, tableTop + tableHeight);
            }
        } else if (NUMBER_OF_COVERS == 3) {
            if (tableWidth > 500) {
                tableWidth = 500;
                tableHeight = tableWidth / Positioner.getScaledYX();
            }
            tableLeft = 500 - tableWidth;
            // Three tables: one centred on the top row and two side by side below it.
            tables[0].setTablePosition(tableWidth, tableHeight, 500 - tableWidth / 2, tableTop);
            tables[1].setTablePosition(tableWidth, tableHeight, tableLeft, tableTop + tableHeight);
            tables[2].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth, tableTop + tableHeight);
        } else if (NUMBER_OF_COVERS == 2) {
            tableHeight = 300;
            tableWidth = tableHeight * Positioner.getScaledYX();
            if (tableWidth > 500) {
                tableWidth = 500;
                tableHeight = tableWidth / Positioner.getScaledYX();
            }
            tableLeft = 500 - tableWidth;
            tableTop = 300;
            tables[0].setTablePosition(tableWidth, tableHeight, tableLeft, tableTop);
            tables[1].setTablePosition(tableWidth, tableHeight, tableLeft + tableWidth, tableTop);
        } else if (NUMBER_OF_COVERS == 1) {
            tableHeight = 300;
            tableWidth = tableHeight * Positioner.getScaledYX();
            if (tableWidth > 500) {
                tableWidth = 500;
                tableHeight = tableWidth / Positioner.getScaledYX();
            }
            tableLeft = 500 - tableWidth / 2;
            tableTop = 300;
            tables[0].setTablePosition(tableWidth, tableHeight, tableLeft, tableTop);
        }
        // On the first call, from init, the targets do not exist yet; later calls move both strips
        // to follow the new tableTop.
        if (target != null) {
            target.setY(Positioner.getScaledY(1000 - tableTop + 85) - target.getHeight());
            coverTarget.setY(Positioner.getScaledY(1000 - tableTop + 50) - coverTarget.getHeight());
        }
        updateTableRotations();
    }

    /**
     * Gives each table actor a random quarter-turn rotation, redone on every new deal.
     */
    private static void updateTableRotations() {
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            tables[a1].setOrigin(Align.center);
            tables[a1].setRotation(Misc.getRandomBetween(0, 3) * 90);
        }
    }

    /**
     * In the tutorial, swings targetImageGroup 100 units left and back near the target, repeating
     * forever.
     */
    private static void placeTargetFinger() {
        if (tutorialNow) {
            targetImageGroup.clearActions();
            targetImageGroup.setPosition(Positioner.getScaledX(600) + target.getTotalWidth() / 2, -Positioner.getScaledY(tableTop - 80));
            targetImageGroup.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-Positioner.getScaledX(100), 0, 0.8f, Interpolation.sineOut), Actions.moveBy(Positioner.getScaledX(100), 0, 0.8f))));
        }
    }

    /**
     * Loads table set which_set for the current count; table a1 gets entry a1 of that set.
     */
    public static void setTableSet(int which_set) {
        int a1;
        if (NUMBER_OF_COVERS == 4) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                tables[a1].setTable(Table.tableSets_4[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 3) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                tables[a1].setTable(Table.tableSets_3[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 5) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                tables[a1].setTable(Table.tableSets_5[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 6) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                tables[a1].setTable(Table.tableSets_6[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 1) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                tables[a1].setTable(Table.tableSets_1[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 2) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                tables[a1].setTable(Table.tableSets_2[which_set][a1]);
            }
        }
    }

    /**
     * Loads cover set which_set for the current count; cover a1 gets entry a1 of that set.
     */
    public static void setCoverSet(int which_set) {
        int a1;
        if (NUMBER_OF_COVERS == 4) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                covers[a1].setCover(Cover.coverSets_4[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 3) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                covers[a1].setCover(Cover.coverSets_3[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 5) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                covers[a1].setCover(Cover.coverSets_5[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 6) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                covers[a1].setCover(Cover.coverSets_6[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 1) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                covers[a1].setCover(Cover.coverSets_1[which_set][a1]);
            }
        } else if (NUMBER_OF_COVERS == 2) {
            for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
                covers[a1].setCover(Cover.coverSets_2[which_set][a1]);
            }
        }
    }

    /**
     * Sends the board off-screen over 0.3 s: table positions are saved, covers are hidden and sent
     * home, and the tables slide out toward the screen edges in a pattern chosen by the layout.
     */
    private static void toOutAnimation() {
        SoundManager.playBowOut();
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            originalX[a1] = tables[a1].getX();
            originalY[a1] = tables[a1].getY();
            tables[a1].toFront();
            covers[a1].setVisible(false);
            coverToOriginalLocation(a1);
        }
        if (NUMBER_OF_COVERS == 3) {
            tables[0].addAction(Actions.moveTo(originalX[0], Positioner.getScaledY(1000) + tables[0].getHeight(), 0.3f));
            tables[1].addAction(Actions.moveTo(-tables[1].getWidth(), originalY[1], 0.3f));
            tables[2].addAction(Actions.moveTo(Positioner.getScaledX(1000), originalY[2], 0.3f));
        } else if (NUMBER_OF_COVERS == 4) {
            if (Misc.getRandomBetween(0, 1) < 2) {
                tables[0].addAction(Actions.moveTo(-tables[1].getWidth(), originalY[0], 0.3f));
                tables[1].addAction(Actions.moveTo(Positioner.getScaledX(1000), originalY[1], 0.3f));
                tables[2].addAction(Actions.moveTo(-tables[1].getWidth(), originalY[2], 0.3f));
                tables[3].addAction(Actions.moveTo(Positioner.getScaledX(1000), originalY[3], 0.3f));
            } else {
                tables[0].addAction(Actions.moveTo(originalX[0], Positioner.getScaledY(1000) + tables[0].getHeight(), 0.3f));
                tables[1].addAction(Actions.moveTo(originalX[1], Positioner.getScaledY(1000) + tables[1].getHeight(), 0.3f));
                tables[2].addAction(Actions.moveTo(originalX[2], -tables[2].getHeight(), 0.3f));
                tables[3].addAction(Actions.moveTo(originalX[3], -tables[3].getHeight(), 0.3f));
            }
        } else if (NUMBER_OF_COVERS == 6) {
            if (verticalTables) {
                tables[2].addAction(Actions.moveTo(-tables[2].getWidth(), originalY[2], 0.3f));
                tables[3].addAction(Actions.moveTo(Positioner.getScaledX(1000), originalY[3], 0.3f));
                tables[0].addAction(Actions.moveTo(originalX[0], Positioner.getScaledY(1000) + tables[0].getHeight(), 0.3f));
                tables[1].addAction(Actions.moveTo(originalX[1], Positioner.getScaledY(1000) + tables[1].getHeight(), 0.3f));
                tables[4].addAction(Actions.moveTo(originalX[4], -tables[4].getHeight(), 0.3f));
                tables[5].addAction(Actions.moveTo(originalX[5], -tables[5].getHeight(), 0.3f));
            } else {
                tables[0].addAction(Actions.moveTo(-tables[1].getWidth(), originalY[0], 0.3f));
                tables[2].addAction(Actions.moveTo(Positioner.getScaledX(1000), originalY[2], 0.3f));
                tables[3].addAction(Actions.moveTo(-tables[1].getWidth(), originalY[3], 0.3f));
                tables[5].addAction(Actions.moveTo(Positioner.getScaledX(1000), originalY[5], 0.3f));
                tables[1].addAction(Actions.moveTo(originalX[1], Positioner.getScaledY(1000) + tables[1].getHeight(), 0.3f));
                tables[4].addAction(Actions.moveTo(originalX[4], -tables[4].getHeight(), 0.3f));
            }
        }
    }

    /**
     * Brings the tables back to their saved places with a bounce and fades the covers in over 0.3
     * s.
     */
    private static void toInAnimation() {
        SoundManager.playBowIn();
        for (int a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            tables[a1].addAction(Actions.moveTo(originalX[a1], originalY[a1], 0.3f, Interpolation.bounceOut));
            covers[a1].setVisible(true);
            covers[a1].getColor().a = 0;
            covers[a1].addAction(Actions.fadeIn(0.3f));
        }
    }

    /**
     * Clears the targets and slides the board out; 0.6 s later, after the 0.3 s exit, it deals the
     * same freeze level again with a new random layout and slides it in.
     */
    private static void restartFreezeGame() {
        setCancelDrawEnabled(true, 20);
        coverTarget.clearIcons(true);
        target.clearIcons(true);
        targetRoundBack.setLocation(0, 0, 0, 0);
        toOutAnimation();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                playFreezeMode(level);
                toInAnimation();
                updateTableRotations();
            }
        }, 0.6f);
    }

    /**
     * Swaps to the next puzzle: the board leaves now and the new one is dealt 0.6 s later. Timer
     * mode advances the round and redeals, or after round 3 returns to the main menu; the other
     * modes increment the level, redeal, and check the one-time tips and the interstitial.
     */
    private static void jumpNextPuzzle() {
        coverTarget.clearIcons(true);
        target.clearIcons(true);
        targetRoundBack.setLocation(0, 0, 0, 0);
        toOutAnimation();
        if (playingTimerMode) {
            if (timerModeLevelCounter < 3) {
                timerModeLevelCounter++;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        playRandomGame(timerModePuzzles[timerModeLevelCounter][0], getRandomIconTargetNumber(timerModePuzzles[timerModeLevelCounter][1], timerModePuzzles[timerModeLevelCounter][2]));
                        toInAnimation();
                        updateTableRotations();
                        updateLevel();
                        buttonsGroup2.setVisible(true);
                        // The round number flashes 0.3 s after the new board starts sliding in.
                        timerModeCountingTime = true;
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                timerModeCounterShowAnim();
                            }
                        }, 0.3f);
                    }
                }, 0.6f);
            } else {
                buttonsGroup2.setVisible(true);
                closeGamer(new Runnable() {
                    @Override
                    public void run() {
                        MainMenu.openMainMenu(null);
                    }
                });
            }
        } else {
            if (playingFreezeMode) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        level++;
                        updateLevel();
                        playFreezeMode(level);
                        toInAnimation();
                        updateTableRotations();
                        checkThemeHelp();
                        checkInterstitial();
                    }
                }, 0.6f);
                return;
            }
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    level++;
                    updateLevel();
                    playPuzzle(getPuzzle(level));
                    toInAnimation();
                    updateTableRotations();
                    checkThemeHelp();
                    checkInterstitial();
                }
            }, 0.6f);
        }
    }

    /**
     * Shows an interstitial once at least 180 s of play are recorded, resetting the count in its
     * callback.
     */
    private static void checkInterstitial() {
        if (PrefManager.getGameTime() >= 60 * 3) {
            AdManager.showInterstital(new Runnable() {
                @Override
                public void run() {
                    PrefManager.setGameTime(0);
                }
            });
        }
    }

    /**
     * One-time tips recorded in preferences: the theme tip from level index 15, which opens
     * settings afterwards, and the other-modes tip from index 6.
     */
    private static void checkThemeHelp() {
        if (PrefManager.GetPrefInt("themehelp", 0) == 0 && level >= 15) {
            PrefManager.SetPrefInt("themehelp", 1);
            setCancelDrawEnabled(false, 10);
            MessageDialog.buttonShowDelay(1);
            MessageDialog.showMessage(LanguageManager.getStr("themehelp"), new Runnable() {
                @Override
                public void run() {
                    Settings.openSettings(new Runnable() {
                        @Override
                        public void run() {
                            setCancelDrawEnabled(true, 10);
                        }
                    });
                }
            });
        }
        if (PrefManager.GetPrefInt("tryothermodeshelp", 0) == 0 && level >= 6) {
            PrefManager.SetPrefInt("tryothermodeshelp", 1);
            setCancelDrawEnabled(false, 10);
            MessageDialog.buttonShowDelay(1);
            MessageDialog.showMessage(LanguageManager.getStr("tryothermodeshelp"), new Runnable() {
                @Override
                public void run() {
                    setCancelDrawEnabled(true, 10);
                }
            });
        }
    }

    /**
     * Flies a2 diamonds from each table's centre to the balance, 2 per table with 4 covers, 3 with
     * 6 and 1 otherwise, and credits NUMBER_OF_COVERS diamonds a2 times. With 4 covers, 8 images
     * fly and 2 * 4 = 8 diamonds are added. Taps on the finish screen are blocked for a2 * 0.3 +
     * 0.9 s, just past the last credit.
     */
    private static void diamondAnimation() {
        int a1, a2, a3, a4;
        if (NUMBER_OF_COVERS == 4) {
            a2 = 2;
        } else if (NUMBER_OF_COVERS == 6) {
            a2 = 3;
        } else {
            a2 = 1;
        }
        a4 = 0;
        for (a1 = 0; a1 < NUMBER_OF_COVERS; a1++) {
            for (a3 = 0; a3 < a2; a3++) {
                diamondImages[a4].image.setX(tables[a1].getX() + tables[a1].getWidth() / 2 - diamondImages[0].image.getWidth() / 2);
                diamondImages[a4].image.setY(tables[a1].getY() + tables[a1].getHeight() / 2 - diamondImages[0].image.getHeight() / 2);
                diamondImages[a4].setVisible(true);
                diamondImages[a4].image.toFront();
                diamondImages[a4].image.setScale(1);
                final int a7 = a4;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        diamondImages[a7].image.addAction(Actions.parallel(Actions.moveTo(Positioner.getScaledX(950), Positioner.getScaledY(980), 0.9f, Interpolation.sineIn), Actions.scaleTo(0.2f, 0.2f, 0.9f), Actions.sequence(Actions.delay(0.9f), new Action() {
                            @Override
                            public boolean act(float delta) {
                                diamondImages[a7].setVisible(false);
                                return true;
                            }
                        })));
                    }
                }, a3 * 0.3f + 0.15f);
                a4++;
            }
        }
        for (a1 = 0; a1 < a2; a1++) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    PrefManager.addDiamond(NUMBER_OF_COVERS);
                    updateDiamond();
                }
            }, a1 * 0.3f + 0.9f + 0.15f);
        }
        canTouchFinish = false;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                canTouchFinish = true;
            }
        }, a2 * 0.3f + 0.9f);
    }

    /**
     * Shows the stored balance on this screen and on the main menu.
     */
    public static void updateDiamond() {
        diamondLabel.setText(String.valueOf(PrefManager.getDiamond()) + " ");
        MainMenu.diamondLabel.setText(String.valueOf(PrefManager.getDiamond()) + " ");
    }

    /**
     * Spends 2 * amount diamonds at once and counts the label down by 2 every 0.016 s for amount
     * ticks, then shows the stored value and cancels the task. amount 50 spends 100 over about 0.8
     * s; a call made while counting adds its ticks to the running count.
     */
    public static void decreaseDiamond(int amount) {
        if (decreasingCounter == 0) {
            decreaseStartingValue = PrefManager.getDiamond();
            decreasingCounter = amount;
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (decreasingCounter > 0) {
                        decreasingCounter--;
                        decreaseStartingValue -= 2;
                        diamondLabel.setText(String.valueOf(decreaseStartingValue) + " ");
                    } else {
                        updateDiamond();
                        cancel();
                    }
                }
            }, 0.016f, 0.016f);
        } else {
            decreasingCounter += amount;
        }
        PrefManager.addDiamond(-2 * amount);
    }

    private static int decreasingCounter = 0;
    private static int decreaseStartingValue;

    /**
     * Scratch cover created without a parent group, used to test rotations in isCoverForHintSame.
     */
    private static Cover hintCover = new Cover(null, 100, 100, 0, 0, 0);

    // Whether the cover shows the same icons on the table in both rotations.
    private static boolean isCoverForHintSame(int which_table, int cover_shape, int minus, int minus2) {
        int a2, a3;
        int a5;
        int[] howmany = new int[10];
        int[] howmany2 = new int[10];
        // Tallies icons per id seen through the shape in each rotation and compares the two
        // tallies, so the same counts in different cells still count as the same.
        hintCover.setCover(cover_shape);
        hintCover.rotateTo(minus);
        for (a2 = 0; a2 < hintCover.yCount; a2++) {
            for (a3 = 0; a3 < hintCover.xCount; a3++) {
                if (hintCover.current_matrix[a2][a3] != 0) {
                    continue;
                }
                a5 = tables[which_table].matrix[a2][a3];
                if (a5 > 0) {
                    howmany[a5]++;
                }
            }
        }
        hintCover.rotateTo(minus2);
        for (a2 = 0; a2 < hintCover.yCount; a2++) {
            for (a3 = 0; a3 < hintCover.xCount; a3++) {
                if (hintCover.current_matrix[a2][a3] != 0) {
                    continue;
                }
                a5 = tables[which_table].matrix[a2][a3];
                if (a5 > 0) {
                    howmany2[a5]++;
                }
            }
        }
        boolean same = true;
        for (int a1 = 0; a1 < howmany.length; a1++) {
            if (howmany[a1] != howmany2[a1]) {
                same = false;
                break;
            }
        }
        return same;
    }
}
