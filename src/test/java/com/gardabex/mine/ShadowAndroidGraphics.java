package com.gardabex.mine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the device's OpenGL ES check, which Robolectric's host has no EGL for. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		// Reporting GL20 support lets initialize get past the check on the test host.
		return true;
	}
}
