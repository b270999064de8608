/*
 * Stand-in for the support library's FragmentActivity that the ad wrapper was built on: a plain
 * Activity whose action bar and options menu calls hand on to the platform's.
 */
package com.gardabex.mine.mobi.vserv.android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;

import com.gardabex.mine.mobi.vserv.android.support.v4.view.Menu;
import com.gardabex.mine.mobi.vserv.android.support.v4.view.MenuItem;

public class FragmentActivity extends Activity {

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	public boolean requestWindowFeature(long featureId) {
		return getWindow().requestFeature((int) featureId);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public final boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(new Menu(menu));
	}

	@Override
	public final boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(new MenuItem(item));
	}
}
