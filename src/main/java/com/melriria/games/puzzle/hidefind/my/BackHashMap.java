/*
 * Keeps a stack of up to 20 string ids and a map from id to Runnable, and handleBack pops the top
 * id and runs its action. init must run before other calls, since it creates both. backHandled
 * pops only when the given id is on top. Back handling can be switched off outright or for a
 * number of seconds through a libGDX Timer.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;

public class BackHashMap {

	private static HashMap actions;
	
	private static String[] backActions;
	private static int currentBackIndex;
	private static boolean backEnabled;
	private static Timer.Task enableTimer;

	public static void init() {

		actions = new HashMap();
		backActions = new String[20];
		currentBackIndex = 0;
		backEnabled  = true;
		
	}

	public static int getCurrentBackIndex() {
		return currentBackIndex;
	}
	
	public static void enableBackAfter(float seconds) {
		backEnabled  = false;
		enableTimer = Timer.schedule(new Timer.Task(){
	         @Override
	         public void run() {
	        	 backEnabled  = true;
	         }
	    }, seconds);
	}

	public static void cancelEnableTimerAfter() {
		enableTimer.cancel();
	}	
	
	public static void enableBack(boolean enable) {
		backEnabled  = enable;
	}
	
	public static boolean isBackEnabled() {
		return backEnabled;
	}
	
	public static void register(String key, Runnable action) {
		actions.put(key, action);
	}
	
	public static void putBack(String id) {

		// Pushes beyond 20 entries are dropped without notice.
		if (currentBackIndex < backActions.length) {
			backActions[currentBackIndex] = id;
			currentBackIndex++;
		}
	}
	
	public static void handleBack() {
		if (backEnabled == true && currentBackIndex > 0) {
			
			currentBackIndex--;
			String key = backActions[currentBackIndex];
			// The id is popped even when no action is registered for it.
			Runnable run = (Runnable)actions.get(key);
			if (run != null)
				 run.run();
		}		
	}
	
	public static void backHandled(String id) {
		if (currentBackIndex > 0 && backActions[currentBackIndex - 1].equals(id)) {			
			currentBackIndex--;
		}
	}
}
