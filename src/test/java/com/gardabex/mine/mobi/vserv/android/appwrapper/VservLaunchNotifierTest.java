/*
 * Seeds the notifier's shared preferences with a referrer, creates the notifier activity and reads
 * its private launchUrl by reflection. The file name is the app label plus _notifier. The
 * assertions show the referrer's last underscore part, t42, becoming trackerid, and the part
 * between utm_ and that last part, ab_cd_ef, becoming vserv. The test then waits for the activity
 * to finish by itself, with the install flag still false and nothing started.
 */
package com.gardabex.mine.mobi.vserv.android.appwrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch notifier builds its first-launch query, tries the wrapper's URL and finishes. */
@RunWith(RobolectricTestRunner.class)
public class VservLaunchNotifierTest {

	@Test
	public void buildsTheQueryFromTheReferrerAndFinishes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// The file name depends on the label Android resolves for the app, so the test reads the
		// label the same way.
		String label = (String) pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).loadLabel(pm);
		app.getSharedPreferences(label + "_notifier", 0).edit().putString("referrer", "utm_ab_cd_ef_t42").commit();

		VservLaunchNotifier notifier = Robolectric.buildActivity(VservLaunchNotifier.class).create().get();
		Field url = VservLaunchNotifier.class.getDeclaredField("launchUrl");
		url.setAccessible(true);
		String launchUrl = (String) url.get(notifier);
		assertTrue(launchUrl, launchUrl.startsWith("[firstLaunchUrl]&trackerid=t42&vserv=ab_cd_ef&install=0"));
		assertTrue(launchUrl, launchUrl.contains("&mn="));

		// Up to 200 waits of 10 ms, about two seconds, for the URL attempt to end and the activity
		// to finish.
		for (int i = 0; i < 200 && !notifier.isFinishing(); i++)
			Thread.sleep(10);
		assertTrue(notifier.isFinishing());
		assertFalse(VservLaunchNotifier.settingsForNotifier.getBoolean("install", false));
		org.junit.Assert.assertNull(shadowOf(notifier).getNextStartedActivity());
	}
}
