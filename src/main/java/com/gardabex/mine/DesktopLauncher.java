package com.gardabex.mine;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Runs Mine on libGDX's desktop backend, in the 480x800 window the game is laid out for.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mine");
		// The tests tap window pixels laid out for this size, so changing it moves every tap.
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new Mine(), config);
	}
}
