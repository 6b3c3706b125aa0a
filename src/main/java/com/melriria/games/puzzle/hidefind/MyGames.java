/*
 * Keeps a list of at most ten of the player's timed-mode games, each moving through the
 * MyGamesInfo states, and stores it in a local file. init schedules two repeating tasks: one calls
 * NetManager for each game still connecting or waiting, and the other toggles the main menu's
 * warning image when any game has finished. Server answers arrive through resultResponseFromServer
 * and completedResponseFromServer, which update states, save the list and post a menu refresh to
 * the application thread. loadMyGames replaces the list's contents, so it should run before games
 * are added.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Timer;
import com.melriria.games.puzzle.hidefind.my.Misc;

import java.util.ArrayList;

public class MyGames {
    private static int MAX_MYGAMES_NUMBER = 10;
    public static ArrayList<MyGamesInfo> myGames = new ArrayList<MyGamesInfo>();

    public static void init() {
        // The first send runs after 5 seconds and then every 10, while the warning check runs
        // every second.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                sendGameResultsToServer();
            }
        }, 5, 10);

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                checkForWarningImage();
            }
        }, 1f, 1f);
    }

    private static void checkForWarningImage(){
        boolean hasFinishedGame = false;
        for (int i = 0; i < myGames.size(); i++)
            if (myGames.get(i).state == MyGamesInfo.STATE_FINISHED)
                hasFinishedGame = true;

        // Acts only when "any game finished" disagrees with the image's visibility, so show and
        // stop run on transitions rather than every tick. Showing also selects index 1 in
        // TimerModeMenu.
        if (hasFinishedGame != MainMenu.warningImage.image.isVisible()) {
            if (hasFinishedGame) {
                MainMenu.showWarningImage();
                TimerModeMenu.setSelectionIndex(1);
            } else {
                MainMenu.stopWarningImage();
            }
        }
    }

    public static void addGame(int matchID, int finishTime) {
        // Once ten games are held, a new result is dropped silently and nothing is saved.
        if (myGames.size() < MAX_MYGAMES_NUMBER) {
            myGames.add(new MyGamesInfo(matchID, finishTime));
            saveMyGames();
        }
    }

    public static void sendGameResultsToServer() {
        for (int i = 0; i < myGames.size(); i++) {
            MyGamesInfo game = myGames.get(i);
            // Connecting games resend their finish time, and waiting games ask by match id whether
            // the match has completed. Finished games are left alone.
            if (game.state == MyGamesInfo.STATE_CONNECTING) {
                NetManager.sendMatchResult(game.finishTime);
            } else if (game.state == MyGamesInfo.STATE_WAITING_OPPS) {
                NetManager.isMatchCompleted(game.matchID);
            }
        }
    }

    public static void resultResponseFromServer(int finishTime, int matchID, boolean win) {
        for (int i = 0; i < myGames.size(); i++) {
            final MyGamesInfo game = myGames.get(i);
            // Games are matched by finish time, not id, so every entry with the same finishTime
            // gets the same match id and result.
            if (game.finishTime == finishTime) {
                game.setMatchID(matchID);
                game.setState(win ? MyGamesInfo.STATE_FINISHED : MyGamesInfo.STATE_WAITING_OPPS);
                if (game.state == MyGamesInfo.STATE_FINISHED) {
                    TimerModeMenu.fingerHelp(i);
                }
            }
        }
        // Saves and refreshes the menu even when no entry matched.
        saveMyGames();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                TimerModeMenu.updateMyGames();
            }
        });
    }

    public static void completedResponseFromServer(int matchID, boolean completed) {
        for (int i = 0; i < myGames.size(); i++) {
            MyGamesInfo game = myGames.get(i);
            if (game.matchID == matchID) {
                // fingerHelp fires only when a game not yet finished becomes completed, not for a
                // game that was already finished.
                if (game.state != MyGamesInfo.STATE_FINISHED)
                    if (completed) {
                        TimerModeMenu.fingerHelp(i);
                    }

                int state = completed ? MyGamesInfo.STATE_FINISHED : MyGamesInfo.STATE_WAITING_OPPS;
                game.setState(state);
                // A not-completed answer only sets the state in memory and is not saved.
                if (state == MyGamesInfo.STATE_FINISHED) {
                    saveMyGames();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            TimerModeMenu.updateMyGames();
                        }
                    });
                }
            }
        }
    }

    public static void removeGame(int index) {
        // An index outside the list throws IndexOutOfBoundsException before anything is saved.
        myGames.remove(index);
        saveMyGames();
    }

    public static void loadMyGames() {
        FileHandle file = Gdx.files.local("pref/games.dat");
        if (file.exists()) {
            stringToMyGames(file.readString());
        }
    }

    public static void saveMyGames() {
        FileHandle file = Gdx.files.local("pref/games.dat");
        file.writeString(myGamesToString(), false);
    }

    /**
     * Writes three encoded fields per game, each followed by ";", so two games give six tokens.
     */
    private static String myGamesToString() {
        String s = "";
        for (int i = 0; i < myGames.size(); i++) {
            MyGamesInfo game = myGames.get(i);
            s += Misc.EncodeID(game.matchID) + ";";
            s += Misc.EncodeID(game.finishTime) + ";";
            s += Misc.EncodeID(game.state) + ";";
        }
        return s;
    }

    private static void stringToMyGames(String value) {
        myGames.clear();

        // A string of length 0 or 1 leaves the list empty. Integer division drops a trailing
        // incomplete triple, and a triple with any field decoding to -1 is skipped.
        if (value.length() > 1) {
            String[] values = value.split(";");
            for (int i = 0; i < values.length / 3; i++) {
                int index = i * 3;
                int matchID = Misc.DecodeID(values[index + 0]);
                int finishTime = Misc.DecodeID(values[index + 1]);
                int state = Misc.DecodeID(values[index + 2]);

                if (matchID != -1 && finishTime != -1 && state != -1) {
                    myGames.add(new MyGamesInfo(matchID, finishTime, state));
                }
            }
        }
    }
}
