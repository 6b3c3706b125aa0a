/*
 * Client calls to a single web endpoint, Generic.webSite: each method fills a map p1..pN, with p1
 * an encoded request code, and passes it to NetCaller with a timeout in seconds. Every reply is
 * read as a semicolon-separated string whose field 0 must be "OK". The user id and confirm string
 * that createUser stores in PrefManager are sent with most later requests, and sendTopListScore
 * and initUser call createUser instead when no id is stored. Replies that change menus are handed
 * to the render thread through Gdx.app.postRunnable, and each onTimeout simply runs onFail.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.NetCaller;
import com.melriria.games.puzzle.hidefind.my.NetInfo;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.Wait;

import java.util.HashMap;

public class NetManager {
    /**
     * Set while a createUser request is in flight so that repeated calls do not start overlapping
     * requests; both onSuccess and onFail clear it.
     */
    private static boolean creatingUser = false;
    /**
     * Indexed by sendMatchResultRandom; the name at index i is always sent together with the id
     * 100 + i.
     */
    private static String[] userNames = {"kavro", "nidel", "ospa", "turev", "melvo", "darik", "fenli", "sobu", "gruma", "pelti", "iro", "vax", "zendo", "korfi", "ulmat"};

    /**
     * Does nothing while a request is pending or once an id is stored. A reply such as "OK;42;abc"
     * stores user id 42 and confirm string "abc", while fewer than three fields or a non-OK status
     * leave the id at 0, so the next call tries again.
     */
    public static void createUser() {
        if (creatingUser) return;
        if (PrefManager.getUserID() != 0) return;

        creatingUser = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("p1", Misc.EncodeID(1100));
        params.put("p2", Misc.EncodeID(2000));
        params.put("p3", Misc.EncodeID(3000));
        params.put("p4", PrefManager.getUsername());

        NetCaller.call(new NetInfo(Generic.webSite, params, 30.0F) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                // Cleared before any parsing, so every early return below still lets a later call
                // start a new request.
                creatingUser = false;
                String s = httpResponse.getResultAsString();
                String[] tmp = s.split(";");
                if (tmp.length < 3) return;
                if (tmp[0].equals("OK") == false) return;
                int userID = Misc.parseString(tmp[1]);
                // An id that is not positive is not stored, so getUserID stays 0 and callers keep
                // retrying creation.
                if (userID > 0) {
                    PrefManager.setUserID(userID);
                    PrefManager.setConfirmString(tmp[2]);
                }
            }

            @Override
            public void onFail() {
                creatingUser = false;
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Sends the stored name only when it is at least three characters long, along with the id and
     * confirm string the server issued; the reply is not read.
     */
    public static void setUserName() {
        if (PrefManager.getUsername().length() < 3) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("p1", Misc.EncodeID(1200));
        params.put("p2", Misc.EncodeID(PrefManager.getUserID()));
        params.put("p3", PrefManager.getConfirmString());
        params.put("p4", PrefManager.getUsername());

        NetCaller.call(new NetInfo(Generic.webSite, params, 30.0F) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Without a stored id, this only starts user creation and the score is not sent or queued. On
     * an OK reply, field 1 is the server's day number and field 2 its week number, and the whole
     * reply goes to the timer-mode menu.
     */
    public static void sendTopListScore(int score) {
        if (PrefManager.getUserID() == 0) {
            createUser();
            return;
        }
        // Read before the request so the callback compares the server's reply against the values
        // as they were when the score was sent.
        final int currentDay = PrefManager.getCurrentDay();
        final int currentWeek = PrefManager.getCurrentWeek();
        final int dayTopScore = PrefManager.getCurrentDayTopScore();
        final int weekTopScore = PrefManager.getCurrentWeekTopScore();
        // A nonzero stored "notsentscore" is cleared only after an OK reply with at least six
        // fields; until then, any later score above it, or a 0 that only asks, is replaced by the
        // stored one.
        int notSentScore = PrefManager.GetPrefInt("notsentscore", 0);
        // Example: nothing pending and a score of 120 stores 120 and sends it; if that fails, a
        // later 150 or 0 sends 120 instead, while a later 90 is sent as 90 and leaves 120 stored
        // until an OK reply clears it.
        if ((score == 0 || score > notSentScore) && notSentScore != 0) score = notSentScore;
        else if (notSentScore == 0) PrefManager.SetPrefInt("notsentscore", score);

        // Final copy of the possibly replaced score, for use inside the callback.
        final int score2 = score;
        HashMap<String, String> params = new HashMap<>();
        params.put("p1", Misc.EncodeID(1000));
        params.put("p2", Misc.EncodeID(score));
        params.put("p3", PrefManager.getUsername());
        params.put("p4", Misc.EncodeID(PrefManager.getUserID()));
        params.put("p5", PrefManager.getConfirmString());

        NetCaller.call(new NetInfo(Generic.webSite, params, 15.0F) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String s = httpResponse.getResultAsString();
                final String[] tmp = s.split(";");
                // A reply with fewer than six fields changes nothing, and the pending score stays
                // queued.
                if (tmp.length >= 6) {
                    if (tmp[0].equals("OK") == false)
                    {
                        return;
                    }
                    PrefManager.SetPrefInt("notsentscore", 0);
                    int d = Misc.parseString(tmp[1]);
                    int w = Misc.parseString(tmp[2]);
                    // A day number that differs from the stored one starts a new day, whose top
                    // score is this score; on the same day only a lower score replaces it, e.g. a
                    // stored 100 and a sent 80 give 80. The week is handled the same way.
                    if (d != currentDay) {
                        PrefManager.setCurrentDay(d);
                        PrefManager.setCurrentDayTopScore(score2);
                    } else if (score2 < dayTopScore) PrefManager.setCurrentDayTopScore(score2);
                    if (w != currentWeek) {
                        PrefManager.setCurrentWeek(w);
                        PrefManager.setCurrentWeekTopScore(score2);
                    } else if (score2 < weekTopScore) PrefManager.setCurrentWeekTopScore(score2);
                    // The menu update is posted to the render thread instead of running in the
                    // network callback.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            TimerModeMenu.updateTodaysTopList(tmp);
                        }
                    });
                }
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Stores a per-id flag as the preference "needtosend" plus the id, holding 1 for true and 0
     * for false.
     */
    public static void setNeedToSendToServer(int id, boolean value) {
        PrefManager.SetPrefInt("needtosend" + String.valueOf(id), value ? 1 : 0);
    }

    public static boolean getNeedToSendToServer(int id) {
        // An id that was never set reads as 0, so it reports false.
        return PrefManager.GetPrefInt("needtosend" + String.valueOf(id), 0) == 1;
    }

    /**
     * With no stored id, this only starts user creation. Otherwise it sends the stored profile,
     * and an OK reply with at least five fields sets MainMenu's version from field 1, day order
     * from field 2 and week order from field 3.
     */
    public static void initUser() {
        int id = PrefManager.getUserID();
        if (id == 0) {
            createUser();
            return;
        }
        String userName = PrefManager.getUsername();
        int bestTime = PrefManager.getBestTime();
        int diamond = PrefManager.getDiamond();
        String confirmString = PrefManager.getConfirmString();
        int currentDay = PrefManager.getCurrentDay();
        int currentWeek = PrefManager.getCurrentWeek();
        HashMap<String, String> params = new HashMap<>();
        params.put("p1", Misc.EncodeID(1500));
        params.put("p2", userName);
        params.put("p3", Misc.EncodeID(id));
        params.put("p4", Misc.EncodeID(bestTime));
        params.put("p5", Misc.EncodeID(diamond));
        params.put("p6", confirmString);
        params.put("p7", Misc.EncodeID(currentDay));
        params.put("p8", Misc.EncodeID(currentWeek));

        NetCaller.call(new NetInfo(Generic.webSite, params, 15.0F) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String s = httpResponse.getResultAsString();
                String[] tmp = s.split(";");
                // Prints the reply's fields, each followed by a semicolon.
                for (int i = 0; i < tmp.length; i++) System.out.print(tmp[i] + ";");
                System.out.println("");
                if (tmp.length < 5) return;
                if (tmp[0].equals("OK")) {
                    MainMenu.dayOrder = Misc.parseString(tmp[2]);
                    MainMenu.weekOrder = Misc.parseString(tmp[3]);
                    MainMenu.version = Misc.parseString(tmp[1]);

                    //banned olmus bir kullanici ise
                    int banned = Misc.parseString(tmp[4]);
                    // Only sets the banned preference; nothing here clears it when a later reply
                    // reports zero.
                    if (banned > 0) PrefManager.SetPrefInt("banned", 1);
                }

            }

            @Override
            public void onFail() {
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });

    }

    /**
     * Sends a score with the stored id, confirm string and name, and needs an OK reply with at
     * least four fields before it reaches My Games.
     */
    public static void sendMatchResult(int score) {

        HashMap<String, String> params = new HashMap<>();
        params.put("p1", Misc.EncodeID(2000));
        params.put("p2", Misc.EncodeID(PrefManager.getUserID()));
        params.put("p3", PrefManager.getConfirmString());
        params.put("p4", PrefManager.getUsername());
        params.put("p5", Misc.EncodeID(score));
        NetCaller.call(new NetInfo(Generic.webSite, params, 30.0F) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String s = httpResponse.getResultAsString();
                String[] tmp = s.split(";");
                if (tmp.length < 4) return;
                if (tmp[0].equals("OK") == false) return;
                int id = Misc.parseString(tmp[1]);
                // Field 2, field 1 and whether field 3 equals 1 are passed on in that order, on the
                // render thread, since My Games and its menu rows change.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MyGames.resultResponseFromServer(Misc.parseString(tmp[2]), id, Misc.parseString(tmp[3]) == 1);
                    }
                });
                // Logs the id from field 1 with the local user name.
                System.out.println(tmp[1] + "/" + PrefManager.getUsername());
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Asks whether the match with this id is completed; an OK reply with at least three fields
     * reaches My Games, with field 1 as the id it is given.
     */
    public static void isMatchCompleted(final int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p1", Misc.EncodeID(2100));
        params.put("p2", Misc.EncodeID(id));
        NetCaller.call(new NetInfo(Generic.webSite, params, 30.0F) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String s = httpResponse.getResultAsString();
                String[] tmp = s.split(";");
                if (tmp.length < 3) return;
                if (tmp[0].equals("OK") == false) return;
                // Whether field 2 equals 1 is passed as the completion flag, on the render thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MyGames.completedResponseFromServer(Misc.parseString(tmp[1]), Misc.parseString(tmp[2]) == 1);
                    }
                });
            }

            @Override
            public void onFail() {
                System.out.println("hata");
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Requests the full result of the match with this id, and hands the reply to the timer-mode
     * menu on the render thread.
     */
    public static void getMatchResult(final int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p1", Misc.EncodeID(2200));
        params.put("p2", Misc.EncodeID(id));
        NetCaller.call(new NetInfo(Generic.webSite, params, 15.0F) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String s = httpResponse.getResultAsString();
                final String tmp[] = s.split(";");
                // A full result needs at least 31 fields; shorter or failed replies hide the wait
                // indicator as a failed request does.
                if (tmp.length < 31 || tmp[0].equals("OK") == false) {
                    // Reuses the failure path so the wait indicator is hidden here too.
                    onFail();
                    return;
                }
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                    TimerModeMenu.matchResultFromServer(tmp);
                    }
                });

            }

            @Override
            public void onFail() {
                Wait.hide();
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }

    /**
     * Sends a score in the same request format as sendMatchResult, but under a name picked at
     * random from userNames and its paired id instead of the stored user. The reply is only
     * logged.
     */
    public static void sendMatchResultRandom(final int score) {
        // The random index selects both the name and the id, 100 plus the index, and the callback
        // reuses it to log the same name.
        final int id = Misc.getRandomBetween(0, userNames.length - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("p1", Misc.EncodeID(2000));
        params.put("p2", Misc.EncodeID(100 + id));
        params.put("p3", PrefManager.getConfirmString());
        params.put("p4", userNames[id]);
        params.put("p5", Misc.EncodeID(score));
        NetCaller.call(new NetInfo(Generic.webSite, params, 30.0F) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String s = httpResponse.getResultAsString();
                String[] tmp = s.split(";");
                if (tmp.length < 4) return;
                if (tmp[0].equals("OK") == false) return;
                System.out.println(tmp[1] + "/" + userNames[id]);
            }

            @Override
            public void onFail() {
                System.out.println("hata");
            }

            @Override
            public void onTimeout() {
                onFail();
            }
        });
    }
}
