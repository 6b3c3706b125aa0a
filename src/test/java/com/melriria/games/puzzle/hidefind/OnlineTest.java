package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melriria.games.puzzle.hidefind.my.LabelImage;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.MyImage;
import com.melriria.games.puzzle.hidefind.my.MyLabel;
import com.melriria.games.puzzle.hidefind.my.NetCaller;
import com.melriria.games.puzzle.hidefind.my.NetInfo;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.melriria.games.puzzle.hidefind.GameHarness.*;
import static org.junit.Assert.*;

/** Through the game and the server stand-in: the user, timer mode, Today's Best, My Games, initUser's answers. */
public class OnlineTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void firstStartCreatesTheUserAndLaterStartsInitIt() throws Exception {
        waitUntil(() -> PrefManager.getUserID() > 0, 10);
        final int old = onRender(() -> {
            int id = PrefManager.getUserID();
            PrefManager.setUserID(0); // a save without user and name, as on a first start
            PrefManager.setUsername("");
            return id;
        });
        newStart();
        waitUntil(() -> PrefManager.getUserID() > 0, 10);
        onRender(() -> {
            assertNotEquals(old, PrefManager.getUserID());
            assertFalse(PrefManager.getConfirmString().isEmpty());
            assertTrue(PrefManager.getUsername().matches("Player\\d{6}"));
            assertEquals(100, MainMenu.dayOrder); // no initUser on the first start
            return null;
        });
        newStart(); // a later start calls initUser: version 1, no place today
        onRender(() -> {
            assertEquals(1, MainMenu.version);
            assertEquals(-1, MainMenu.dayOrder);
            return null;
        });
        // A request that fails at once, before the net call returns, gets no timeout after it.
        final List<String> seen = new CopyOnWriteArrayList<String>();
        final Net net = Gdx.net;
        onRender(() -> {
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class}, (proxy, m, args) -> {
                if (!m.getName().equals("sendHttpRequest") || !((Net.HttpRequest) args[0]).getUrl().equals("http://localhost:1/")) return m.invoke(net, args);
                ((Net.HttpResponseListener) args[1]).failed(new Exception("refused"));
                return null;
            });
            NetCaller.call(new NetInfo("http://localhost:1/", new HashMap<String, String>(), 0.5f) {
                public void onSuccess(Net.HttpResponse httpResponse) { seen.add("success"); }
                public void onFail() { seen.add("fail"); }
                public void onTimeout() { seen.add("timeout"); }
            });
            return null;
        });
        waitUntil(() -> seen.contains("fail"), 10);
        sleep(1);
        onRender(() -> Gdx.net = net);
        assertEquals(Arrays.asList("fail"), seen);
    }

    @Test
    public void timerModeNameRoundsTodaysBestAndMyGames() throws Exception {
        openTimerMode();
        // Name entry on the on-screen keyboard: 2 letters are refused, 3 kept.
        final String oldName = onRender(PrefManager::getUsername);
        typeName("ab");
        assertEquals(oldName, onRender(PrefManager::getUsername));
        typeName("ada");
        assertEquals("Ada", onRender(PrefManager::getUsername));
        final int oldBest = onRender(PrefManager::getBestTime), games = onRender(() -> MyGames.myGames.size());

        tapAt(500, 780); // play
        waitUntil(() -> shown(Gamer.group) || buttons("okGroup"), 8);
        if (onRender(() -> buttons("okGroup"))) assertEquals(LanguageManager.getStr("solve3puzzles"), answer("okGroup"));
        waitUntil(() -> shown(Gamer.group) && (Long) field(Gamer.class, "timerModeStartTime") > 0, 5);
        Method hint = Gamer.class.getDeclaredMethod("doHint");
        hint.setAccessible(true);
        ServerSocket hold = null;
        for (int round = 1; round <= 3; round++) {
            final Object puzzle = onRender(() -> field(Gamer.class, "randomLevelHint"));
            if (round == 3) hold = holdNetQueue(); // the result is not sent yet: connecting
            while (onRender(() -> (Boolean) hint.invoke(null))) sleep(0.4f);
            if (round < 3) {
                waitUntil(() -> ((Group) field(Gamer.class, "finishGroup")).isVisible(), 5);
                tapAt(500, 500);
                waitUntil(() -> field(Gamer.class, "randomLevelHint") != puzzle, 5);
            }
        }
        // The result: time and gift; the best time is kept.
        waitUntil(() -> Gamer.levelPassGroup.isVisible() && MyGames.myGames.size() == games + 1, 5);
        final MyGamesInfo game = onRender(() -> MyGames.myGames.get(games));
        final int gift = game.finishTime < 60000 ? 10 : 5, diamonds = onRender(PrefManager::getDiamond);
        assertEquals(TimerModeMenu.getTimeString(game.finishTime), onRender(() -> ((MyLabel) field(Gamer.class, "timerResultText")).text.toString()));
        assertEquals(MyGamesInfo.STATE_CONNECTING, game.state);
        waitUntil(() -> (Boolean) field(Gamer.class, "canTouchFinish"), 3);
        assertEquals("" + gift, onRender(() -> ((LabelImage) field(Gamer.class, "timerResultGift")).label.text.toString()));
        tapAt(500, 500);
        waitUntil(() -> shown(TimerModeMenu.group) && !Gamer.group.isVisible(), 8);
        assertEquals(diamonds + gift, (int) onRender(PrefManager::getDiamond));
        final int best = oldBest == 0 ? game.finishTime : Math.min(oldBest, game.finishTime);
        assertEquals(best, (int) onRender(PrefManager::getBestTime));
        assertEquals(TimerModeMenu.getTimeString(best), onRender(() -> label(TimerModeMenu.class, "bestTimeLabel")));

        // My Games: connecting, then waiting once the result is sent.
        assertTrue(onRender(() -> rowShows(games, "miniwait")));
        tapAt(500, 255 + 45 * games);
        assertEquals(LanguageManager.getStr("connecting"), answer("okGroup"));
        hold.close();
        waitUntil(() -> game.state == MyGamesInfo.STATE_WAITING_OPPS && rowShows(games, "miniplayer"), 5);
        tapAt(500, 255 + 45 * games);
        assertEquals(LanguageManager.getStr("waitingopponents"), answer("okGroup"));

        // Today's Best lists the score under the new name, with the day's countdown.
        tapAt(300, 179);
        waitUntil(() -> myRow() >= 0 && "Ada".equals(row("todaysBestNames", myRow()))
                && ((MyLabel[]) field(TimerModeMenu.class, "todaysBestNames"))[myRow()].label.getColor().equals(Color.LIME), 5);
        final String countdown = onRender(() -> label(TimerModeMenu.class, "remainingTimeLabel"));
        assertTrue(countdown, countdown.matches("\\d\\d:\\d\\d:\\d\\d"));
        waitUntil(() -> !countdown.equals(label(TimerModeMenu.class, "remainingTimeLabel")), 3);
        // Rows with no time go last, wherever the list has them; the rest is ranked by time.
        final String[] list = ("OK;1;1;100;100;-0-0;Amy-7-3000;-0-0;Bea-8-2000" + ";-0-0".repeat(6)).split(";");
        assertEquals(Arrays.asList("Bea", "Amy", ""), onRender(() -> {
            TimerModeMenu.updateTodaysTopList(list);
            return Arrays.asList(row("todaysBestNames", 0), row("todaysBestNames", 1), row("todaysBestNames", 2));
        }));
        typeName("bob"); // a later name reaches the server at once
        waitUntil(() -> todaysBest().contains(";Bob-" + PrefManager.getUserID() + "-"), 5);

        // Other players finish the match; My Games polls it and shows it finished.
        for (int other = 1; !send(other, other <= 2 ? game.finishTime / 2 + other : game.finishTime + 1000 * other).equals("OK;" + game.matchID + ";1"); other++) {
            assertTrue(other < 10);
        }
        waitUntil(() -> game.state == MyGamesInfo.STATE_FINISHED && rowShows(games, "minitick"), 15);

        // The list survives a new start; the finished match shows its ranking, pays its gift, and collect removes it.
        newStart();
        assertEquals(game.matchID + ";" + game.finishTime + ";2", onRender(() -> {
            MyGamesInfo saved = MyGames.myGames.get(games);
            return saved.matchID + ";" + saved.finishTime + ";" + saved.state;
        }));
        tap(((MyImage) field(MainMenu.class, "timeModeButton")).image);
        waitUntil(() -> shown(TimerModeMenu.group), 5);
        tapAt(700, 179);
        final int before = onRender(PrefManager::getDiamond);
        tapAt(500, 255 + 45 * games);
        waitUntil(() -> ((Group) field(TimerModeMenu.class, "myGameResultButtonGroup")).isVisible(), 5);
        onRender(() -> {
            int place = -1;
            for (int i = 0; i < 10; i++) {
                String time = row("todaysBestTimes", i);
                if (((MyLabel[]) field(TimerModeMenu.class, "todaysBestNames"))[i].label.getColor().equals(Color.LIME)) {
                    assertEquals(TimerModeMenu.getTimeString(game.finishTime), time);
                    assertEquals("Ada", row("todaysBestNames", i));
                    place = i;
                }
                if (i > 0) assertTrue(time.compareTo(row("todaysBestTimes", i - 1)) >= 0);
            }
            int[] gifts = field(TimerModeMenu.class, "myGamesGifts");
            assertEquals(before + gifts[place], PrefManager.getDiamond());
            assertEquals("" + gifts[place], ((LabelImage) field(TimerModeMenu.class, "myGamesResultGiftLabel")).label.text.toString());
            return null;
        });
        tapAt(500, 780); // collect
        waitUntil(() -> MyGames.myGames.size() == games, 3);
        newStart();
        assertEquals(games, (int) onRender(() -> MyGames.myGames.size()));
    }

    @Test
    public void initUserPaysTheDayGiftAsksToUpdateAndLocksABan() throws Exception {
        // A new user with the day's best time gets the day gift on its next start.
        onRender(() -> {
            PrefManager.setUserID(0);
            return null;
        });
        newStart();
        waitUntil(() -> PrefManager.getUserID() > 0, 10);
        onRender(() -> {
            NetManager.sendTopListScore(1); // as the end of a timer game does
            return null;
        });
        waitUntil(() -> myRow() >= 0, 5);
        // A worse score in the same week keeps the week's record.
        final int week = Integer.parseInt(todaysBest().split(";")[2]);
        onRender(() -> {
            PrefManager.setCurrentWeek(week);
            PrefManager.setCurrentWeekTopScore(2);
            NetManager.sendTopListScore(5);
            return null;
        });
        waitUntil(() -> PrefManager.GetPrefInt("notsentscore", 0) == 0, 5);
        assertEquals(2, (int) onRender(PrefManager::getCurrentWeekTopScore));
        final int diamonds = onRender(PrefManager::getDiamond);
        String message = newStart();
        final int place = MainMenu.dayOrder, gift = MainMenu.todayRewardCount[place];
        assertEquals(String.format(LanguageManager.getStr("dayordermessage"), place + 1, gift), message);
        assertEquals(diamonds + gift, (int) onRender(PrefManager::getDiamond));
        try {
            // A version above 1 asks to update, once.
            System.setProperty("gameserver.version", "2");
            newStart();
            waitUntil(() -> buttons("yesNoGroup"), 8);
            assertEquals(LanguageManager.getStr("update"), text());
            final List<String> opened = new CopyOnWriteArrayList<String>();
            final Net net = Gdx.net;
            onRender(() -> Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class},
                    (proxy, m, args) -> m.getName().equals("openURI") ? opened.add((String) args[0]) : m.invoke(net, args)));
            tapAt(305, 645); // yes: the game's store page
            onRender(() -> Gdx.net = net);
            assertEquals(Arrays.asList("https://play.google.com/store/apps/details?id=com.melriria.games.puzzle.hidefind"), opened);
            assertEquals(2, (int) onRender(PrefManager::getVersion));
            newStart();
            sleep(2.6f); // the prompt would come 1 + 1.5 s after initUser's answer
            assertFalse(onRender(() -> MessageDialog.dialogGroup.isVisible()));
            // A ban is kept and locks the game.
            System.setProperty("gameserver.banned", "true");
            newStart();
            waitUntil(() -> PrefManager.GetPrefInt("banned", 0) == 1, 5);
            newStart();
            waitUntil(() -> MessageDialog.dialogGroup.isVisible(), 3);
            assertEquals("!!!!!", text());
            tapAt(500, 790); // the market button, under the message
            sleep(0.5f);
            assertTrue(onRender(() -> MessageDialog.dialogGroup.isVisible() && !buttons("okGroup") && !Market.group.isVisible()));
        } finally {
            System.clearProperty("gameserver.version");
            System.clearProperty("gameserver.banned");
            onRender(() -> {
                PrefManager.SetPrefInt("banned", 0);
                return null;
            });
            newStart();
        }
    }

    /**
     * A new start of the program; waits for initUser's answer and takes a day gift. Gives the
     * gift's message, or null.
     */
    private static String newStart() throws Exception {
        boolean user = onRender(() -> PrefManager.getUserID() > 0);
        restart();
        if (!user) return null;
        waitUntil(() -> MainMenu.dayOrder != 100, 10);
        return MainMenu.dayOrder >= 0 ? answer("okGroup") : null;
    }

    /** Main menu → timer mode, as after the tutorial and the first game. */
    private static void openTimerMode() throws Exception {
        onRender(() -> {
            PrefManager.SetPrefInt("firstTutorial", 1);
            PrefManager.SetPrefInt("firstgameplayed", 1);
            return null;
        });
        newStart();
        tap(((MyImage) field(MainMenu.class, "timeModeButton")).image);
        waitUntil(() -> shown(TimerModeMenu.group), 5);
    }

    /** Pencil, letters on the on-screen keyboard, then its hide key. */
    private static void typeName(String name) throws Exception {
        tapAt(930, 50);
        final Image keyboard = onRender(() -> ((MyImage) field(field(TimerModeMenu.class, "keyboard"), "keyboardImage")).image);
        waitUntil(() -> keyboard.isVisible() && keyboard.getActions().size == 0, 3);
        String[] rows = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
        for (char c : name.toCharArray()) {
            for (int r = 0; r < 3; r++) {
                if (rows[r].indexOf(c) >= 0) tapKey(keyboard, 34 * r + 72 * rows[r].indexOf(c) + 36, 140 + 100 * r);
            }
        }
        tapKey(keyboard, 600, 440);
        waitUntil(() -> !keyboard.isVisible(), 3);
    }

    /** A tap at x, y of the keyboard texture's 720x507 layout. */
    private static void tapKey(final Image keyboard, final float x, final float y) throws Exception {
        onRender(() -> {
            Vector2 p = keyboard.localToStageCoordinates(new Vector2(x / 720 * keyboard.getWidth(), (507 - y) / 507 * keyboard.getHeight()));
            keyboard.getStage().stageToScreenCoordinates(p);
            keyboard.getStage().touchDown((int) p.x, (int) p.y, 0, 0);
            keyboard.getStage().touchUp((int) p.x, (int) p.y, 0, 0);
            return null;
        });
    }

    /** Waits for the message box's buttons, then taps "continue" or "no thanks"; gives the message. */
    private static String answer(final String buttons) throws Exception {
        waitUntil(() -> buttons(buttons), 8);
        String text = text();
        tapAt(buttons.equals("okGroup") ? 475 : 695, 645);
        waitUntil(() -> !MessageDialog.dialogGroup.isVisible(), 3);
        return text;
    }

    private static String text() throws Exception {
        return onRender(() -> ((MyLabel) field(MessageDialog.class, "textLabel")).text.toString());
    }

    private static boolean buttons(String group) throws Exception {
        return MessageDialog.dialogGroup.isVisible() && ((Group) field(MessageDialog.class, group)).isVisible();
    }

    /** Holds the game's request queue (NetCaller runs one request at a time) until the returned socket is closed. */
    private static ServerSocket holdNetQueue() throws Exception {
        final ServerSocket socket = new ServerSocket(0);
        onRender(() -> {
            NetCaller.call(new NetInfo("http://localhost:" + socket.getLocalPort() + "/", new HashMap<String, String>(), 30) {
                public void onSuccess(Net.HttpResponse httpResponse) { }
                public void onFail() { }
                public void onTimeout() { }
            });
            return null;
        });
        return socket;
    }

    /** Another player's match result, sent as NetManager.sendMatchResult sends it; gives "OK;matchId;closed". */
    private static String send(int player, int time) throws Exception {
        String[] reply = ask("?p1=" + Misc.EncodeID(2000) + "&p2=" + Misc.EncodeID(900000 + player) + "&p3=other&p4=Rival" + player + "&p5=" + Misc.EncodeID(time)).split(";");
        return reply[0] + ";" + reply[1] + ";" + reply[3];
    }

    /** Today's Best as the server gives it to another player. */
    private static String todaysBest() throws Exception {
        return ask("?p1=" + Misc.EncodeID(1000) + "&p2=" + Misc.EncodeID(0) + "&p3=Rival&p4=" + Misc.EncodeID(900000) + "&p5=other");
    }

    /** The server stand-in's reply to a query. */
    private static String ask(String query) throws Exception {
        try (InputStream in = new URL(server + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The Today's Best row of the player, or -1. */
    private static int myRow() throws Exception {
        MyGamesInfo[] users = field(TimerModeMenu.class, "toplistUsers");
        for (int i = 0; i < users.length; i++) {
            if (users[i].userID == PrefManager.getUserID() && users[i].finishTime > 0) return i;
        }
        return -1;
    }

    private static boolean rowShows(int row, String texture) throws Exception {
        Image image = ((MyImage[]) field(TimerModeMenu.class, "myGamesResults"))[row].image;
        return image.isVisible() && ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture() == Main.textureManager.getTexture("textures/" + texture);
    }

    private static String row(String labels, int row) throws Exception {
        return ((MyLabel[]) field(TimerModeMenu.class, labels))[row].text.toString();
    }

    private static String label(Class<?> owner, String name) throws Exception {
        return ((MyLabel) field(owner, name)).text.toString();
    }

    private static boolean shown(Group group) {
        return group.isVisible() && group.getColor().a == 1;
    }

    /** A private field, static when owner is a class. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner instanceof Class ? null : owner);
    }
}
