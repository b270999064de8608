package com.gardabex.mine.screen;

import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;

/** Tests that play the English game from the main menu, each with no saved progress. */
public abstract class EnglishGame {

	@BeforeClass
	public static void start() throws Exception {
		// The game starts only once per JVM, so whichever test class starts it first fixes the
		// language.
		Game.startAtMenu(Locale.ENGLISH);
	}

	@Before
	public void noProgress() {
		// Clearing and flushing before each test keeps one test's progress out of the next.
		Game.prefs().clear();
		Game.prefs().flush();
	}
}
