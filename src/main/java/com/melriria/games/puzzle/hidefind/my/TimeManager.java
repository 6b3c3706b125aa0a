/*
 * Tracks elapsed real time for named records. It uses two time values fetched over HTTP and falls
 * back to the device clock. init starts both requests and a one-second timer that keeps the
 * fetched values current; a value of 0 means that server has not answered. setTime saves a
 * timestamp for a name from each source in preferences. getDiffTime later measures the seconds
 * since then, preferring the server clocks, so that changing the device clock has less effect.
 * init should run before the other methods, since until then the server values are 0.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;

public class TimeManager {
    private static int secondInServer1;
    private static int secondInServer2;
    private static long lastTick;

    public static void init() {
        // get time from servers ..
        secondInServer1 = 0;
        secondInServer2 = 0;
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("p1", Misc.EncodeID(1300));
        // Reads ten characters starting 16 past where the key begins, one past the key's 15
        // characters. A response without the key, or a value that does not parse above 0, leaves
        // secondInServer2 at 0.
        NetCaller.call(new NetInfo("https://nist.time.gov/actualtime.cgi", parameters, 10.0f) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String result = httpResponse.getResultAsString();
                String key = "timestamp time=";
                int index = result.indexOf(key);
                if (index > 0) {
                    index += 16;
                    int num = Misc.parseString(result.substring(index, index+10));
                    if (num > 0)
                        secondInServer2 = num;
                }
            }

            @Override
            public void onFail() {}

            @Override
            public void onTimeout() {
                onFail();
            }
        });
        // The response is taken as "OK;" followed by seconds. Any other state, or fewer than two
        // fields, leaves secondInServer1 unset.
        NetCaller.call(new NetInfo(Generic.webSite, parameters, 20.0f) {
            @Override
            public void onSuccess(Net.HttpResponse httpResponse) {
                String result = httpResponse.getResultAsString();
                String[] streams = result.split(";");
                if (streams.length >= 2) {
                    String state = streams[0];
                    if (state.equals("OK")) {
                        int num = Misc.parseString(streams[1]);
                        if (num > 0)
                            secondInServer1 = num;
                    }
                }
            }

            @Override
            public void onFail() {}

            @Override
            public void onTimeout() {
                onFail();
            }
        });
        // Advances each known server value by the whole seconds passed on the local clock, checked
        // once per second, so it stays current also after the timer was paused with the app. A
        // server that never answered stays at 0.
        lastTick = System.currentTimeMillis();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                int seconds = (int) ((System.currentTimeMillis() - lastTick) / 1000);
                // Only whole seconds move lastTick, so the fraction carries over to the next tick.
                // For example, 2500 ms elapsed adds 2 seconds and keeps 500 ms.
                lastTick += seconds * 1000L;
                if (secondInServer1 > 0)
                    secondInServer1 += seconds;
                if (secondInServer2 > 0)
                    secondInServer2 += seconds;
            }
        }, 1, 1);
    }

    public static void setTime(String name) {
        PrefManager.SetPrefInt("tv1s1" + name, secondInServer1); // server time 1
        PrefManager.SetPrefInt("tv1s2" + name, secondInServer2); // server time 2
        int currentSeconds = (int) (System.currentTimeMillis() / 1000);
        PrefManager.SetPrefInt("tv1s3" + name, currentSeconds); // local time
    }

    /**
     * Saves the moment that lies additional seconds ahead, so getDiffTime stays negative until
     * that moment. For example, with additional 300, a call right away returns -300. A server
     * value that is still unknown is stored as 0, which getDiffTime skips.
     */
    public static void setTime(String name, int additional) {
        if (secondInServer1 > 0)
            PrefManager.SetPrefInt("tv1s1" + name, secondInServer1+additional); // server time 1
        else
            PrefManager.SetPrefInt("tv1s1" + name, 0); // server time 1
        if (secondInServer2 > 0)
            PrefManager.SetPrefInt("tv1s2" + name, secondInServer2 + additional); // server time 2
        else
            PrefManager.SetPrefInt("tv1s2" + name, 0); // server time 2
        int currentSeconds = (int) (System.currentTimeMillis() / 1000);
        PrefManager.SetPrefInt("tv1s3" + name, currentSeconds + additional); // local time
    }

    public static void clearTime(String name) {
        PrefManager.SetPrefInt("tv1s1" + name, 0); // server time
        PrefManager.SetPrefInt("tv1s2" + name, 0); // server time 2
        PrefManager.SetPrefInt("tv1s3" + name, 0); // local time
    }

    public static class TimeInfo {
        public int secondFromServer1, secondFromServer2, secondFromLocal;

        public TimeInfo() {
            secondFromServer1 = 0;
            secondFromServer2 = 0;
            secondFromLocal = 0;
        }
    }

    public static TimeInfo getTime(String name) {
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.secondFromServer1 = PrefManager.GetPrefInt("tv1s1" + name, 0);
        timeInfo.secondFromServer2 = PrefManager.GetPrefInt("tv1s2" + name, 0);
        timeInfo.secondFromLocal = PrefManager.GetPrefInt("tv1s3" + name, 0);
        return timeInfo;
    }

    /**
     * Uses the first source that is known both now and in the record, in the order server 1,
     * server 2, then local clock. Returns -1 when none is stored.
     */
    public static int getDiffTime(String name) {
        int time1 = PrefManager.GetPrefInt("tv1s1" + name, 0);
        if (secondInServer1 > 0 && time1 > 0) {
            return secondInServer1 - time1;
        }
        int time2 = PrefManager.GetPrefInt("tv1s2" + name, 0);
        if (secondInServer2 > 0 && time2 > 0) {
            return secondInServer2 - time2;
        }
        int currentSeconds = (int) (System.currentTimeMillis() / 1000);
        int time3 = PrefManager.GetPrefInt("tv1s3" + name, 0);
        // Falling back to the local clock also back-fills each server key with the server value
        // minus the elapsed time. For example, with a stored local time of 1000, a current time of
        // 1060 and a server 1 value of 5000, it returns 60 and stores 4940. Later calls then
        // measure from the server clock.
        if (time3 > 0) {
            int time = currentSeconds - time3;
            if (secondInServer1 > 0)
                PrefManager.SetPrefInt("tv1s1" + name, secondInServer1 - time);
            if (secondInServer2 > 0)
                PrefManager.SetPrefInt("tv1s2" + name, secondInServer2 - time);
            return time;
        }
        return -1; // no record ..
    }
}
