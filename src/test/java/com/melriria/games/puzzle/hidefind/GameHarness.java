package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.server.GameServerStub;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real desktop game, made by its launcher, once per test JVM (working directory: the
 * assets folder), and lets tests act on its render thread as a player would.
 */
public class GameHarness {
    private static boolean started;

    /** The game server stand-in the game talks to. */
    public static String server;

    /** Starts the server stand-in and the game on a fresh save, and waits for the main menu. */
    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        deleteDir(new File("pref"));
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        GameServerStub.main(new String[]{String.valueOf(port)});
        server = "http://localhost:" + port + "/hidefind/actions.aspx";
        System.setProperty("hidefind.server", server);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                new Lwjgl3Application(DesktopLauncher.createGame(), DesktopLauncher.config());
            }
        });
        thread.setDaemon(true);
        thread.start();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Gdx.app != null && MainMenu.group != null && MainMenu.group.isVisible() && MainMenu.group.getColor().a == 1;
            }
        }, 60);
    }

    /**
     * A new start of the program on the same save: fresh pref cache, no timers of the old run,
     * the statics a new process starts with, a new Main screen.
     */
    public static void restart() throws Exception {
        onRender(new Callable<Void>() {
            public Void call() throws Exception {
                Timer.instance().clear();
                MainMenu.dayOrder = 100;
                MainMenu.version = 0;
                for (String flag : new String[]{"isCoverRotating", "timerDiamondAnimating", "solvingTutorialNow"}) {
                    field(Gamer.class, flag).set(null, false);
                }
                Gamer.setCancelDrawEnabled(false, 10);
                Main.drawStage = true;
                ((HashMap<?, ?>) get(PrefManager.class, "hashMap")).clear();
                MainMenu.group.setVisible(false);
                ((Game) Gdx.app.getApplicationListener()).setScreen(new Main());
                return null;
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MainMenu.group.isVisible() && MainMenu.group.getColor().a == 1;
            }
        }, 60);
    }

    public static <T> T onRender(Callable<T> call) throws Exception {
        final FutureTask<T> task = new FutureTask<T>(call);
        Gdx.app.postRunnable(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    public static void waitUntil(final Callable<Boolean> condition, float seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && onRender(condition)) return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out after " + seconds + " s");
    }

    public static void sleep(float seconds) throws InterruptedException {
        Thread.sleep((long) (seconds * 1000));
    }

    /** A tap at the actor's centre, sent to the stage as a touch down and up. */
    public static void tap(final Actor actor) throws Exception {
        onRender(new Callable<Void>() {
            public Void call() {
                Stage stage = actor.getStage();
                Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                stage.stageToScreenCoordinates(p);
                stage.touchDown((int) p.x, (int) p.y, 0, 0);
                stage.touchUp((int) p.x, (int) p.y, 0, 0);
                return null;
            }
        });
    }

    /** A player's tap at (x, y) in the screen's 0..1000 units, y from the top. */
    public static void tapAt(final float x, final float y) throws Exception {
        onRender(new Callable<Void>() {
            public Void call() {
                Stage stage = Gamer.group.getStage();
                stage.touchDown((int) (x * Gdx.graphics.getWidth() / 1000), (int) (y * Gdx.graphics.getHeight() / 1000), 0, 0);
                stage.touchUp((int) (x * Gdx.graphics.getWidth() / 1000), (int) (y * Gdx.graphics.getHeight() / 1000), 0, 0);
                return null;
            }
        });
    }

    /** A private field of the game, made readable. */
    public static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The value of a private static field of the game. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<?> type, String name) throws Exception {
        return (T) field(type, name).get(null);
    }

    /** A drag from one actor's centre to another's. */
    public static void drag(final Actor from, final Actor to) throws Exception {
        onRender(new Callable<Void>() {
            public Void call() {
                Stage stage = from.getStage();
                Vector2 a = stage.stageToScreenCoordinates(from.localToStageCoordinates(new Vector2(from.getWidth() / 2, from.getHeight() / 2)));
                Vector2 b = stage.stageToScreenCoordinates(to.localToStageCoordinates(new Vector2(to.getWidth() / 2, to.getHeight() / 2)));
                stage.touchDown((int) a.x, (int) a.y, 0, 0);
                for (int i = 1; i <= 10; i++) {
                    stage.touchDragged((int) (a.x + (b.x - a.x) * i / 10), (int) (a.y + (b.y - a.y) * i / 10), 0);
                }
                stage.touchUp((int) b.x, (int) b.y, 0, 0);
                return null;
            }
        });
    }

    public static FileHandle pref(String name) {
        return Gdx.files.local("pref/" + name);
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        dir.delete();
    }
}
