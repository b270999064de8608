/*
 * Stand-in for the Google Analytics tracker: page views are queued during a session and dropped on
 * dispatch, since there is no analytics service to send them to.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;
	private final List<String> pending = new ArrayList<String>();
	private String account;

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		account = accountId;
	}

	public void trackPageView(String page) {
		if (account != null)
			pending.add(page);
	}

	public boolean dispatch() {
		boolean sent = !pending.isEmpty();
		pending.clear();
		return sent;
	}

	public void stopSession() {
		account = null;
	}
}
