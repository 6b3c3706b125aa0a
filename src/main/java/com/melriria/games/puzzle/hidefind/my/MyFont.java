package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.graphics.Texture;

/**
 * A glyph sheet of equal cells, read by MyLetter.
 */
public class MyFont {
	public Texture texture;
	/**
	 * The characters in sheet order: a character's index is its cell number.
	 */
	public String letters;
	public int colCount;
	public int fontWidth;
	public int fontHeight;
}
