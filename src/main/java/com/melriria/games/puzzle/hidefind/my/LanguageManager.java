package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.util.Properties;

/**
 * The game's texts, read once from the English strings file. characters holds every glyph the
 * fonts need: the printable ASCII characters (names, numbers, times) and every character of the
 * texts.
 */
public class LanguageManager {
	private static LanguageManager instance;

	public String characters;
	private final Properties strings = new Properties();

	private LanguageManager() {
		try {
			strings.load(Gdx.files.internal("lang/en.properties").reader("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		StringBuilder chars = new StringBuilder();
		for (char c = ' '; c <= '~'; c++) chars.append(c);
		for (Object value : strings.values()) {
			for (char c : value.toString().toCharArray()) {
				if (chars.indexOf(String.valueOf(c)) < 0) chars.append(c);
			}
		}
		characters = chars.toString();
	}

	public static LanguageManager getInstance() {
		if (instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}

	public String getString(String key) {
		return strings.getProperty(key, key);
	}

	public static String getStr(String key) {
		return getInstance().getString(key);
	}
}
