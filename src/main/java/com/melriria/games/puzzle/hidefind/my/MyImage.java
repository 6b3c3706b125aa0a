package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * Wraps a scene2d Image, as MyLabel wraps a Label. Sizes and positions are in 0..1000 units, y
 * from the top.
 */
public class MyImage {

	public Image image;

	public MyImage(Group group, Texture texture, float width, float height, float x, float y, Scaling scaling) {
		image = new Image(texture);
		image.setScaling(scaling);
		Positioner.setPositionImage(this, width, height, x, y);
		if (group != null) {
			group.addActor(image);
		}
	}

	public MyImage(Group group, String texture, float width, float height, float x, float y, Scaling scaling) {
		this(group, new Texture(texture), width, height, x, y, scaling);
	}

	/**
	 * Keeps the bounds.
	 */
	public void setImage(Texture texture) {
		image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
	}

	public void setVisible(boolean visible) {
		image.setVisible(visible);
	}

	public void setXScaled(float x) {
		image.setX(Positioner.getScaledX(x));
	}

	/**
	 * y is the image's top, from the screen top in units.
	 */
	public void setYScaled(float y) {
		image.setY(Positioner.getScaledY(1000 - y) - image.getHeight());
	}
}
