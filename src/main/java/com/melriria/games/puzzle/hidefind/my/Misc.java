package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;

import java.util.HashMap;

/**
 * Small helpers. EncodeID/DecodeID are the id format of the pref files, games.dat and the server
 * parameters: letters a..z only, so no ";", "//" or "--" can appear, with a check letter last.
 */
public class Misc {
	private static final int ID_KEY = 0x5A3C96E1;
	/**
	 * Command code of a log entry sent to the server.
	 */
	public static final int LOG_COMMAND = 1400;

	public static String EncodeID(int value) {
		long rest = (value ^ ID_KEY) & 0xFFFFFFFFL;
		int sum = 0;
		String result = "";
		do {
			int digit = (int) (rest % 26);
			sum += digit;
			result = (char) ('a' + digit) + result;
			rest /= 26;
		} while (rest > 0);
		return result + (char) ('a' + sum % 26);
	}

	/**
	 * Gives -1 for anything EncodeID did not make.
	 */
	public static int DecodeID(String code) {
		if (code == null || code.length() < 2 || code.length() > 8) return -1;
		long value = 0;
		int sum = 0;
		for (int i = 0; i < code.length() - 1; i++) {
			int digit = code.charAt(i) - 'a';
			if (digit < 0 || digit > 25) return -1;
			sum += digit;
			value = value * 26 + digit;
		}
		if (value > 0xFFFFFFFFL || code.charAt(code.length() - 1) != 'a' + sum % 26) return -1;
		return (int) value ^ ID_KEY;
	}

	/**
	 * Deterministic key for a pref id: 16 hex digits of its FNV-1a hash.
	 */
	public static String encodeString(String text) {
		long hash = 0xcbf29ce484222325L;
		for (int i = 0; i < text.length(); i++) {
			hash = (hash ^ text.charAt(i)) * 0x100000001b3L;
		}
		return String.format("%016x", hash);
	}

	public static int GetCurrentMinute() {
		return (int) (System.currentTimeMillis() / 60000);
	}

	public static void LogToServer(String type, String value) {
		HashMap<String, String> params = new HashMap<>();
		params.put("p1", EncodeID(LOG_COMMAND));
		params.put("p2", EncodeID(PrefManager.getUserID()));
		params.put("p3", type);
		params.put("p4", value);
		NetCaller.call(new NetInfo(Generic.webSite, params, 30.0F) {
			public void onSuccess(Net.HttpResponse httpResponse) {
			}
			public void onFail() {
			}
			public void onTimeout() {
			}
		});
	}

	public static BitmapFont generateFont(int size) {
		return generateFont(size, LanguageManager.getStr("fontFile"));
	}

	public static BitmapFont generateFont(int size, String fontFile) {
		// Keeps every glyph on one page: libGDX 1.11 can give a glyph packed into an earlier page
		// the last page's number, and such a glyph is not drawn.
		FreeTypeFontGenerator.setMaxTextureSize(2048);
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + fontFile));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		parameter.characters = LanguageManager.getInstance().characters;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}

	/**
	 * Both ends are included.
	 */
	public static int getRandomBetween(int min, int max) {
		return MathUtils.random(min, max);
	}

	public static float getTextureRatio(Texture texture) {
		return texture.getWidth() / (float) texture.getHeight();
	}

	/**
	 * Gives -1 for text that is not a whole number.
	 */
	public static int parseString(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
