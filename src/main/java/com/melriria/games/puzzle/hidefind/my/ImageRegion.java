package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Draws a part of its texture. The source region is given in thousandths of the texture, the
 * destination in 0..1000 units with y from the top. Nothing is drawn before setRegion.
 */
public class ImageRegion extends Widget {
	private Texture texture;
	private int srcX, srcY, srcWidth, srcHeight;

	public ImageRegion(Texture texture) {
		this.texture = texture;
	}

	public void setRegion(float width, float height, float x, float y, int srcWidth, int srcHeight, int srcX, int srcY) {
		setBounds(Positioner.getScaledX(x), Positioner.getScaledY(1000 - y - height), Positioner.getScaledX(width), Positioner.getScaledY(height));
		this.srcX = srcX * texture.getWidth() / 1000;
		this.srcY = srcY * texture.getHeight() / 1000;
		this.srcWidth = srcWidth * texture.getWidth() / 1000;
		this.srcHeight = srcHeight * texture.getHeight() / 1000;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (srcWidth <= 0) return;
		batch.setColor(1, 1, 1, getColor().a * parentAlpha);
		batch.draw(texture, getX(), getY(), getWidth(), getHeight(), srcX, srcY, srcWidth, srcHeight, false, false);
		batch.setColor(1, 1, 1, 1);
	}
}
