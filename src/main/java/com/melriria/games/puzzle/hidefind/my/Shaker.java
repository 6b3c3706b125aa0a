/*
 * Runs repeating scene2d actions that shake, rotate or blink an actor a set number of times and
 * then, in most variants, settle it back and run an optional callback. Every method stores its
 * count in the single shakeCounter field. A custom Action at the end of each cycle decrements that
 * field and, when it reaches zero, clears the loop and queues a return step. Because the counter
 * is shared, starting a new effect on the same Shaker resets the count for any effect still
 * running, and isShaking reports true while cycles remain. Offsets and positions are converted
 * from layout units to pixels through Positioner.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Shaker {
	/**
	 * Cycles left in the current effect; shared by every method of this instance.
	 */
	private int shakeCounter=0;

	public void shakeImage(final MyImage myimg, final float width, final float height, final float x, final float y, final float shakeX, final float shakeY, int shakes, float duration, final Runnable onfinish){
		shakeCounter = shakes;
		// The image is placed at its rest position first so that the absolute moves below swing
		// around it.
		Positioner.setPositionImage(myimg, width, height, x, y);
		final float pixelX = Positioner.getScaledX(x);
		// The bottom edge in pixels, matching what setPositionImage sets for the same layout
		// values.
		final float pixelY = Positioner.getScaledY(1000 - height - y);
		final float shakePixelX = Positioner.getScaledX(shakeX);
		final float shakePixelY = Positioner.getScaledY(shakeY);
		final Interpolation interpolation = Interpolation.sine;
		myimg.image.clearActions();
		// Each cycle moves to rest minus the offset, then to rest plus the offset, then counts.
		// Example: shakes 3 with duration 0.1 gives three cycles of 0.2 s, then a 0.1 s glide
		// back.
		myimg.image.addAction(forever(sequence(
				moveTo(pixelX - shakePixelX, pixelY - shakePixelY, duration, interpolation),
				moveTo(pixelX + shakePixelX, pixelY + shakePixelY, duration, interpolation),
				new Action() {
					@Override
					public boolean act(float delta) {
						shakeCounter--;
						// Since counting happens at the end of a cycle, a shakes value of 0 or
						// less still runs one full cycle.
						if (shakeCounter <= 0) {
							myimg.image.clearActions();
							// clearActions removes the forever loop from inside its own step. The
							// return uses moveTo so the image lands exactly at rest, and onfinish
							// runs as that return move starts, not when it ends.
							myimg.image.addAction(moveTo(pixelX, pixelY, duration, interpolation));
							if (onfinish != null) {
								onfinish.run();
							}
						}
						return true;
					}
				}
		)));
	}

	/**
	 * Uses relative moveBy, so the letter shakes around wherever it currently is. It goes out half
	 * the offset, swings by the full offset each cycle, and comes back half the offset at the end,
	 * for a net movement of zero. There is no callback.
	 */
	public void shakeImage(final MyLetter myimg, final float shakeX, final float shakeY, int shakes, float duration){
		shakeCounter = shakes;
		final float shakePixelX = Positioner.getScaledX(shakeX);
		final float shakePixelY = Positioner.getScaledY(shakeY);
		final Interpolation interpolation = Interpolation.sine;
		myimg.clearActions();
		myimg.addAction(sequence(
		moveBy((shakePixelX) / 2, (shakePixelY) / 2, duration / 2, interpolation),
		forever(sequence(
				moveBy(-shakePixelX, -shakePixelY, duration, interpolation),
				moveBy(shakePixelX, shakePixelY, duration, interpolation),
				new Action() {
					@Override
					public boolean act(float delta) {
						shakeCounter--;
						if (shakeCounter <= 0) {
							myimg.clearActions();
							myimg.addAction(moveBy(-shakePixelX / 2, -shakePixelY / 2, duration / 2, interpolation));
						}
						return true;
					}
				}
		))));



	}

	public void shakeLabel(final MyLabel mylabel, final float width, final float height, final float x, final float y, final float shakeX, final float shakeY, int shakes, float duration, final Runnable onfinish){
		shakeCounter = shakes;
		Positioner.setPositionLabel(mylabel, width, height, x, y);
		final float pixelX = Positioner.getScaledX(x);
		final float pixelY = Positioner.getScaledY(1000 - height - y);
		final float shakePixelX = Positioner.getScaledX(shakeX);
		final float shakePixelY = Positioner.getScaledY(shakeY);
		final Interpolation interpolation = Interpolation.sine;
		mylabel.label.clearActions();
		mylabel.label.addAction(forever(sequence(
				moveTo(pixelX - shakePixelX, pixelY - shakePixelY, duration, interpolation),
				moveTo(pixelX + shakePixelX, pixelY + shakePixelY, duration, interpolation),
				new Action() {
					@Override
					public boolean act(float delta) {
						shakeCounter--;
						if (shakeCounter <= 0) {
							mylabel.label.clearActions();
							mylabel.label.addAction(moveTo(pixelX, pixelY, duration, interpolation));
							if (onfinish != null) {
								onfinish.run();
							}
						}
						return true;
					}
				}
		)));
	}
	/**
	 * Relative variant for labels: first -offset, then +2 offset and -2 offset per cycle, then
	 * +offset, which brings the label back to where it started. The final return takes a full
	 * duration rather than half.
	 */
	public void shakeLabel(final MyLabel mylabel, final float shakeX, final float shakeY, int shakes, float duration, final Runnable onfinish){
		shakeCounter = shakes;
		final float shakePixelX = Positioner.getScaledX(shakeX);
		final float shakePixelY = Positioner.getScaledY(shakeY);
		final Interpolation interpolation = Interpolation.sine;
		mylabel.label.clearActions();
		mylabel.label.addAction(sequence(
				moveBy(-shakePixelX, -shakePixelY, duration/2, interpolation),
				forever(sequence(
						moveBy(shakePixelX*2, shakePixelY*2, duration, interpolation),
						moveBy(-shakePixelX*2, -shakePixelY*2, duration, interpolation),
						new Action() {
							@Override
							public boolean act(float delta) {
								shakeCounter--;
								if (shakeCounter <= 0) {
									mylabel.label.clearActions();
									mylabel.label.addAction(moveBy(shakePixelX, shakePixelY, duration, interpolation));
									if (onfinish != null) {
										onfinish.run();
									}
								}
								return true;
							}
						}
				)))
		);
	}

	/**
	 * rotateTo is absolute, so the image always ends at rotation 0 whatever its starting angle
	 * was.
	 */
	public void shakeRotateImage(final MyImage myimg, final float rotation, int shakes, float duration, final Runnable onfinish){
		shakeCounter = shakes;
		final Interpolation interpolation = Interpolation.sine;
		myimg.image.clearActions();
		myimg.image.addAction(sequence(
				rotateTo(rotation, duration/2, interpolation),
				forever(sequence(
						rotateTo(-rotation, duration, interpolation),
						rotateTo(rotation, duration, interpolation),
						new Action() {
							@Override
							public boolean act(float delta) {
								shakeCounter--;
								if (shakeCounter <= 0) {
									myimg.image.clearActions();
									myimg.image.addAction(rotateTo(0, duration, interpolation));
									if (onfinish != null) {
										onfinish.run();
									}
								}
								return true;
							}
						}
				)))
		);
	}

	public boolean isShaking(){
		return shakeCounter>0;
	}

	/**
	 * Fades between alpha 0.4 and 1.0. Counting happens after the fade back to 1.0, so the image
	 * ends fully opaque and needs no return step.
	 */
	public void blinkImage(final Image image, int shakes, float duration, final Runnable onfinish){
		shakeCounter = shakes;
		image.clearActions();

		image.addAction(forever(
				sequence(
				alpha(0.4f, duration),
				alpha(1.0f, duration),
				new Action() {
					@Override
					public boolean act(float delta) {
						shakeCounter--;
						if (shakeCounter <= 0) {
							image.clearActions();
							if (onfinish != null) {
								onfinish.run();
							}
						}
						return true;
					}
				}
			)
			));
	}
	/**
	 * Hides the letter for duration, shows it and counts, then waits duration again. Clearing at
	 * the end cancels the trailing delay and leaves the letter visible.
	 */
	public void blinkImage(final MyLetter image, int shakes, float duration, final Runnable onfinish){
		shakeCounter = shakes;
		image.clearActions();
		image.addAction(forever(
				sequence(
						new Action() {
							@Override
							public boolean act(float delta) {
								image.setVisible(false);
								return true;
							}
						},
						delay(duration),
						new Action() {
							@Override
							public boolean act(float delta) {
								image.setVisible(true);
								shakeCounter--;
								if (shakeCounter <= 0) {
									image.clearActions();
									if (onfinish != null) {
										onfinish.run();
									}
								}
								return true;
							}
						},
						delay(duration)
				)
		));
	}

	/**
	 * Same relative half-out, full-swing, half-back pattern as the MyLetter shake, applied to a
	 * whole group, with no callback.
	 */
	public void shakeGroup(final Group group, final float shakeX, final float shakeY, int shakes, float duration){
		shakeCounter = shakes;
		final float shakePixelX = Positioner.getScaledX(shakeX);
		final float shakePixelY = Positioner.getScaledY(shakeY);
		final Interpolation interpolation = Interpolation.sine;
		group.clearActions();
		group.addAction(sequence(
				moveBy((shakePixelX) / 2, (shakePixelY) / 2, duration / 2, interpolation),
				forever(sequence(
						moveBy(-shakePixelX, -shakePixelY, duration, interpolation),
						moveBy(shakePixelX, shakePixelY, duration, interpolation),
						new Action() {
							@Override
							public boolean act(float delta) {
								shakeCounter--;
								if (shakeCounter <= 0) {
									group.clearActions();
									group.addAction(moveBy(-shakePixelX / 2, -shakePixelY / 2, duration / 2, interpolation));
								}
								return true;
							}
						}
				))));



	}
}
