package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

/**
 * Runs queued init steps one after another on the render thread. Each step calls
 * currentInitFinished when it is done, so a frame can be drawn between steps.
 */
public class Loader {
	private final ArrayList<Runnable> actions = new ArrayList<Runnable>();
	private int finished;

	public void addAction(Runnable action) {
		actions.add(action);
	}

	public void startLoading() {
		finished = 0;
		Gdx.app.postRunnable(actions.get(0));
	}

	public void currentInitFinished() {
		final int done = ++finished;
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				onStep(done, actions.size());
				if (done < actions.size()) {
					actions.get(done).run();
				} else if (done == actions.size()) {
					onFinish();
				}
			}
		});
	}

	public void onStep(int currentInitNum, int numInits) {
	}

	public void onFinish() {
	}
}
