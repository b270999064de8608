/*
 * Stand-in for the ad SDK's launcher activity: it hands on to the ad wrapper and closes.
 */
package com.gardabex.mine.mobi.vserv.android.appwrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VservAppWrapperLauncherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, VservAdManager.class));
		finish();
	}
}
