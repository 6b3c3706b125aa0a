/*
 * Holds the game's shared fonts and textures in static fields, so screens use them without loading
 * their own. load creates the two fonts at size 128 through Misc.generateFont and the common
 * textures from the internal assets. It must run before those fields are read. Because textures
 * are GPU resources, it must also run on the rendering thread with a live graphics context.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Generic {

	public static final int CURRENT_VERSION = 1;
	
	/**
	 * Builds mipmaps and uses them for minifying; magnifying is linear, as mipmaps only serve
	 * minifying.
	 */
	public static Texture getTexture(String file) {
		Texture texture = new Texture(Gdx.files.internal(file), true);
		texture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
		return texture;
	}
	
	/**
	 * Reads from the app's local storage rather than the bundled assets. It builds mipmaps but
	 * leaves the default filters in place.
	 */
	public static Texture getTextureLocal(String file) {
		Texture texture = new Texture(Gdx.files.local(file), true);
		return texture;
	}	
	
	public static BitmapFont font_abaku;
	public static BitmapFont font_bold;
	public static String webSite = "http://games.example/hidefind/actions.aspx";
	
	public static Texture emptyTexture;
	public static Texture blackTexture;
	public static Texture circleTexture;
	public static Texture redTexture;
	public static Texture boxTexture;
	public static Texture keyboardTexture;
	public static Texture checkTexture;
	public static Texture whiteButtonTexture;
	public static Texture waitTexture;
	public static Texture tickTexture;
	public static Texture cancelTexture;
	public static Texture splashScreenTexture;	
	
	public static Texture diamondTexture;
	
	public static void load() {
		font_abaku = Misc.generateFont(128, "ubuntum.ttf");
		font_bold = Misc.generateFont(128, "titanone.otf");
		emptyTexture = new Texture("common/empty.png");
		blackTexture = new Texture("common/black.png");
		circleTexture = new Texture("common/circle.png");
		redTexture = new Texture("common/redbutton.png");		
		boxTexture = new Texture("common/box_blue.png");	
		keyboardTexture = new Texture("common/keyboard.png");
		checkTexture = new Texture("common/buttonwithcheck.png");
		whiteButtonTexture = new Texture("common/buttonwhite.png");
		waitTexture = new Texture("common/wait.png");
		
		// The only texture that load creates with mipmapped filtering.
		diamondTexture = Generic.getTexture("textures/diamond.png");
		
	}

}
