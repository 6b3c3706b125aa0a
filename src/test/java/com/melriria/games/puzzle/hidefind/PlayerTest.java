/*
 * Plays the running game the way a player would, through GameHarness taps, drags and waits, and
 * then checks prefs, the saved level file and Gamer's static state. The game is started once for
 * the class. Each test begins with newStart and is followed by leave, so every test opens on a
 * main menu built from the prefs it set. Waits gate every step: boardReady, shown or a
 * visibility-and-alpha check must hold before the next tap, because taps made during fades or
 * animations could be missed. hint supplies the solution that pass, fixedTables and the genius
 * test read.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melriria.games.puzzle.hidefind.my.LabelImage;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;
import com.melriria.games.puzzle.hidefind.my.MyImage;
import com.melriria.games.puzzle.hidefind.my.MyLabel;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.TextCharByChar;
import com.melriria.games.puzzle.hidefind.my.Wait;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

import static com.melriria.games.puzzle.hidefind.GameHarness.*;
import static org.junit.Assert.*;

/** Tutorial, standard game, level select, hints and genius mode, played on the running game. */
public class PlayerTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    /** Back to the main menu of a new start, as other tests may expect. */
    @After
    public void leave() throws Exception {
        newStart();
    }

    @Test
    public void tutorialFromFirstStartAndSettings() throws Exception {
        // Setting firstTutorial back to 0 makes the tutorial choice appear in place of the mode
        // choice, and tutoriallevel 0 starts from the first tutorial puzzle.
        newStart("firstTutorial", 0, "tutoriallevel", 0);
        assertTrue(onRender(() -> MainMenu.tutorialSelectGroup.isVisible() && !MainMenu.modeSelectGroup.isVisible()));
        tap(label(MainMenu.tutorialSelectGroup, "tutorial"));
        MyLabel cont = get(Gamer.class, "solvingTutorialContinueText");
        // Three Continue taps, each made only once the text is visible again, lead the tutorial up
        // to the hand's demonstration.
        for (int i = 0; i < 3; i++) {
            waitUntil(() -> shown(Gamer.group) && cont.label.isVisible(), 20);
            tap(cont.label);
        }
        Group second = get(Gamer.class, "solvingSecondGroup");
        handSolves(second);
        tap(label(second, "yesplease"));
        // Accepting another puzzle raises tutoriallevel to 1, and the new target must equal the
        // fourth dash-separated field of tutorial puzzle 1.
        assertEquals(1, (int) onRender(() -> PrefManager.GetPrefInt("tutoriallevel", 0)));
        assertEquals(PuzzleManager_3.getPuzzle(1).split("-")[3], String.valueOf(onRender(() -> Gamer.target.convertIconsToNumber())));
        tap(cont.label);
        handSolves(second);
        tap(label(second, "nothanks"));
        waitUntil(() -> MainMenu.group.isVisible() && MainMenu.group.getColor().a == 1 && MainMenu.modeSelectGroup.isVisible(), 5);
        assertEquals(1, (int) onRender(() -> PrefManager.GetPrefInt("firstTutorial", 0)));
        Group settings = get(Settings.class, "group");
        tap(find(MainMenu.group, "textures/settings"));
        waitUntil(() -> shown(settings), 5);
        tap(label(settings, "tutorial"));
        // Opened from settings, the tutorial runs on a three-cover board.
        waitUntil(() -> Gamer.group.isVisible() && Gamer.NUMBER_OF_COVERS == 3 && cont.label.isVisible(), 5);
        assertEquals(LanguageManager.getStr("welcome"), ((MyLabel) get(Gamer.class, "solvingTutorialHelpText")).text.toString());
        // A click to pass shows the next letter at once; once the whole text shows, it finishes nothing more.
        final int[] finished = {0};
        assertEquals("ab/1", onRender(() -> {
            MyLabel help = get(Gamer.class, "solvingTutorialHelpText");
            TextCharByChar.writeText(help, "ab", 10, 1, () -> finished[0]++);
            for (int i = 0; i < 3; i++) TextCharByChar.clickToPass();
            return help.text + "/" + finished[0];
        }));
    }

    @Test
    public void standardGameEasyNormalHardUnlockAfterFirstEasyGame() throws Exception {
        newStart("firstgameplayed", 0);
        MyImage normal = get(MainMenu.class, "normalButton");
        // Before any game has been played, the normal button shows the disabled texture.
        assertTrue(onRender(() -> shows(normal.image, "textures/buttondisabled")));
        int[] gifts = {3, 5, 10};
        String[] levels = {"easy", "normal", "hard"};
        for (int i = 0; i < 3; i++) {
            openGame("standard", levels[i]);
            // Starting the first game sets firstgameplayed to 1, and the menu's normal button
            // switches to its enabled texture.
            waitUntil(() -> PrefManager.GetPrefInt("firstgameplayed", 0) == 1 && shows(normal.image, "textures/button1x4"), 5);
            int level = get(Gamer.class, "level");
            // A level already in state 2 (won) pays nothing. Otherwise the gift is 3, 5 or 10 for
            // easy, normal or hard.
            int gift = PuzzleSelector.getLevelState(level) == 2 ? 0 : gifts[i];
            assertEquals(gift, pass(hint(level)));
            // After pass the level field holds level + 1 and the label shows one more than that,
            // so level + 2.
            assertEquals(LanguageManager.getStr("level") + " " + (level + 2), ((MyLabel) get(Gamer.class, "levelLabel")).text.toString());
            // A tap near the top-left corner goes back one screen: first to the level select, then
            // to the main menu.
            tapAt(20, 20);
            waitUntil(() -> PuzzleSelector.group.isVisible() && PuzzleSelector.group.getColor().a == 1, 5);
            tapAt(20, 20);
            waitUntil(() -> MainMenu.group.isVisible() && MainMenu.group.getColor().a == 1, 5);
        }
    }

    @Test
    public void levelSelectLocksTicksAndKeepsProgress() throws Exception {
        newStart();
        openGame("standard", "normal");
        int level = get(Gamer.class, "level");
        pass(hint(level));
        tapAt(20, 20);
        waitUntil(() -> PuzzleSelector.group.isVisible() && PuzzleSelector.group.getColor().a == 1, 5);
        MyImage[] locks = get(PuzzleSelector.class, "lockImages"), ticks = get(PuzzleSelector.class, "checkImages");
        // The lock and tick image arrays are indexed by the level modulo 100.
        int i = level % 100;
        // After one win, the level shows a tick, the next level is unlocked and the one after it
        // is still locked.
        assertTrue(onRender(() -> ticks[i].image.isVisible() && !locks[i + 1].image.isVisible() && locks[i + 2].image.isVisible()));
        tap(locks[i + 2].image); // a locked level: the tap is ignored
        sleep(0.5f);
        assertTrue(onRender(() -> PuzzleSelector.group.isVisible() && !Gamer.group.isVisible()));
        tap(ticks[i].image); // the won level plays again, without a gift
        waitUntil(PlayerTest::boardReady, 5);
        assertEquals(level, (int) get(Gamer.class, "level"));
        assertEquals(0, pass(hint(level)));
        // The restart makes the progress saved in dat1.dat readable from the file.
        restart();
        byte[] dat = pref("dat1.dat").readBytes();
        // The saved states must be 2 for the won level, 1 for the next and 0 for the one after,
        // the same pattern the ticks and locks show.
        assertEquals("[2, 1, 0]", Arrays.toString(new int[]{dat[level] % 3, dat[level + 1] % 3, dat[level + 2] % 3}));
        openGame("standard", "normal");
        // Opening normal again starts at the first level not yet won.
        assertEquals(level + 1, (int) get(Gamer.class, "level"));
        tapAt(20, 20);
        waitUntil(() -> PuzzleSelector.group.isVisible() && PuzzleSelector.group.getColor().a == 1, 5);
        assertTrue(onRender(() -> ticks[i].image.isVisible() && !locks[i + 1].image.isVisible()));
    }

    @Test
    public void paidHintVideoHintAndMarketWhenShort() throws Exception {
        newStart();
        openGame("standard", "normal");
        // The solution is read from the level's own hint before any hint is bought.
        int[] hint = hint((int) get(Gamer.class, "level"));
        onRender(() -> { PrefManager.setDiamond(250); Gamer.updateDiamond(); return null; });
        MyImage hintButton = get(Gamer.class, "hintButton"), videoButton = get(Gamer.class, "skipButton");
        for (int fixed = 1; fixed <= 3; fixed++) {
            waitUntil(() -> hintButton.image.getTouchable() == Touchable.enabled, 5);
            tap(hintButton.image);
            // Each hint costs 100 of the 250 diamonds. On the third tap only 50 are left, so f
            // stays at 2 and diamonds at 50, and the market opens instead of fixing a third table.
            int f = Math.min(fixed, 2), diamonds = 250 - 100 * f;
            waitUntil(() -> fixedTables(hint) == f && PrefManager.getDiamond() == diamonds && boardReady(), 5);
        }
        waitUntil(() -> shown(Market.group), 5);
        tapAt(500, 960); // outside the market's frame: it closes
        waitUntil(() -> !Market.group.isVisible(), 5);
        waitUntil(() -> Main.platformController.hasVideoReward(), 11); // Main asks the ad stand-in for a video every 10 s
        tap(videoButton.image);
        // The video fixes the third table without spending diamonds.
        waitUntil(() -> fixedTables(hint) == 3 && boardReady(), 5);
        // Watching the video uses up the reward, so none is ready afterwards.
        assertTrue(onRender(() -> PrefManager.getDiamond() == 50 && !Main.platformController.hasVideoReward()));
        // With no video ready, once the board has gone still, a tap shows the message and Continue closes it.
        waitUntil(() -> !Main.drawStage, 5);
        tap(videoButton.image);
        Group ok = get(MessageDialog.class, "okGroup");
        waitUntil(() -> MessageDialog.dialogGroup.isVisible() && ok.isVisible(), 5);
        tapAt(475, 645);
        waitUntil(() -> !MessageDialog.dialogGroup.isVisible(), 3);
    }

    @Test
    public void geniusModeLocksCoversDealsAgainAndDoublesGift() throws Exception {
        newStart();
        openGame("genious", "normal");
        int target = onRender(() -> Gamer.target.convertIconsToNumber());
        String board = onRender(PlayerTest::board);
        Actor[] tables = get(Gamer.class, "tables");
        // Genius covers are placed by dragging; the board must settle with cover 0 on table 0
        // before the next move.
        drag(Gamer.covers[0], tables[0]);
        waitUntil(() -> Gamer.tableCovers[0] == 0 && boardReady(), 5);
        drag(Gamer.covers[0], tables[1]); // a placed cover stays where it is
        sleep(0.5f);
        assertTrue(onRender(() -> Gamer.tableCovers[0] == 0 && Gamer.tableCovers[1] == -1));
        tap(((MyImage) get(Gamer.class, "restartImage")).image);
        // The restart button takes every cover off the tables and deals new icons, while the
        // target number stays the same.
        waitUntil(() -> Gamer.tableCovers[0] == -1 && !board.equals(board()) && boardReady(), 5);
        assertEquals(target, (int) onRender(() -> Gamer.target.convertIconsToNumber()));
        int[] hint = new int[8];
        // The genius hint is the second dash-separated field of randomLevelHint, eight digits
        // turned into numbers by subtracting '0'. Eight is 2 × 4, the table order followed by the
        // rotations for four covers.
        String h = ((String) get(Gamer.class, "randomLevelHint")).split("-")[1];
        for (int i = 0; i < 8; i++) hint[i] = h.charAt(i) - '0';
        int level = get(Gamer.class, "level");
        // Genius doubles the normal gift: 2 × 5 = 10 unless the level was already won.
        assertEquals(PuzzleSelector.getLevelState(level) == 2 ? 0 : 2 * 5, pass(hint));
    }

    /**
     * A new start of the program with the one-time tips already seen and the given prefs (name, value, ...).
     */
    private static void newStart(Object... prefs) throws Exception {
        onRender(() -> {
            // Every one-time tip is marked as seen first, so the caller's pairs written afterwards
            // can set one back to 0.
            for (String tip : new String[]{"firstTutorial", "firstgameplayed", "freezefirsthelp", "geniusHelp", "usehinthelp", "themehelp", "tryothermodeshelp"})
                PrefManager.SetPrefInt(tip, 1);
            // The arguments must come in name, Integer pairs; each value is cast, and the loop
            // reads index i + 1, so an odd count fails.
            for (int i = 0; i < prefs.length; i += 2) PrefManager.SetPrefInt((String) prefs[i], (Integer) prefs[i + 1]);
            // Deleting covers.dat makes the next start begin without any stored cover data.
            pref("covers.dat").delete();
            return null;
        });
        restart();
    }

    /** From the main menu's mode choice: a mode button, then a difficulty. */
    private static void openGame(String mode, String difficulty) throws Exception {
        tap(label(MainMenu.modeSelectGroup, mode));
        // The difficulty buttons are tapped only once their group has fully faded in and accepts
        // touches.
        waitUntil(() -> MainMenu.levelSelectGroup.getColor().a == 1 && MainMenu.levelSelectGroup.getTouchable() == Touchable.enabled, 5);
        tap(label(MainMenu.levelSelectGroup, difficulty));
        waitUntil(PlayerTest::boardReady, 5);
    }

    /** The hand of the tutorial solves the board; a tap on the tick asks for another one. */
    private static void handSolves(Group second) throws Exception {
        // finishGroup appears only after the hand has solved the board, which may take up to 30
        // seconds.
        Group finish = get(Gamer.class, "finishGroup");
        waitUntil(finish::isVisible, 30);
        // The group's first child is the tick that ends the puzzle.
        tap(finish.getChildren().first());
        waitUntil(second::isVisible, 5);
    }

    private static int[] hint(int level) {
        // The solution comes from the puzzle manager that matches the cover count: 3, 4, or any
        // other count (handled by PuzzleManager_6). The array has 2n entries: the cover for each
        // table, followed by each cover's rotation indexed by cover number.
        int n = Gamer.NUMBER_OF_COVERS;
        return n == 3 ? PuzzleManager_3.getHint(level) : n == 4 ? PuzzleManager.getHint(level) : PuzzleManager_6.getHint(level);
    }

    /**
     * Turns each cover at home by taps, drags it onto its table, taps the level-pass banner and waits for the
     * next level; returns the gift shown (0 when hidden), checked against the diamonds added.
     */
    private static int pass(int[] hint) throws Exception {
        int n = Gamer.NUMBER_OF_COVERS;
        Actor[] tables = get(Gamer.class, "tables");
        for (int t = 0; t < n; t++) {
            Cover cover = Gamer.covers[hint[t]];
            // Each tap turns a cover one step, so turns = (target − current + 4) % 4. For example,
            // target 1 from rotation 3 gives 2 turns. The expected rotation after each tap is
            // (target − turns + 5) % 4, which gives 0 and then 1.
            for (int turns = (hint[hint[t] + n] - cover.getOwnRotation() + 4) % 4; turns > 0; turns--) {
                int turned = (hint[hint[t] + n] - turns + 5) % 4;
                tap(cover);
                waitUntil(() -> cover.getOwnRotation() == turned && !(Boolean) get(Gamer.class, "isCoverRotating") && boardReady(), 5);
            }
        }
        for (int t = 0; t < n; t++) {
            int table = t;
            drag(Gamer.covers[hint[t]], tables[t]);
            // Dropping the last cover can end the level, so the level-pass banner showing is
            // accepted in place of a settled board.
            waitUntil(() -> Gamer.tableCovers[table] == hint[table] && (boardReady() || Gamer.levelPassGroup.isVisible()), 5);
        }
        waitUntil(() -> Gamer.levelPassGroup.isVisible() && (Boolean) get(Gamer.class, "canTouchFinish"), 5);
        LabelImage giftLabel = get(Gamer.class, "timerResultGift");
        // A hidden gift label counts as a gift of 0. Otherwise its text is parsed as the number of
        // diamonds.
        int gift = onRender(() -> giftLabel.label.label.isVisible() ? Integer.parseInt(giftLabel.label.text.toString()) : 0);
        int diamonds = onRender(PrefManager::getDiamond), level = get(Gamer.class, "level");
        // The banner's last child is the tap target that moves on to the next level.
        tap(Gamer.levelPassGroup.getChildren().peek());
        // The count is read only after the diamond animation ends, so the total includes the gift.
        waitUntil(() -> (int) get(Gamer.class, "level") == level + 1 && boardReady() && !(Boolean) get(Gamer.class, "timerDiamondAnimating"), 10);
        assertEquals(diamonds + gift, (int) onRender(PrefManager::getDiamond));
        // The diamond label shows the total followed by one space.
        assertEquals(diamonds + gift + " ", onRender(() -> Gamer.diamondLabel.label.text.toString()));
        return gift;
    }

    /** Faded in, and the Wait overlay that takes taps meanwhile is gone. */
    private static boolean shown(Group group) throws Exception {
        return group.isVisible() && group.getColor().a == 1 && !((MyImage) get(Wait.class, "backImage")).image.isVisible();
    }

    private static boolean boardReady() throws Exception {
        Actor[] tables = get(Gamer.class, "tables");
        // The board is ready when the game group is fully faded in, no level-pass banner shows,
        // and every cover is visible, touchable and still, on tables that are also still.
        boolean ready = Gamer.group.isVisible() && Gamer.group.getColor().a == 1 && !Gamer.levelPassGroup.isVisible();
        for (int i = 0; i < Gamer.NUMBER_OF_COVERS; i++) {
            ready &= Gamer.covers[i].isVisible() && Gamer.covers[i].getActions().isEmpty() && Gamer.covers[i].getTouchable() == Touchable.enabled && tables[i].getActions().isEmpty();
        }
        return ready;
    }

    private static int fixedTables(int[] hint) {
        // A table counts as fixed only if it holds the hint's cover and that cover has the hint's
        // rotation.
        int n = Gamer.NUMBER_OF_COVERS, fixed = 0;
        for (int t = 0; t < n; t++) {
            if (Gamer.tableCovers[t] == hint[t] && Gamer.covers[hint[t]].getOwnRotation() == hint[hint[t] + n]) fixed++;
        }
        return fixed;
    }

    private static String board() throws Exception {
        String icons = "";
        // The icon matrices of all tables are joined into one string, so two deals can be compared
        // with equals.
        for (Table table : (Table[]) get(Gamer.class, "tables")) icons += Arrays.deepToString(table.matrix);
        return icons;
    }

    /** The label showing the string of this key, searched through the group's children. */
    private static Actor label(Group group, String key) {
        // Depth-first search that returns the first label whose text matches the localized string,
        // or null if none does.
        for (Actor a : group.getChildren()) {
            if (a instanceof Label && ((Label) a).getText().toString().equals(LanguageManager.getStr(key))) return a;
            Actor found = a instanceof Group ? label((Group) a, key) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static Actor find(Group group, String texture) {
        // Only the group's direct children are checked, not nested groups.
        for (Actor a : group.getChildren()) if (shows(a, texture)) return a;
        return null;
    }

    private static boolean shows(Actor a, String texture) {
        // An image matches when its region's texture is the same object the texture manager
        // returns for that path.
        return a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture() == Main.textureManager.getTexture(texture);
    }
}
