/*
 * Lays out a label and an icon as one line inside a fixed box. The constructor converts the box to
 * pixels and creates both actors at its corner. Each setText measures the new text and moves both
 * actors so the pair is centered, or pushed to the left or right edge by align. Until setText is
 * called, both actors sit at their starting place.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * A text followed by a small icon, placed as one unit inside a box by the given alignment. Sizes
 * are in 0..1000 units, y from the top.
 */
public class LabelImage {
	public MyLabel label;
	public MyImage image;

	private final float boxX, boxY, boxWidth, boxHeight;
	private final int align;

	public LabelImage(Group group, float width, float height, float x, float y, BitmapFont font, float fontHeight, Color color, Texture texture, float imageWidth, float imageHeight, Scaling scaling, int align, boolean fitWidth) {
		boxX = Positioner.getScaledX(x);
		boxY = Positioner.getScaledY(1000 - y - height);
		boxWidth = Positioner.getScaledX(width);
		boxHeight = Positioner.getScaledY(height);
		this.align = align;
		label = Positioner.Label(group, font, "", width, height, x, y, fontHeight, Align.left, color, fitWidth);
		image = Positioner.Image(group, texture, imageWidth, imageHeight, x, y, scaling);
	}

	public void setText(String text) {
		label.setText(text);
		// Example: with a 500 px box, 200 px of text and a 60 px icon, the pair is 260 px wide.
		// Centered, it starts 120 px in from the box's left edge.
		float textWidth = label.label.getPrefWidth();
		float total = textWidth + image.image.getWidth();
		float left = boxX + (boxWidth - total) / 2;
		if ((align & Align.left) != 0) left = boxX;
		// Right is checked after left, so an align with both bits set places the pair at the right
		// edge.
		if ((align & Align.right) != 0) left = boxX + boxWidth - total;
		label.label.setBounds(left, boxY, textWidth, boxHeight);
		image.image.setPosition(left + textWidth, boxY + (boxHeight - image.image.getHeight()) / 2);
	}

	public void setTouchable(Touchable touchable) {
		label.label.setTouchable(touchable);
		image.image.setTouchable(touchable);
	}

	public void setVisible(boolean visible) {
		label.setVisible(visible);
		image.setVisible(visible);
	}
}
