/*
 * Checks the desktop start of the game: the launcher's classes and stages, a rounded back that
 * loads no texture, Loader's step order, and preferences that outlive a restart. start() runs once
 * for the class, and each check reads or writes game state through onRender.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Timer;
import com.melriria.games.puzzle.hidefind.my.Loader;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.RoundedBack;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.melriria.games.puzzle.hidefind.GameHarness.*;
import static org.junit.Assert.*;

public class StartTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    /** start() made the game with the launcher's classes and saw the main menu fade in. */
    @Test
    public void launcherLoadsAndShowsTheMainMenu() throws Exception {
        assertTrue(onRender(new Callable<Boolean>() {
            public Boolean call() {
                return Gdx.app.getApplicationListener() instanceof Puzzle && Main.platformController instanceof DesktopPlatformController
                        && MainMenu.group.getStage() != null && Gamer.group.getStage() != null;
            }
        }));
        // A rounded back, as each label has, loads no texture of its own.
        assertEquals(0, (int) onRender(() -> {
            int textures = Texture.getNumManagedTextures();
            new RoundedBack(null, 100, 40, 0, 0);
            return Texture.getNumManagedTextures() - textures;
        }));
    }

    @Test
    public void loaderRunsStepsInOrderAndFinishesOnce() throws Exception {
        final List<String> seen = new ArrayList<String>();
        onRender(new Callable<Void>() {
            public Void call() {
                // The expected list shows that each action starts only after the one before calls
                // currentInitFinished: b waits for a's 0.1 s timer, each step reports done/total
                // after its action finishes, and finish comes once, after the last step.
                final Loader loader = new Loader() {
                    public void onStep(int done, int total) {
                        seen.add(done + "/" + total);
                    }
                    public void onFinish() {
                        seen.add("finish");
                    }
                };
                loader.addAction(new Runnable() {
                    public void run() {
                        seen.add("a");
                        Timer.schedule(new Timer.Task() {
                            public void run() {
                                loader.currentInitFinished();
                            }
                        }, 0.1f);
                    }
                });
                loader.addAction(new Runnable() {
                    public void run() {
                        seen.add("b");
                        loader.currentInitFinished();
                    }
                });
                loader.startLoading();
                return null;
            }
        });
        // One second leaves time for the 0.1 s timer and the steps after it; the list is then read
        // on the render thread, where the loader wrote it.
        sleep(1);
        assertEquals("[a, 1/2, b, 2/2, finish]", onRender(new Callable<String>() {
            public String call() {
                return seen.toString();
            }
        }));
    }

    @Test
    public void prefsSurviveANewRun() throws Exception {
        onRender(new Callable<Void>() {
            public Void call() {
                // -420 checks that a negative value is kept.
                PrefManager.SetPrefInt("testnegative", -420);
                PrefManager.SetPrefInt("testzero", 0);
                // testzero goes 0, 7, 0, so the last write of zero must replace a stored non-zero
                // value.
                PrefManager.SetPrefInt("testzero", 7);
                PrefManager.SetPrefInt("testzero", 0);
                PrefManager.SetPrefString("teststring", "Player 12");
                return null;
            }
        });
        // restart() builds a new run, which must read back the preferences written before it.
        restart();
        onRender(new Callable<Void>() {
            public Void call() {
                // The defaults, 5 and "", differ from the stored values, so a lost key fails the
                // assertions.
                assertEquals(-420, PrefManager.GetPrefInt("testnegative", 5));
                assertEquals(0, PrefManager.GetPrefInt("testzero", 5));
                assertEquals("Player 12", PrefManager.GetPrefString("teststring", ""));
                return null;
            }
        });
    }
}
