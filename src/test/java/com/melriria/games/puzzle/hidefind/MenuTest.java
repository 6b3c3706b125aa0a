/*
 * Drives the running desktop game through GameHarness as a player would: actors are found by
 * texture or label text, tapped or dragged, and the results are checked in prefs and in what is
 * shown, with every read or write of game state done on the render thread. Before each test the
 * main menu is brought to the mode choice, restarting the game if it is elsewhere. The platform
 * controller and Gdx.net are also swapped for recording proxies that log into the shared calls
 * list. After each test the real ones return, and after the class the first-start flags read at
 * its start are put back.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melriria.games.puzzle.hidefind.my.BackHashMap;
import com.melriria.games.puzzle.hidefind.my.CodeManager;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;
import com.melriria.games.puzzle.hidefind.my.MyImage;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.Wait;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import static com.melriria.games.puzzle.hidefind.GameHarness.*;
import static org.junit.Assert.*;

/** Market, Settings, Share, the cross button, pause and a new start. */
public class MenuTest {
    /**
     * Each proxied call is logged as its method name plus Arrays.toString of its arguments, e.g.
     * "startPurchase[diamond1k]"; the list is copy-on-write because the render thread appends
     * while the test thread reads.
     */
    private static final List<String> calls = new CopyOnWriteArrayList<String>();
    /**
     * The real controller and net, saved in atModeChoice so restore can put them back over the
     * proxies.
     */
    private static PlatformController desktop;
    private static Net net;
    /**
     * Holds firstTutorial at index 0 and firstgameplayed at index 1, as read before any test
     * changed them.
     */
    private static int[] firsts;

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        firsts = onRender(() -> new int[]{PrefManager.GetPrefInt("firstTutorial", 0), PrefManager.GetPrefInt("firstgameplayed", 0)});
    }

    /** Other test classes find the game on its main menu, with the first-start flags they left. */
    @AfterClass
    public static void toMainMenu() throws Exception {
        // The saved flags are written back before the restart, so later classes see the
        // first-start state they left.
        act(() -> {
            PrefManager.SetPrefInt("firstTutorial", firsts[0]);
            PrefManager.SetPrefInt("firstgameplayed", firsts[1]);
        });
        restart();
    }

    /** Main menu on the mode choice, as after the first tutorial and first easy game; platform and net recorded. */
    @Before
    public void atModeChoice() throws Exception {
        // The flags are read before being set to 1 in the same render step, so a game that had not
        // played both yet counts as not ready and is restarted under the new flags.
        boolean ready = onRender(() -> {
            boolean played = PrefManager.GetPrefInt("firstTutorial", 0) == 1 && PrefManager.GetPrefInt("firstgameplayed", 0) == 1;
            PrefManager.SetPrefInt("firstTutorial", 1);
            PrefManager.SetPrefInt("firstgameplayed", 1);
            return played && shown(MainMenu.group) && shown(MainMenu.modeSelectGroup) && !MainMenu.levelSelectGroup.isVisible() && !Gamer.group.isVisible()
                    && !Market.group.isVisible() && !Share.group.isVisible() && !settings().isVisible() && !MessageDialog.dialogGroup.isVisible();
        });
        if (!ready) restart();
        act(() -> {
            desktop = Main.platformController;
            // haltApplication is held: logged, but never passed on to the desktop controller.
            Main.platformController = record(PlatformController.class, desktop, calls, "haltApplication");
            net = Gdx.net;
            // openURI is held the same way, so a test can check the URL without it being opened.
            Gdx.net = record(Net.class, net, calls, "openURI");
            // Cleared after the swap, so each test sees only its own calls.
            calls.clear();
        });
    }

    @After
    public void restore() throws Exception {
        act(() -> {
            Main.platformController = desktop;
            Gdx.net = net;
        });
    }

    @Test
    public void marketVideoUnpaidPackAndPaidPurchase() throws Exception {
        press(MainMenu.group, shows("textures/market"), 0);
        waitUntil(() -> shown(Market.group), 5);
        final int before = onRender(PrefManager::getDiamond);
        // The first button1x4 in the market is the video reward; the test expects it to add
        // exactly 100 diamonds.
        act(() -> Main.platformController.requestVideoAd()); // as Main's ad timer does every 10 s
        press(Market.group, shows("textures/button1x4"), 0);
        waitUntil(() -> PrefManager.getDiamond() == before + 100 && diamondsShown(before + 100), 5);
        // The second button1x4 asks for diamond1k; the desktop controller gets the call but
        // nothing pays, so the count stays at before + 100.
        press(Market.group, shows("textures/button1x4"), 1);
        assertTrue(calls.contains("startPurchase[diamond1k]"));
        assertEquals(before + 100, (int) onRender(PrefManager::getDiamond));
        // Paying directly adds 1000 more, hence before + 1100, and ads must be gone afterwards.
        act(() -> Market.purchaseItem("diamond1k", "GPA.1234-5678-9012-34567")); // as a paying store would
        waitUntil(() -> MessageDialog.dialogGroup.isVisible(), 5);
        onRender(() -> {
            assertEquals(before + 1100, PrefManager.getDiamond());
            assertTrue(diamondsShown(before + 1100));
            assertFalse(PrefManager.isAdsPresent());
            assertEquals(1, find(MessageDialog.dialogGroup, says(LanguageManager.getStr("buythanks"))).size());
            return null;
        });
        press(MessageDialog.dialogGroup, a -> texture(a) == Generic.checkTexture, 0);
        act(Market::closeMarket);
    }

    @Test
    public void settingsSoundThemeAndTutorial() throws Exception {
        // The private settings group is read once on the render thread and reused in the waits
        // below.
        final Group settings = onRender(MenuTest::settings);
        press(MainMenu.group, shows("textures/settings"), 0);
        waitUntil(() -> shown(settings), 5);
        final List<String> played = new CopyOnWriteArrayList<String>();
        Field click = field(SoundManager.class, "click");
        // The click sound becomes a recorder, so played gains an entry for each call that reaches
        // the sound.
        click.set(null, record(Sound.class, (Sound) click.get(null), played));
        final boolean on = onRender(PrefManager::getSound);
        // The first button toggles sound; when sound ends up off, playClick must reach the sound
        // zero times.
        press(settings, shows("textures/button1x4"), 0);
        onRender(() -> {
            assertEquals(!on, PrefManager.getSound());
            assertEquals(1, find(settings, shows(on ? "textures/soundoff" : "textures/soundon")).size());
            SoundManager.playClick();
            assertEquals(on ? 0 : 1, played.size());
            return null;
        });
        final int theme = onRender(PrefManager::getTheme);
        for (int i = 1; i <= 4; i++) {
            // Four presses of the second button cycle the theme modulo 4, so from theme 2 the
            // waits expect 3, 0, 1 and finally 2 again, which leaves the original theme.
            final int t = (theme + i) % 4;
            press(settings, shows("textures/button1x4"), 1);
            // Each step waits until Table, Target, Cover, a settings preview and the gameback
            // background all come from the new theme.
            waitUntil(() -> PrefManager.getTheme() == t && path(get(Table.class, "icons"), t) && path(get(Target.class, "icons"), t)
                    && path(get(Cover.class, "coverTexture"), t) && !find(settings, a -> path(texture(a), t)).isEmpty()
                    && texture(Gamer.group.getChildren().first()) == Main.textureManager.getTexture("textures/gameback" + t), 5);
        }
        // Two theme previews in one frame give back again; so does the wait overlay's hide and show in one frame, which shows it.
        act(() -> { BackHashMap.enableBack(true); Settings.changeTheme(theme); Settings.changeTheme(theme); });
        // The half-second sleep lets any delayed re-enable or disable of Back settle before it is
        // checked.
        sleep(0.5f);
        assertTrue(onRender(BackHashMap::isBackEnabled));
        final Image overlay = onRender(() -> ((MyImage) get(Wait.class, "backImage")).image);
        act(Wait::show);
        waitUntil(overlay::isVisible, 3);
        // Hide and show in one frame must leave the overlay visible with Back still off.
        act(() -> { Wait.hide(); Wait.show(); });
        sleep(0.3f);
        assertTrue(onRender(() -> overlay.isVisible() && !BackHashMap.isBackEnabled()));
        act(Wait::hide);
        waitUntil(() -> !overlay.isVisible() && BackHashMap.isBackEnabled(), 3);
        // The third button starts the tutorial: the game screen with 3 covers and the welcome
        // label.
        press(settings, shows("textures/button1x4"), 2);
        waitUntil(() -> shown(Gamer.group) && !settings.isVisible() && Gamer.NUMBER_OF_COVERS == 3
                && find(Gamer.group, says(LanguageManager.getStr("welcome"))).get(0).isVisible(), 5);
        act(() -> Gamer.setSolvingTutorialNow(false)); // a new start begins outside the tutorial
        // The sound choice must survive a new start; it is then set back to its original value.
        restart();
        onRender(() -> {
            assertEquals(!on, PrefManager.getSound());
            assertEquals(1, find(settings(), shows(on ? "textures/soundoff" : "textures/soundon")).size());
            PrefManager.setSound(on);
            return null;
        });
    }

    @Test
    public void shareSendsNameAndCodeAndRateOpensTheStore() throws Exception {
        press(MainMenu.group, shows("textures/like"), 0);
        waitUntil(() -> shown(Share.group), 5);
        press(Share.group, shows("textures/button1x4"), 0);
        // Arrays.asList prints like Arrays.toString, so the expected entry reads "shareApp[name,
        // code]".
        assertTrue(calls.contains("shareApp" + onRender(() -> Arrays.asList(PrefManager.getUsername(), CodeManager.getCode(PrefManager.getUserID())))));
        press(Share.group, shows("textures/button1x4"), 1);
        assertTrue(calls.contains("openURI[https://play.google.com/store/apps/details?id=com.melriria.games.puzzle.hidefind]"));
        act(Share::closeShare);
    }

    @Test
    public void crossLeavesTheGameOrReturnsToTheModeChoice() throws Exception {
        // The cross is the image drawn with Generic.emptyTexture.
        Predicate<Actor> cross = a -> texture(a) == Generic.emptyTexture;
        press(MainMenu.group, cross, 0);
        // On the mode choice the cross asks the platform to halt; on the level choice it goes back
        // instead.
        assertTrue(calls.contains("haltApplication"));
        press(MainMenu.modeSelectGroup, shows("textures/mmbutton1"), 0);
        waitUntil(() -> shown(MainMenu.levelSelectGroup) && !MainMenu.modeSelectGroup.isVisible(), 5);
        // Cleared so that only the second cross press is checked for a halt.
        calls.clear();
        press(MainMenu.group, cross, 0);
        waitUntil(() -> shown(MainMenu.modeSelectGroup) && !MainMenu.levelSelectGroup.isVisible(), 5);
        assertFalse(calls.contains("haltApplication"));
    }

    @Test
    public void pauseSavesTheCoversAndANewStartRestoresThem() throws Exception {
        openNormalGame();
        final Table[] tables = onRender(() -> (Table[]) get(Gamer.class, "tables"));
        // The cover taken is the lowest index not on any table, e.g. tableCovers {2, -1, 0, -1}
        // gives cover 1, table 1, plus its current turn.
        final int[] move = onRender(() -> { // a cover from home, the first empty table, the cover's turn
            List<Integer> placed = new ArrayList<Integer>();
            for (int c : Gamer.tableCovers) placed.add(c);
            int cover = 0;
            while (placed.contains(cover)) cover++;
            return new int[]{cover, placed.indexOf(-1), Gamer.covers[cover].getOwnRotation()};
        });
        drag(Gamer.covers[move[0]], tables[move[1]]);
        // The cover is only tapped once it has landed and is touchable again.
        waitUntil(() -> Gamer.tableCovers[move[1]] == move[0] && Gamer.covers[move[0]].isTouchable(), 5);
        tap(Gamer.covers[move[0]]);
        // One tap turns the cover a quarter, wrapping 3 to 0.
        waitUntil(() -> Gamer.covers[move[0]].getOwnRotation() == (move[2] + 1) % 4, 5);
        final String placement = onRender(() -> {
            // The file is deleted first, so its existence afterwards proves that pause wrote it.
            Gdx.files.local("pref/covers.dat").delete();
            Gdx.app.getApplicationListener().pause(); // as the platform does when the game goes to the background
            return placement();
        });
        assertTrue(pref("covers.dat").exists());
        restart();
        // A genius placement, left by a pause and by Back, is not saved over the standard one.
        act(() -> { PrefManager.SetPrefInt("freezefirsthelp", 1); PrefManager.SetPrefInt("geniusHelp", 1); });
        openNormalGame("genious");
        // For example move[1] = 3 gives table 0.
        final int other = (move[1] + 1) % 4; // not the table the standard cover went to
        drag(Gamer.covers[0], onRender(() -> ((Table[]) get(Gamer.class, "tables"))[other]));
        waitUntil(() -> Gamer.tableCovers[other] == 0 && Gamer.covers[0].isTouchable(), 5);
        act(() -> Gdx.app.getApplicationListener().pause());
        tapAt(20, 30); // Back
        waitUntil(() -> !Gamer.group.isVisible(), 5);
        restart();
        openNormalGame();
        // After both restarts the standard game must show the placement saved at the first pause,
        // not the genius one.
        assertEquals(placement, onRender(MenuTest::placement));
    }

    private static void openNormalGame() throws Exception {
        openNormalGame("standard");
    }

    private static void openNormalGame(String mode) throws Exception {
        press(MainMenu.modeSelectGroup, says(LanguageManager.getStr(mode)), 0);
        waitUntil(() -> shown(MainMenu.levelSelectGroup), 5);
        press(MainMenu.levelSelectGroup, says(LanguageManager.getStr("normal")), 0);
        waitUntil(() -> shown(Gamer.group) && Gamer.NUMBER_OF_COVERS == 4, 5);
    }

    /** Cover and turn on each table, e.g. "[2/1, -1/0, ...]". */
    private static String placement() {
        List<String> s = new ArrayList<String>();
        for (int t = 0; t < Gamer.NUMBER_OF_COVERS; t++) {
            int c = Gamer.tableCovers[t];
            // An empty table prints as -1/0.
            s.add(c + "/" + (c < 0 ? 0 : Gamer.covers[c].getOwnRotation()));
        }
        return s.toString();
    }

    private static void act(Runnable r) throws Exception {
        onRender(() -> { r.run(); return null; });
    }

    /** Taps the n-th matching actor under g. */
    private static void press(Group g, Predicate<Actor> match, int n) throws Exception {
        // find runs on the render thread; with fewer than n + 1 matches get throws.
        tap(onRender(() -> find(g, match).get(n)));
    }

    private static boolean shown(Group g) {
        // Requiring full alpha and touchable keeps a group that is still fading in from counting
        // as shown.
        return g.isVisible() && g.getColor().a == 1 && g.isTouchable();
    }

    private static boolean diamondsShown(int n) {
        // The label holds the number followed by one space.
        return MainMenu.diamondLabel.label.label.getText().toString().equals(n + " ");
    }

    private static Group settings() throws Exception {
        return (Group) get(Settings.class, "group");
    }

    /** Whether the texture, or the first of an array held in a static field, comes from table/<theme>/. */
    private static boolean path(Object o, int theme) {
        // For an array only the first texture is checked.
        if (o instanceof Texture[]) o = ((Texture[]) o)[0];
        return o instanceof Texture && ((Texture) o).getTextureData() instanceof FileTextureData
                && ((FileTextureData) ((Texture) o).getTextureData()).getFileHandle().path().startsWith("table/" + theme + "/");
    }

    private static Texture texture(Actor a) {
        // Anything other than an Image with a TextureRegionDrawable gives null.
        return a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                ? ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture() : null;
    }

    private static Predicate<Actor> shows(String name) {
        return a -> texture(a) == Main.textureManager.getTexture(name);
    }

    private static Predicate<Actor> says(String text) {
        return a -> a instanceof Label && ((Label) a).getText().toString().equals(text);
    }

    /** The actors under g, in drawing order, that match. */
    private static List<Actor> find(Group g, Predicate<Actor> match) {
        // The walk is depth-first: a group is tested before its children.
        List<Actor> found = new ArrayList<Actor>();
        for (Actor a : g.getChildren()) {
            if (match.test(a)) found.add(a);
            if (a instanceof Group) found.addAll(find((Group) a, match));
        }
        return found;
    }

    /** A T that notes each call in log and passes it on to real, except the held ones. */
    private static <T> T record(Class<T> type, final T real, final List<String> log, final String... held) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            log.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
            // Held methods return TRUE when they return boolean and null otherwise, without
            // reaching real; all others are invoked on real.
            return Arrays.asList(held).contains(m.getName()) ? (m.getReturnType() == boolean.class ? Boolean.TRUE : null) : m.invoke(real, args);
        }));
    }
}
