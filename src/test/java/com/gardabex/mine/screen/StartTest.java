/*
 * Starts the game in English and checks that the first screen is the logo and that the audio
 * object already holds three non-null effects and a music value, then polls until the main menu
 * appears.
 */
package com.gardabex.mine.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solnonia.game.engine.audio.GAudio;

import java.util.Locale;

import org.junit.Test;

/** The game starts with its sounds and music, shows the logo, then the main menu. */
public class StartTest {

	@Test
	public void logoThenMainMenuWithSoundsLoaded() throws Exception {
		Game.start(Locale.ENGLISH);
		assertTrue(Game.screen() instanceof LogoScreen);
		Object[] effects = (Object[]) Game.field(GAudio.getAudio(), "iEffects");
		assertEquals(3, effects.length);
		for (Object effect : effects)
			assertNotNull(effect);
		assertNotNull(Game.field(GAudio.getAudio(), "iMusic"));

		// Waits at most 20 seconds, checking every 100 ms; if the deadline passes first, the final
		// assert fails.
		long end = System.currentTimeMillis() + 20000;
		while (!(Game.screen() instanceof MainScreen) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(Game.screen() instanceof MainScreen);
	}
}
