/*
 * Stand-in for the ad SDK's controller, for an ad server that has no ad to show: it makes no
 * network call and shows no ad. Each phase shows the waiting panel, the ad request finds nothing,
 * and the wrapper moves on: the start phase starts the game, the exit phase closes the wrapper.
 */
package com.gardabex.mine.mobi.vserv.android.appwrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gardabex.mine.MineAndroid;
import com.gardabex.mine.mobi.vserv.org.ormma.view.OrmmaView;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Scanner;

public class VservAdController {
	public static String showAt = "start";
	public static boolean vservAdManagerActivityForced = false;
	public static boolean staticAdShown = false;
	public static boolean snsPageLoaded = false;
	public static boolean closeVservActivity = false;
	public static boolean sns = false;
	public static String snsPosition = "1";
	public static Context vservContext;
	public static Hashtable<String, String> cache = new Hashtable<String, String>();

	public final Context context;
	public final VservAdManager activity;
	public Bundle vservConfigBundle;
	public int updateCode = -1;
	public boolean startThread, adLoaded, connectionTimedOut, enableWaitingScreen;
	public boolean adRequested, requestThreadStarted, staticAdThreadStarted, refreshRequested, refreshStarted;
	public boolean showSkipButton, showExitButton, showCancelButton;
	public String skipLabel = "Skip", exitLabel = "Exit", cancelLabel = "Cancel";
	public String dialogMessage, positiveButtonText = "Retry", negativeButtonText = "Exit";
	public ProgressBar progressBar;
	public LinearLayout adPanel;
	public OrmmaView adComponentView;
	public String adFilePath, adContent;
	public Object jsInterface = new Object();

	public VservAdController(Context context, VservAdManager activity) {
		this.context = context;
		this.activity = activity;
		vservContext = context;
	}

	/** Starts the current phase: the game has not started yet, or it has and this is the exit. */
	public void invokeApplication() {
		showAt = activity.appActivityStarted ? "end" : "start";
		startThread = true;
		adRequested = true;
		fetchConfig();
		showWaitingScreen();
	}

	/** The server's configuration: no ad at either phase. */
	public void fetchConfig() {
		vservConfigBundle = new Bundle();
		vservConfigBundle.putString("viewMandatory", "false");
		for (String phase : new String[] { "start", "end" }) {
			vservConfigBundle.putString("showAds_" + phase, "false");
			vservConfigBundle.putString("staticAdPosition_" + phase, "0");
		}
	}

	public void showWaitingScreen() {
		updateCode = 0;
		activity.runOnUiThread(new AdViewUpdater(this));
	}

	public void spawnDataFetchThreadFromManager() {
		startThread = true;
		new WorkerThread().start();
	}

	/** Leaves the ad: the start phase starts the game, the exit phase closes the wrapper. */
	public void loadMainApp(int code, boolean finishing) {
		startThread = false;
		if (showAt.equals("end")) {
			if (!activity.isAdActivityFinished)
				activity.finish();
		} else if (!activity.appActivityStarted) {
			staticAdShown = false;
			activity.startActivity(new Intent(context, MineAndroid.class));
			activity.appActivityStarted = true;
			showAt = "end";
		}
	}

	public void showViewMandatory() {
		dialogMessage = activity.mustSeeAdMsg;
		updateCode = 7;
		activity.runOnUiThread(new AdViewUpdater(this));
	}

	/** No static ad ships with the wrapper. */
	public void showStaticAd() {
		loadMainApp(104, false);
	}

	/** No exit ad to cache. */
	public void cacheExitAd() {
	}

	public void loadCacheAd() {
		loadMainApp(105, false);
	}

	public void loadSns() {
		loadMainApp(106, false);
	}

	public void clearAdPanel() {
		if (adPanel != null)
			adPanel.removeAllViews();
	}

	public String createAdFile(String content, String name) {
		File file = new File(context.getFilesDir(), name);
		try (FileWriter out = new FileWriter(file)) {
			out.write(content == null ? "" : content);
		} catch (Exception ex) {
		}
		return file.getAbsolutePath();
	}

	public String loadTextResource(String name) {
		try (InputStream in = context.getAssets().open(name); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		} catch (Exception ex) {
			return "";
		}
	}

	/** The ad request: the server answers with no ad, so the wrapper moves on. */
	public class WorkerThread extends Thread {
		@Override
		public void run() {
			adLoaded = false;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (startThread)
						loadMainApp(100, false);
				}
			});
		}
	}
}
