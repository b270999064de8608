/*
 * Drives the ad wrapper activity under Robolectric and checks which activity it starts next or
 * whether it finishes. Each test launches the wrapper, waits for it to start the game activity,
 * then sets its flags or calls its menu or result callbacks. VservAdController's static showAt and
 * staticAdShown live for the whole JVM, so they are reset before every test. The ad request
 * answers off the main thread, so the helpers alternate idling the main looper with short sleeps.
 */
package com.gardabex.mine.mobi.vserv.android.appwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import com.gardabex.mine.MineAndroid;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** The ad wrapper launches the game, then runs its exit phase and options menu. */
@RunWith(RobolectricTestRunner.class)
public class VservAdManagerTest {

	@Before
	public void freshProcess() {
		// Without this reset a previous test's values would carry into the next launch.
		VservAdController.showAt = "start";
		VservAdController.staticAdShown = false;
	}

	/** Waits for the ad request's answer and returns the activity the wrapper started. */
	static Intent nextStarted(VservAdManager manager) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper first,
		// so callbacks posted by the ad request's answer run before the started-activity queue is
		// checked.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(manager).getNextStartedActivity();
			if (intent != null)
				return intent;
			Thread.sleep(10);
		}
		// Null tells the caller that no activity was started within the wait.
		return null;
	}

	/** Launches the wrapper as Android does and lets it start the game. */
	static ActivityController<VservAdManager> launched() throws InterruptedException {
		// setup() runs create, start and resume; the game is started later, once the ad request
		// has answered.
		ActivityController<VservAdManager> controller = Robolectric.buildActivity(VservAdManager.class).setup();
		Intent started = nextStarted(controller.get());
		assertNotNull(started);
		// The first activity the wrapper starts must be the game itself.
		assertEquals(MineAndroid.class.getName(), started.getComponent().getClassName());
		return controller;
	}

	static MenuItem menuItem(VservAdManager manager) {
		RoboMenu menu = new RoboMenu(manager);
		assertTrue(manager.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		return menu.getItem(0);
	}

	@Test
	public void launchStartsTheGame() throws Exception {
		VservAdManager manager = launched().get();
		assertTrue(manager.appActivityStarted);
		assertFalse(manager.isFinishing());
	}

	@Test
	public void resumingAfterTheGameRunsTheExitPhaseOnce() throws Exception {
		ActivityController<VservAdManager> controller = launched();
		// Pausing and resuming mimics coming back to the wrapper after the game. The loop then
		// waits up to about five seconds for the wrapper to finish.
		controller.pause().resume();
		for (int i = 0; i < 500 && !controller.get().isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(controller.get().runExitInstance);
		assertTrue(controller.get().isFinishing());
		assertTrue(controller.get().isAdActivityFinished);
		// Nothing further was started, so the exit phase ran once and did not relaunch the game.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void optionsMenuSkipsExitsAndCancels() throws Exception {
		VservAdManager manager = launched().get();

		// skip, shown during the start phase, starts the game
		manager.appActivityStarted = false;
		// With appActivityStarted cleared and showAt at start, the wrapper behaves as if still in
		// its start phase, so skip should launch the game.
		VservAdController.showAt = "start";
		manager.vservAdView.showSkipButton = true;
		MenuItem skip = menuItem(manager);
		// Group ids tell the buttons apart: 0 for cancel, 1 for skip and 2 for exit, as the
		// assertions in this test check.
		assertEquals(1, skip.getGroupId());
		assertTrue(skip.getTitle().toString().contains(manager.vservAdView.skipLabel));
		manager.onOptionsItemSelected(skip);
		assertFalse(manager.vservAdView.showSkipButton);
		assertEquals(MineAndroid.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

		// with no button to show the menu stays empty
		RoboMenu empty = new RoboMenu(manager);
		// The skip flag was cleared by the tap above and no other flag is set, so no item is
		// added.
		manager.onCreateOptionsMenu(empty);
		assertEquals(0, empty.size());

		// exit, shown during the exit phase, closes the wrapper
		manager.vservAdView.showExitButton = true;
		MenuItem exit = menuItem(manager);
		assertEquals(2, exit.getGroupId());
		manager.onOptionsItemSelected(exit);
		assertTrue(manager.isFinishing());

		// cancel closes the wrapper as well
		VservAdManager other = launched().get();
		// A second wrapper is launched because the first one is already finishing.
		other.vservAdView.showCancelButton = true;
		MenuItem cancel = menuItem(other);
		assertEquals(0, cancel.getGroupId());
		other.onOptionsItemSelected(cancel);
		assertTrue(other.isFinishing());
	}

	@Test
	public void activityResultsLoadTheAppOrRetryThePhase() throws Exception {
		// onActivityResult is protected, so it is reached through reflection.
		Method result = VservAdManager.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);

		VservAdManager retried = launched().get();
		retried.appActivityStarted = false;
		VservAdController.showAt = "start";
		// Result code 101 in the start phase first starts the game again; a second 101 on the same
		// wrapper finishes it instead of retrying.
		result.invoke(retried, 0, 101, null);
		assertEquals(MineAndroid.class.getName(), shadowOf(retried).getNextStartedActivity().getComponent().getClassName());
		result.invoke(retried, 0, 101, null);
		assertTrue(retried.isFinishing());

		VservAdManager loaded = launched().get();
		loaded.vservAdView.showExitButton = true;
		// Result code 100 clears the exit button and finishes the wrapper.
		result.invoke(loaded, 0, 100, null);
		assertFalse(loaded.vservAdView.showExitButton);
		assertTrue(loaded.isFinishing());
	}
}
