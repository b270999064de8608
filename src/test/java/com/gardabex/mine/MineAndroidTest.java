/*
 * Starts the game's activity under Robolectric, with the libGDX Android backend instrumented and
 * its GL check shadowed. It then checks that the activity became libGDX's current application and
 * runs a Mine built with that activity.
 */
package com.gardabex.mine;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game's activity makes a Mine with itself and starts libGDX with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MineAndroidTest {

	@Test
	public void createsMineWithItself() {
		// setup() drives create, start and resume, so onCreate has already called initialize by
		// the time get() returns.
		MineAndroid activity = Robolectric.buildActivity(MineAndroid.class).setup().get();
		assertSame(activity, Gdx.app);
		assertTrue(activity.getApplicationListener() instanceof Mine);
		assertSame(activity, ((Mine) activity.getApplicationListener()).getApp());
	}
}
