/*
 * Holds one timed-mode game record whose state is one of the three STATE constants. The
 * two-argument constructor starts a game as STATE_CONNECTING.
 */
package com.melriria.games.puzzle.hidefind;

public class MyGamesInfo {
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_WAITING_OPPS = 1;
    public static final int STATE_FINISHED = 2;

    public int matchID, finishTime, state, userID;
    public String name;

    public MyGamesInfo(){

    }
    public MyGamesInfo(int matchID, int finishTime) {
        this.matchID = matchID;
        this.finishTime = finishTime;
        this.state = STATE_CONNECTING;
    }

    public MyGamesInfo(int matchID, int finishTime, int state) {
        this.matchID = matchID;
        this.finishTime = finishTime;
        this.state = state;
    }

    /**
     * Fills userID and name instead of matchID, and state keeps its default 0, which equals
     * STATE_CONNECTING.
     */
    public MyGamesInfo(int userID, int finishTime, String name) {
        this.userID = userID;
        this.finishTime = finishTime;
        this.name = name;
    }

    public void setMatchID(int id){
        matchID = id;
    }

    public void setState(int state){
        this.state = state;
    }
}
