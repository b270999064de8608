/*
 * Stand-in for the ad SDK's ORMMA ad view: a WebView that shows an ad file.
 */
package com.gardabex.mine.mobi.vserv.org.ormma.view;

import android.app.Activity;
import android.webkit.WebView;

import com.gardabex.mine.mobi.vserv.android.appwrapper.VservAdController;
import com.gardabex.mine.mobi.vserv.android.appwrapper.VservAdManager;

public class OrmmaView extends WebView {
	public OrmmaView(Activity activity, VservAdController controller, VservAdManager manager) {
		super(activity);
		setWebChromeClient(new OrmmaChromeClient(this));
	}

	/** Loads the ad file, running the ready script once the page has loaded. */
	public void loadFile(String path, String readyScript) {
		setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (readyScript != null && readyScript.length() > 0)
					view.evaluateJavascript(readyScript, null);
			}
		});
		loadUrl("file://" + path);
	}
}
