/*
 * Picks, at each back key press, the registered action with the highest priority and runs it. Ties
 * go to the earliest registered, and priorities of zero or below never run.
 */
package com.melriria.games.puzzle.hidefind.my;

import java.util.ArrayList;

public class Back {
	
	public static ArrayList<BackAction> backActions = new ArrayList<BackAction>();
	
	public static void registerAction(BackAction action) {
		backActions.add(action);
	}
	
	public static void handleBackKey() {
		int maxPriority = 0;
		int index = -1;
		for (int i = 0;i < backActions.size(); i++) {
			int priority = backActions.get(i).priority();
			if (priority > maxPriority) {
				maxPriority = priority;
				index = i;
			}
		}
		if (index != -1) {
			backActions.get(index).action();
		}
		
	}
}
