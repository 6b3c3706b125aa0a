/*
 * Converts between 0..1000 layout units and pixels of the screen size Gdx.graphics reports at call
 * time. It also builds MyImage, MyLabel and Table actors from bounds given in those units. Every
 * builder places an actor by the same rule: its pixel y is getScaledY(1000 - y - height), so y
 * names the top edge measured down from the screen top. Actors built before a resize keep the
 * pixel sizes worked out at build time.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

/**
 * Places actors in 0..1000 units on each screen axis, with x from the left and y from the top
 * edge of the element. getScaledX/Y only scale; callers flip with getScaledY(1000 - y) themselves.
 */
public class Positioner {

	/**
	 * Screen height over width: a height in y units times this is the x units of the same pixels.
	 */
	public static float getScaledYX() {
		// Example: on a 540x960 screen this is about 1.78, so 100 y units (96 px) equal about 178
		// x units.
		return (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
	}

	public static float getScaledX(float x) {
		return x * Gdx.graphics.getWidth() / 1000f;
	}

	public static float getScaledY(float y) {
		return y * Gdx.graphics.getHeight() / 1000f;
	}

	public static float getPixelToX(float px) {
		// Inverse of getScaledX: 270 px on a 540 px wide screen gives 500 units.
		return px * 1000f / Gdx.graphics.getWidth();
	}

	public static float getPixelToY(float py) {
		return py * 1000f / Gdx.graphics.getHeight();
	}

	public static MyImage Image(Group group, Texture texture, float width, float height, float x, float y, Scaling scaling) {
		return new MyImage(group, texture, width, height, x, y, scaling);
	}

	public static MyImage Image(Group group, String texture, float width, float height, float x, float y, Scaling scaling) {
		return new MyImage(group, texture, width, height, x, y, scaling);
	}

	public static MyImage Image(Group group, Texture texture, float width, float height, float x, float y, Scaling scaling, final Runnable onClick) {
		MyImage myImage = Image(group, texture, width, height, x, y, scaling);
		myImage.image.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// ClickListener calls clicked only when the press and the release both land on the
				// image.
				onClick.run();
			}
		});
		return myImage;
	}

	/**
	 * The width follows the texture's aspect, so wide art is cropped at the screen's sides.
	 */
	public static MyImage ImageMidPointAndHeight(Group group, Texture texture, float height, float midX, float midY, Scaling scaling) {
		// Example: height 200 on a 540x960 screen with a 2:1 texture gives a width of about 711
		// units, centered on midX.
		float width = height * getScaledYX() * Misc.getTextureRatio(texture);
		return Image(group, texture, width, height, midX - width / 2, midY - height / 2, scaling);
	}

	public static MyLabel Label(Group group, BitmapFont font, String text, float width, float height, float x, float y, float fontHeight, int align, Color color) {
		// This overload always passes fitWidth as true.
		return Label(group, font, text, width, height, x, y, fontHeight, align, color, true);
	}

	public static MyLabel Label(Group group, BitmapFont font, String text, float width, float height, float x, float y, float fontHeight, int align, Color color, boolean fitWidth) {
		MyLabel label = new MyLabel(group, font, text, width, height, x, y, fontHeight, align, color, fitWidth);
		// After construction, sets the label's pixel box and centered origin from the same unit
		// values.
		setPositionLabel(label, width, height, x, y);
		return label;
	}

	public static Table createTable(float width, float height, float x, float y) {
		Table table = new Table();
		// Example: height 200 at y 100 on a 960 px tall screen gives a pixel y of 672 for the
		// bottom edge, since scene2d measures y from the bottom.
		table.setBounds(getScaledX(x), getScaledY(1000 - y - height), getScaledX(width), getScaledY(height));
		return table;
	}

	public static Table createTable(float width, float height) {
		Table table = new Table();
		// Only the size is set here, and the position stays at the actor's default until a parent
		// or caller places it.
		table.setSize(getScaledX(width), getScaledY(height));
		return table;
	}

	public static void setPositionImage(MyImage myImage, float width, float height, float x, float y) {
		myImage.image.setBounds(getScaledX(x), getScaledY(1000 - y - height), getScaledX(width), getScaledY(height));
		// A centered origin makes rotation and scale turn around the image's middle rather than
		// its corner.
		myImage.image.setOrigin(getScaledX(width) / 2f, getScaledY(height) / 2f);
	}

	public static void setPositionLabel(MyLabel label, float width, float height, float x, float y) {
		label.label.setBounds(getScaledX(x), getScaledY(1000 - y - height), getScaledX(width), getScaledY(height));
		label.label.setOrigin(getScaledX(width) / 2f, getScaledY(height) / 2f);
	}
}
