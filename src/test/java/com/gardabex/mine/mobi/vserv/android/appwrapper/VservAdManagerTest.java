package com.gardabex.mine.mobi.vserv.android.appwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gardabex.mine.MineAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VservAdManagerTest {

	@Before
	public void freshProcess() {
		VservAdController.showAt = "start";
		VservAdController.staticAdShown = false;
	}

	/** Waits for the ad request's answer and returns the activity the wrapper started. */
	static Intent nextStarted(VservAdManager manager) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(manager).getNextStartedActivity();
			if (intent != null)
				return intent;
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void launchStartsTheGame() throws Exception {
		VservAdManager manager = Robolectric.buildActivity(VservAdManager.class).setup().get();
		Intent started = nextStarted(manager);
		assertNotNull(started);
		assertEquals(MineAndroid.class.getName(), started.getComponent().getClassName());
	}
}
