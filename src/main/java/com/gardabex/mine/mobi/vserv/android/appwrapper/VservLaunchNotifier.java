/*
 * Runs at app launch to report the launch to a remote URL and then to hand off to the app's own
 * launcher activity. onCreate opens a preferences file named after the app label plus "_notifier",
 * then builds a query string from the saved referrer, the saved install flag, the Android ID, the
 * device model, the WebView user agent and the app label. onCreate also starts a worker thread
 * whose loop finishes the activity, optionally starts the launcher activity, and sends a single
 * GET request. An HTTP 200 response stores install=true, so later launches report install=1.
 */
package com.gardabex.mine.mobi.vserv.android.appwrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class VservLaunchNotifier extends Activity implements Runnable {

	/**
	 * Set in onCreate; buildQueryString and requestInstallUrl read it and fail if it is still
	 * null.
	 */
	public static SharedPreferences settingsForNotifier;
	private final String logTag = "MyNotifierLog";

	private boolean running = false;
	private final int loopIntervalMs = 80;
	private long loopStartTime, loopEndTime, loopElapsed;
	private Thread workerThread;

	/**
	 * Set once in onCreate and cleared after the first request, so each creation sends at most one
	 * request.
	 */
	private boolean launchPending = false;
	private String launchUrl = "";

	/**
	 * The launcher activity is started only when this value, trimmed, equals "true" ignoring case.
	 */
	public String launchActivity = "[launchActivity]";

	private Context baseContext;

	private String referrer;
	
	//
	// Lifecycle Events
	//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.baseContext = this.getBaseContext();
		try {
			PackageManager pm = this.getApplicationContext().getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(this.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			String applicationName = (String) ai.loadLabel(pm);
			// Mode 0 is MODE_PRIVATE.
			VservLaunchNotifier.settingsForNotifier = getSharedPreferences(applicationName+"_notifier", 0);
			
			this.running = true;

			this.launchUrl = "[firstLaunchUrl]";
			// Each parameter is appended with a leading "&".
			this.launchUrl += this.buildQueryString();
			this.launchPending = true;

			this.workerThread = new Thread(this);
			this.workerThread.start();
		} catch (Exception e) {
			// Any setup failure finishes the activity at once without sending a request.
			this.finishAndLaunchActivity(2);
		}
	}

	private String buildQueryString(){
		String qs = "";
		referrer = settingsForNotifier.getString("referrer", null);
		try {
			if(referrer != null){
				// Example: "a_b_c_d_e" gives trackerid=e and vserv=b_c_d. With "a_b", the index
				// errors are caught and the literals TRACKERID and VSERV are sent instead.
				String [] referrerParams = referrer.split("_");
				String trackerId=null, vserv=null;
				try {
					trackerId = referrerParams[4];
				} catch (Exception exTIDPV) {
					// do nothing
				}
				try {
					vserv = referrerParams[1]+"_"+referrerParams[2]+"_"+referrerParams[3];
				} catch (Exception exVSPV) {
					// do nothing
				}
				if(trackerId != null && !trackerId.equals("")){
					qs = qs + "&trackerid=" + URLEncoder.encode(trackerId,"UTF-8");
				}else{
					qs = qs + "&trackerid="+"TRACKERID";
				}

				if(vserv != null && vserv != ""){
					qs = qs + "&vserv=" + URLEncoder.encode(vserv,"UTF-8");
				}else{
					qs = qs + "&vserv="+"VSERV";
				}
			}
			// The install flag stays false until requestInstallUrl has seen a 200 response.
			boolean install = settingsForNotifier.getBoolean("install", false);
			if(install){
				qs = qs + "&install=1";
			}else{
				qs = qs + "&install=0";
			}

		} catch (Exception exRefRaw) {
			// If encoding fails here, the string built so far is returned without any device
			// fields.
			return qs;
		}

		// Each device field has its own try block, so one failure drops only that field.
		try {
			String androidId = Settings.Secure.getString(baseContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(androidId != null){
				qs = qs + "&aid="+URLEncoder.encode(androidId,"UTF-8");
			}
		} catch (Exception exId) {
			// do nothing
		}

		try {
			String m = Build.MODEL;
			if(m != null){
				qs = qs + "&m="+URLEncoder.encode(m,"UTF-8");
			}
		} catch (Exception exId) {
			// do nothing
		}

		try {
			// A throwaway WebView is created only to read its default user agent, then destroyed.
			WebView wv = new WebView(baseContext);
			String ua = wv.getSettings().getUserAgentString();
			wv.destroy();
			if(ua != null){
				qs = qs + "&ua="+URLEncoder.encode(ua,"UTF-8");
			}
		} catch (Exception exId) {
			// do nothing
		}

		try {
			PackageManager pm = baseContext.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(baseContext.getPackageName(), PackageManager.GET_META_DATA);
			String mn = (String) ai.loadLabel(pm);
			if(mn != null){
				qs = qs + "&mn="+URLEncoder.encode(mn,"UTF-8");
			}
		} catch (Exception exId) {
			// do nothing
		}

		return qs;
	}

	public void run() {
		try {
			while(this.running){
				this.loopStartTime = System.currentTimeMillis();

				if(this.launchPending){
					// finish sets running to false, so the loop exits after this pass; the request
					// still runs first, off the main thread.
					this.finishAndLaunchActivity(3);
					this.requestInstallUrl(this.launchUrl);
					this.launchPending = false;
				}
				// Deferred Loop Wait Handling
				this.loopEndTime = System.currentTimeMillis();
				this.loopElapsed = this.loopEndTime - this.loopStartTime;
				// The rest of each 80 ms period is slept away; for example, a pass that takes 30
				// ms sleeps 50 ms.
				if(this.loopElapsed < this.loopIntervalMs){
					Thread.sleep(this.loopIntervalMs - this.loopElapsed);
				}else{
					Thread.yield();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clearing running here is what stops the worker loop.
	 */
	public void finish() {
		super.finish();
		this.running = false;
	}

	//
	// Control Methods
	//

	private void finishAndLaunchActivity(int flag){
		this.finish();
		if(this.launchActivity.trim().equalsIgnoreCase("true")){
			Intent i = new Intent(this, VservAppWrapperLauncherActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Returns null; the only lasting effect is the saved install flag.
	 */
	private InputStream requestInstallUrl(String url){
		InputStream is = null;
		try{
			URL myURL = new URL(url);
			URLConnection urlConn = myURL.openConnection();
			// A non-HTTP URL throws, the exception is caught, and nothing is saved.
			if ( !(urlConn instanceof HttpURLConnection)) {
				throw new IOException ("Not an HTTP connection");
			}
			HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			httpConn.setAllowUserInteraction(false);
			// Redirects are followed, so the code checked below is the final response's.
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			int responseCode=httpConn.getResponseCode();
			httpConn.disconnect();
			// Any other response leaves the flag unchanged, so the next launch sends install=0
			// again.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				SharedPreferences.Editor edit = settingsForNotifier.edit();
				edit.putBoolean("install", true);
				edit.commit();
			}
		}catch(Exception e){
			//dont do anything
		}
		return is;
	}

}
