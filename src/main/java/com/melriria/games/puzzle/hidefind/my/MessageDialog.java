/*
 * Builds one shared dialog group and reuses it for every message; initDialog must run before any
 * show, since show's posted runnable reads dialogGroup and the label. Each show posts a runnable
 * to the render thread. If no message is up, it fills the label, picks the OK or yes/no row and
 * reveals it after the delay; otherwise it parks itself in waiting. close hides the dialog, runs
 * the chosen callback, then runs the next parked message.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import java.util.ArrayDeque;

/**
 * The modal message box drawn over every screen. Messages may be sent from any thread: they are
 * shown on the render thread, one at a time, in the order they came.
 */
public class MessageDialog {
	public static Group dialogGroup;

	private static MyLabel textLabel;
	private static Group okGroup, yesNoGroup;
	private static Runnable onClose, onYes;
	private static float nextButtonDelay;
	/**
	 * Used only on the render thread: show's posted runnable adds to it, and close, called from a
	 * button click, polls it.
	 */
	private static final ArrayDeque<Runnable> waiting = new ArrayDeque<Runnable>();

	public static void initDialog() {
		dialogGroup = new Group();
		dialogGroup.setVisible(false);
		// Takes every tap that misses the buttons, so the screen below stays still.
		Positioner.Image(dialogGroup, Generic.blackTexture, 1000, 1000, 0, 0, Scaling.stretch, new Runnable() {
			public void run() {
			}
		});
		Positioner.Image(dialogGroup, Generic.boxTexture, 800, 460, 100, 260, Scaling.stretch);
		textLabel = Positioner.Label(dialogGroup, Generic.font_abaku, "", 700, 280, 150, 290, 32, Align.center, Color.WHITE, false);
		textLabel.label.setWrap(true);
		textLabel.setFitHeight(true);

		okGroup = new Group();
		dialogGroup.addActor(okGroup);
		button(okGroup, Generic.checkTexture, "continue", 300, new Runnable() {
			public void run() {
				close(onClose);
			}
		});
		yesNoGroup = new Group();
		dialogGroup.addActor(yesNoGroup);
		button(yesNoGroup, Generic.checkTexture, "yesplease", 130, new Runnable() {
			public void run() {
				close(onYes);
			}
		});
		button(yesNoGroup, Generic.redTexture, "nothanks", 520, new Runnable() {
			public void run() {
				close(onClose);
			}
		});
	}

	private static void button(Group group, Texture texture, String key, float x, Runnable onClick) {
		Positioner.Image(group, texture, 350, 90, x, 600, Scaling.stretch, onClick);
		// The label is made untouchable so taps on its text reach the image's click listener
		// underneath.
		Positioner.Label(group, Generic.font_bold, LanguageManager.getStr(key), 300, 50, x + 25, 620, 40, Align.center, Color.WHITE).label.setTouchable(Touchable.disabled);
	}

	/**
	 * The dismiss button of the next message shows only after this many seconds.
	 */
	public static void buttonShowDelay(float seconds) {
		nextButtonDelay = seconds;
	}

	public static void showMessage(String message) {
		show(message, null, null);
	}

	public static void showMessage(String message, Runnable onClose) {
		show(message, onClose, null);
	}

	public static void showMessage(String headline, String middle, String last) {
		show(headline + "\n" + middle + "\n" + last, null, null);
	}

	/**
	 * onYes runs on yes, onNo on no.
	 */
	public static void showBigYesNoDialog(String message, Runnable onYes, Runnable onNo) {
		// show takes the no callback as onClose and the yes callback last, so the order is
		// reversed here to match.
		show(message, onNo, onYes);
	}

	private static void show(final String message, final Runnable close, final Runnable yes) {
		// The delay is read and reset when the call is made, so it stays with this message even if
		// the message waits behind others.
		final float delay = nextButtonDelay;
		nextButtonDelay = 0;
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				if (dialogGroup.isVisible()) {
					// Parks this same runnable, with its captured message, callbacks and delay, to
					// run when the open dialog closes.
					waiting.add(this);
					return;
				}
				onClose = close;
				onYes = yes;
				textLabel.setText(message);
				okGroup.setVisible(false);
				yesNoGroup.setVisible(false);
				// A non-null yes callback selects the two-button row; with yes null, only the
				// continue button shows.
				Group buttons = (yes == null) ? okGroup : yesNoGroup;
				// Drops any pending reveal left from an earlier message before the new delayed
				// reveal is queued.
				buttons.clearActions();
				buttons.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true)));
				dialogGroup.setVisible(true);
				dialogGroup.toFront();
			}
		});
	}

	private static void close(Runnable then) {
		// The parked message runs at once below, so any message the callback posts arrives later
		// and queues behind it.
		dialogGroup.setVisible(false);
		if (then != null) {
			then.run();
		}
		if (!waiting.isEmpty()) {
			waiting.poll().run();
		}
	}
}
