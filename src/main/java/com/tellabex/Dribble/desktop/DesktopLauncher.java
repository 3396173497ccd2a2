package com.tellabex.Dribble.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.tellabex.Game.DribbleGame;
import com.tellabex.Game.LogAnalyticsHandler;

/**
 * Starts the game in a desktop window. Flags: -debugMode opens every world and level without
 * saving; -loadLevel followed by an absolute path opens that level file directly.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		DribbleGame.args = args;
		DribbleGame.analyticsHandler = new LogAnalyticsHandler();

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Dribble");
		config.setWindowedMode(800, 480);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new DribbleGame(), config);
	}
}
