/*
 * Starts the Android game by building the platform controller from this activity, handing it to a
 * new Puzzle and running that with default libGDX settings. It then forwards activity results to
 * the controller's billing manager.
 */
package com.melriria.games.puzzle.hidefind;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication {
	private AndroidPlatformController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FaceBookSHA.getSHA(this);
		controller = new AndroidPlatformController(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new Puzzle(controller), config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach billingManager only after the base class has handled them, and controller
		// must already be set by onCreate.
		controller.billingManager.handleActivityResult(requestCode, resultCode, data);
	}
}
