/*
 * Draws a pill-shaped background as a scene2d widget: the two halves of a shared circle texture
 * form the end caps, joined by a stretched rectangle texture. The constructor and setLocation take
 * the size in thousandths of the screen's width and height and place the widget through
 * Positioner, with y measured from the top. setWidthHeightPixel sets the pixel size directly. draw
 * uses backWidth and backHeight, not the widget's bounds, to lay out the three pieces.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class RoundedBack extends Widget {
	private Texture circle;
	private Texture rectangle;

	private float backHeight;
	private float backWidth;

	public RoundedBack(Group parent, float width, float height, float x, float y){
		// Shared textures that Generic.load made, so no back loads textures of its own.
		circle = Generic.circleTexture;
		rectangle = Generic.blackTexture;
		int screenWidth = Gdx.graphics.getWidth();
		int screenHeight = Gdx.graphics.getHeight();
		// Converts thousandths of the screen to pixels. Example: width 500 on a 720-pixel-wide
		// screen gives 360.
		backHeight = height*screenHeight/1000.0f;
		backWidth = width*screenWidth/1000.0f;

		setSize(backWidth, backHeight);
		// 1000 - y turns the top edge into bottom-up units; subtracting the scaled height then
		// gives the bottom edge that setPosition expects.
		setPosition(Positioner.getScaledX(x), Positioner.getScaledY(1000- y)-getHeight());
		if (parent!=null) {
			parent.addActor(this);
		}
	}

	public void setLocation(float width, float height, float x, float y){
		int screenWidth = Gdx.graphics.getWidth();
		int screenHeight = Gdx.graphics.getHeight();
		backHeight = height*screenHeight/1000.0f;
		backWidth = width*screenWidth/1000.0f;

		setSize(backWidth, backHeight);
		setPosition(Positioner.getScaledX(x), Positioner.getScaledY(1000- y)-getHeight());
	}
	/**
	 * Takes height first, then width, in pixels.
	 */
	public void setWidthHeightPixel(float height, float width){
		backHeight = height;
		backWidth = width;
		setSize(width, height);
	}

	// Draws two half circles at the ends joined by a rectangle
	@Override
	public void draw (Batch batch, float parentAlpha) {
		validate();
		// Nothing is drawn while the width is not positive.
		if (backWidth>0) {
			float alpha;
			alpha = getColor().a;
			// Uses the smaller of the widget's own alpha and parentAlpha rather than their
			// product, with an untinted white colour.
			if (alpha > parentAlpha) alpha = parentAlpha;
			batch.setColor(1, 1, 1, alpha);
			// Left cap: texel region x 0 to 50 of the circle, drawn backHeight/2 wide at the left
			// edge.
			batch.draw(circle, getX(),
					getY(),
					getOriginX(),
					getOriginY(),
					backHeight / 2,
					backHeight,
					getScaleX(),
					getScaleY(),
					getRotation(),
					0, 0, 50, 100, false, false);
			// Right cap: texel region x 50 to 100, placed so that its right edge meets x +
			// backWidth.
			batch.draw(circle, getX() + backWidth - backHeight / 2,
					getY(),
					getOriginX(),
					getOriginY(),
					backHeight / 2,
					backHeight,
					getScaleX(),
					getScaleY(),
					getRotation(),
					50, 0, 50, 100, false, false);
			// The rectangle fills the gap between the caps, so its width is backWidth minus the
			// two half-heights.
			batch.draw(rectangle, getX() + backHeight / 2,
					getY(),
					getOriginX(),
					getOriginY(),
					backWidth - backHeight,
					backHeight,
					getScaleX(),
					getScaleY(),
					getRotation(),
					0, 0, 100, 100, false, false);
		}
	}
}
