/*
 * Draws a row of icon groups, one group per icon kind; each kind's count is kept in an array
 * indexed 1 to NUMBER_OF_ICONS, and icon kind i uses texture i - 1. Counts are set with addIcon or
 * with setIcons, which reads them as one decimal digit per kind. calculateTotalWidth then measures
 * the row and shrinks the widget's scale so the row fits its width. isSame compares this Target
 * with another and fills the per-kind overlap and excess arrays, which draw reads for the aura and
 * the red "more" mode. The icon textures are static, shared by every instance and loaded once per
 * theme.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.melriria.games.puzzle.hidefind.my.PrefManager;

public class Target extends Widget {

	public static int NUMBER_OF_ICONS = 6;
	
	/**
	 * Kinds use slots 1 to NUMBER_OF_ICONS. The digit conversion, counting and comparison methods
	 * skip slot 0.
	 */
	private int[] iconHowmany = new int[NUMBER_OF_ICONS + 1];
	
	/**
	 * Per kind, the smaller of this count and the compared Target's count. Only isSame sets it.
	 */
	private int[] iconHowmanySame = new int[NUMBER_OF_ICONS + 1];
	
	/**
	 * Per kind, how many more icons this Target has than the compared one, never below zero. Only
	 * isSame sets it, and clearIcons does not reset it.
	 */
	private int[] iconHowmanyMore = new int[NUMBER_OF_ICONS + 1];	
	
	static private Texture[] icons = new Texture[NUMBER_OF_ICONS];
	
	static private Texture auraTexture;
	
	static private Texture redAuraTexture;
	
	private float totalWidth;
	
	private float gap;

	private float iconHeight;
	
	private float iconWidth;
	
	private boolean drawMore = false;
	
	private boolean drawAura = false;
		
	public Target(Group group, float width, float height, float x, float y) {
		
		// Loads the shared textures only if none are loaded yet, so later Targets reuse them.
		loadIcons(PrefManager.getTheme(), false);
		
		int displayWidth = Gdx.graphics.getWidth();
		int displayHeight = Gdx.graphics.getHeight();
		
		// coordinates are given in thousandths of the screen, y measured from the top
		setBounds(x * displayWidth / 1000f, (1000 - y - height) * displayHeight / 1000f, width * displayWidth / 1000f, height * displayHeight / 1000f);
				
		// Icons are square at the widget's height, with half an icon of space between kind groups.
		// setBounds must run first so that getHeight returns the pixel height.
		iconHeight = getHeight();
		iconWidth = iconHeight;
		gap = iconHeight / 2;
		if (group != null) {
			group.addActor(this);
		}
	}
	
	/**
	 * Disposes the previous theme's textures before replacing them. A non-null icons[0] is taken
	 * as the sign that all eight textures exist.
	 */
	static public void updateTheme(int theme) {
		if (icons[0] != null) {
			for (int i = 0;i < icons.length; i++) {
				icons[i].dispose();
			}
			auraTexture.dispose();
			redAuraTexture.dispose();			
		}
		loadIcons(theme, true);
	}
	
	static public void loadIcons(int theme, boolean force) {

		// With force set, it loads even when textures exist. The old textures stay allocated
		// unless they were disposed first, which is why updateTheme disposes before forcing.
		if (icons[0] == null || force == true) {			
			for (int i = 0;i < icons.length; i++) {
				icons[i] = new Texture("table/" + theme + "/" + (i + 1) + ".png");
			}
			auraTexture = new Texture("table/" + theme + "/aura.png");
			redAuraTexture = new Texture("table/" + theme + "/redaura.png");

		}				
	}
	
	public void setDrawMore(boolean drawMore) {
		this.drawMore = drawMore;
	}
	
	public void setDrawAura(boolean drawAura) {
		this.drawAura = drawAura;
	}
	
	/**
	 * Resets the counts and overlaps but leaves iconHowmanyMore as the last isSame call set it.
	 */
	public void clearIcons(boolean recalculate) {
		for (int i = 0; i < iconHowmany.length; i++) {
			iconHowmany[i] = 0;
			iconHowmanySame[i] = 0;
		}
		if (recalculate == true)
			calculateTotalWidth();
	}
	
	/**
	 * Adds to the count rather than setting it. With recalculate false, the width and scale update
	 * is deferred, so a batch of changes can recalculate once.
	 */
	public void addIcon(int index, int howmany, boolean recalculate) {
		iconHowmany[index] += howmany;
		if (recalculate == true)
			calculateTotalWidth();
	}
	
	/**
	 * Width is each non-empty group plus one gap between groups, hence the start at -gap. For
	 * example, gap 20, icon 40 and counts 2 and 1 give -20 + (20 + 80) + (20 + 40) = 140. With no
	 * icons it stays at -gap. Against a widget width of 100, the scale becomes 100/140, about
	 * 0.71, around the center.
	 */
	public void calculateTotalWidth() {
		totalWidth = - gap;
		for (int i = 0; i < iconHowmany.length; i++) {
			if (iconHowmany[i] > 0) {
				totalWidth += gap;
				totalWidth += iconWidth * iconHowmany[i];
			}
		}		
		if (totalWidth > getWidth()) {
			setOrigin(Align.center);
			setScale(getWidth() / totalWidth);
		} else {
			setScale(1);
		}

	}

	/**
	 * Same measurement over the excess counts from isSame. It is meant for use with
	 * setDrawMore(true), so the scale matches what draw shows in that mode.
	 */
	public void calculateTotalWidthForMoreDraw() {
		totalWidth = - gap;
		for (int i = 0; i < iconHowmany.length; i++) {
			if (iconHowmanyMore[i] > 0) {
				totalWidth += gap;
				totalWidth += iconWidth * iconHowmanyMore[i];
			}
		}		
		if (totalWidth > getWidth()) {
			setOrigin(Align.center);
			setScale(getWidth() / totalWidth);
		} else {
			setScale(1);
		}

	}
	
	public float getTotalWidth() {
		return totalWidth;
	}
	/**
	 * Packs the counts of kinds 1 to 6 as decimal digits, with kind 1 highest: counts 2, 0, 1, 0,
	 * 0, 0 give 201000. A count above 9 carries into the neighboring digit, so setIcons restores
	 * the counts only when each is 0 to 9.
	 */
	public int convertIconsToNumber() {
		
		int number = 0;
		
		for (int i = 1; i <= NUMBER_OF_ICONS; i++) {
			number = number * 10 + iconHowmany[i];
		}
		
		return number;
	}
	
	public int getHowmanyIcons() {
		int total = 0;
		for (int i = 1; i <= NUMBER_OF_ICONS; i++) {
			total += iconHowmany[i];
		}		
		return total;
	}

	public int getHowmanyDifferentIcons() {
		int howmanyDifferentIcons = 0;
		for (int i = 1; i <= NUMBER_OF_ICONS; i++) {
			if (iconHowmany[i] > 0)
				howmanyDifferentIcons++;
		}		
		return howmanyDifferentIcons;
	}

	
	public int getIconHowmany(int icon) {
		return iconHowmany[icon];		
	}
	
	/**
	 * Includes slot 0 and returns 0 when all counts are zero.
	 */
	public int getMaxIconHowmany() {
		int max = 0;
		for (int i = 0;i < iconHowmany.length; i++) {
			if (iconHowmany[i] > max)
					max = iconHowmany[i];
		}
		return max;
	}
	public int getIconHowmanySame(int icon) {
		return iconHowmanySame[icon];		
	}
	
	/**
	 * Fills the overlap and excess arrays for every kind before comparing, so they are current
	 * even when the result is false. Call it before drawing with the aura or in more mode.
	 */
	public boolean isSame(Target target) {
		
		for (int i = 1; i <= NUMBER_OF_ICONS; i++) {
			iconHowmanySame[i] = Math.min(iconHowmany[i], target.getIconHowmany(i)); 
		}
		
		for (int i = 1; i <= NUMBER_OF_ICONS; i++) {
			iconHowmanyMore[i] = iconHowmany[i] > target.getIconHowmany(i) ? iconHowmany[i] - target.getIconHowmany(i) : 0;

		}
		
		for (int i = 1; i <= NUMBER_OF_ICONS; i++) {
			if (iconHowmany[i] != target.getIconHowmany(i))
				return false;
		}
		
		return true;
		
	}
	
	/**
	 * Inverse of convertIconsToNumber: it peels digits from the 100000 place down, so 201000 gives
	 * kind 1 two icons and kind 3 one. With recalculate true, the width is recomputed after each
	 * of the seven steps.
	 */
	public void setIcons(int number, boolean recalculate) {
		clearIcons(recalculate);
		addIcon(1, number / 100000, recalculate);
		number = number % 100000;
		addIcon(2, number / 10000, recalculate);
		number = number % 10000;
		addIcon(3, number / 1000, recalculate);
		number = number % 1000;	
		addIcon(4, number / 100, recalculate);
		number = number % 100;
		addIcon(5, number / 10, recalculate);
		addIcon(6, number % 10, recalculate);		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {

		validate();
	
		// Draw alpha is the smaller of the widget's and the parent's.
		float alpha = getColor().a;
		batch.setColor(1, 1, 1, alpha < parentAlpha ? alpha : parentAlpha);
		
		// Starts one scaled gap left of the row, because each group adds its gap before drawing.
		// The first icon therefore lands at the center minus half the scaled total width.
		float startX = getX() + getWidth() / 2 - (totalWidth / 2 + gap) * getScaleX();		
		float cx = startX;
		
		for (int i = 1; i < iconHowmany.length; i++) {
			if (drawMore == false) {
				if (iconHowmany[i] > 0) {
					cx += gap * getScaleX();

					for (int j = 0; j < iconHowmany[i]; j++) {
						// The aura goes behind the first iconHowmanySame icons of the group. It is
						// 1.5 times the icon size and shifted back a quarter icon, so it sits
						// centered on the icon.
						if (j < iconHowmanySame[i] && drawAura == true) {
							batch.draw(auraTexture, cx - iconWidth * 0.25f * getScaleX(), getY() - iconHeight * 0.25f * getScaleX(), iconWidth / 2, iconHeight / 2, iconWidth * 1.5f, 1.5f * iconHeight, getScaleX(), getScaleY(), getRotation(), 0, 0, 512, 512, false, false);						
						}
						
						// Icons are read from a 256-pixel source square, auras from a 512-pixel
						// one.
						batch.draw(icons[i - 1], cx, getY(), iconWidth / 2, iconHeight / 2, iconWidth, iconHeight, getScaleX(), getScaleY(), getRotation(), 0, 0, 256, 256, false, false);						
						cx += iconWidth * getScaleX();
											
					}
				}	
			} else {
				// More mode draws only each kind's excess over the compared Target. Each icon sits
				// on a red aura twice the icon size, shifted back half an icon.
				if (iconHowmanyMore[i] > 0) {
					cx += gap * getScaleX();		
					for (int j = 0; j < iconHowmanyMore[i]; j++) {
						
						batch.draw(redAuraTexture, cx - iconWidth / 2 * getScaleX(), getY() - iconHeight / 2  * getScaleX(), iconWidth / 2, iconHeight / 2, iconWidth * 2, iconHeight * 2, getScaleX(), getScaleY(), getRotation(), 0, 0, 512, 512, false, false);						
						
						batch.draw(icons[i - 1], cx, getY(), iconWidth / 2, iconHeight / 2, iconWidth, iconHeight, getScaleX(), getScaleY(), getRotation(), 0, 0, 256, 256, false, false);						
						cx += iconWidth * getScaleX();							
					}
				}				
			}
		}

	}
}
