package com.gardabex.mine;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * The game's Android activity, started by the ad wrapper.
 */
public class MineAndroid extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing the activity lets Mine hand it back from getApp().
		initialize(new Mine(this));
	}
}
