/*
 * Back-key handler. Back runs the registered one with the top positive priority.
 */
package com.melriria.games.puzzle.hidefind.my;

public abstract class BackAction {
	
	public abstract int priority();
	public abstract void action();
	
}
