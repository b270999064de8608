/*
 * Opens the exit pop with BACK, then taps its child 1 with a security manager installed whose
 * checkExit throws. The game's exit call then comes back as an exception on the test thread
 * instead of ending the JVM.
 */
package com.gardabex.mine.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Input.Keys;
import com.solnonia.game.engine.ui.AGUIObject;

import java.security.Permission;
import java.util.Locale;

import org.junit.Test;

/** Yes in the exit pop quits the game. */
public class ExitTest {

	/**
	 * Game.run rethrows this unchecked exception from the game thread as itself, carrying the exit
	 * status.
	 */
	static class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void yesQuits() throws Exception {
		MainScreen menu = Game.startAtMenu(Locale.ENGLISH);
		Game.key(Keys.BACK);
		System.setSecurityManager(new SecurityManager() {
			// All other permissions pass, so only exit is intercepted.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		try {
			Game.tap((AGUIObject) menu.exitPop.getObject(1), menu.exitPop.getX(), menu.exitPop.getY());
			fail("the game did not quit");
		} catch (ExitCalled exit) {
			assertEquals(0, exit.status);
		} finally {
			// Removed in finally, so later code in the JVM can exit normally.
			System.setSecurityManager(null);
		}
	}
}
