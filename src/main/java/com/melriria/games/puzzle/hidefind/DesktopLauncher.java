package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.melriria.games.puzzle.hidefind.my.Generic;

/**
 * The desktop start, run with the assets folder as working directory. The game server's address
 * comes from the system property hidefind.server or the environment variable HIDEFIND_SERVER,
 * else the stand-in on this machine.
 */
public class DesktopLauncher {
	public static final String LOCAL_SERVER = "http://localhost:8642/hidefind/actions.aspx";

	public static void main(String[] args) {
		new Lwjgl3Application(createGame(), config());
	}

	public static Puzzle createGame() {
		String server = System.getProperty("hidefind.server", System.getenv("HIDEFIND_SERVER"));
		Generic.webSite = (server != null) ? server : LOCAL_SERVER;
		return new Puzzle(new DesktopPlatformController());
	}

	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Hide & Find");
		config.setWindowedMode(540, 960);
		return config;
	}
}
