/*
 * Applies one user-interface change to the ad screen, chosen by the controller's updateCode when
 * the runnable runs. Because it creates and changes views, Android requires it to run on the UI
 * thread. Code 0 shows a loading spinner and starts worker threads, code 4 builds and loads the ad
 * web view, and code 6 clears it. Codes 2, 3 and 5 set menu-button flags, and code 7 shows a
 * blocking dialog. The controller is shared state: it supplies the code and flags, and it receives
 * the views created here. Any exception thrown by a branch is swallowed, so a failed update leaves
 * the screen as it was.
 */
package com.gardabex.mine.mobi.vserv.android.appwrapper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gardabex.mine.mobi.vserv.org.ormma.view.OrmmaView;

class AdViewUpdater implements Runnable {
	/**
	 * The controller is the only channel in both directions: this class reads updateCode and the
	 * request flags from it and writes the progress bar, panel and ad view back into it.
	 */
	final VservAdController adController;

	AdViewUpdater(VservAdController ac) {
		adController = ac;
	}

	public void run() {
		try {
			// Code 0 builds a fresh centered panel each time, and its spinner replaces any
			// previous progressBar reference.
			if (adController.updateCode == 0) {
				// 
				// Display initialise/reset of view
				//
				LinearLayout adPanelPP = new LinearLayout(adController.context);
				adPanelPP.setOrientation(LinearLayout.VERTICAL);
				adPanelPP.setGravity(Gravity.CENTER);

				adController.progressBar = new ProgressBar(adController.context, null, android.R.attr.progressBarStyle);	    			
				adController.progressBar.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams pBarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				adController.progressBar.setLayoutParams(pBarLayoutParams);
				adPanelPP.addView(adController.progressBar);

				// The spinner panel also replaces the content when no ad was requested or when an
				// exit instance is running; otherwise the spinner is created but never attached.
				if(!adController.activity.appActivityStarted || !adController.adRequested || adController.activity.runExitInstance){
					// add progress bar only when app activity has not started
					try{
						adController.activity.setContentView(adPanelPP);
					}catch(Exception exl){
					}	    				
				}

				// The started flags keep a repeated code-0 update from launching a second worker
				// for the same job; refresh has no such guard, so each code-0 run with
				// refreshRequested set starts another worker.
				if(VservAdController.staticAdShown && !adController.staticAdThreadStarted){	    				
					adController.staticAdThreadStarted = true;
					adController.new WorkerThread().start();
				}
				if(adController.adRequested && !adController.requestThreadStarted){
					adController.requestThreadStarted = true;
					adController.new WorkerThread().start();
				}
				if(adController.refreshRequested){
					adController.refreshStarted = true;
					adController.new WorkerThread().start();
				}	    				
			}else if (adController.updateCode == 1) { 
				// 
				// Hide progress bar
				//
				adController.progressBar.setVisibility(View.INVISIBLE);
			}
			else if (adController.updateCode == 6) {
				adController.activity.invalidateOptionsMenu();
				if(adController.adComponentView != null){
					adController.adComponentView.clearView();
				}
				// The null checks let code 6 run before code 0 or code 4 has created these views.
				if(adController.progressBar != null) { 
					if(adController.progressBar.getVisibility() == View.VISIBLE){
						adController.progressBar.setVisibility(View.INVISIBLE);
					}
				}
				if(adController.adPanel != null) {
					adController.adPanel.removeAllViews();
				}
			}
			else if (adController.updateCode == 4) {
				// Code 4 discards the old panel before building a new one.
				adController.clearAdPanel();

				adController.adPanel = new LinearLayout(adController.context);
				LinearLayout.LayoutParams mainlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				adController.adPanel.setLayoutParams(mainlayoutParams);
				adController.adPanel.setOrientation(LinearLayout.VERTICAL);	    				

				// showAt "start" writes startAd.html and any other value writes endAd.html; when
				// staticAdShown is true no file is written and the previous adFilePath is loaded.
				if(VservAdController.showAt.equals("start")){
					if(!VservAdController.staticAdShown){
						adController.adFilePath = adController.createAdFile(adController.adContent, "startAd.html");
					}	    					
				}
				else{
					if(!VservAdController.staticAdShown){
						adController.adFilePath = adController.createAdFile(adController.adContent, "endAd.html");
					}	    					
				}
				adController.adComponentView = new OrmmaView(adController.activity, adController, adController.activity);
				LinearLayout.LayoutParams adComponentViewlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				// A 20-pixel top margin is applied unless snsPageLoaded is set.
				if(VservAdController.snsPageLoaded){
					adComponentViewlayoutParams.setMargins(0, 0, 0, 0);	
				}else{
					adComponentViewlayoutParams.setMargins(0, 20, 0, 0); 
				}
				adController.adComponentView.setLayoutParams(adComponentViewlayoutParams);
				adController.adComponentView.requestFocus();
				adController.adComponentView.getSettings().setPluginsEnabled(false);
				adController.adComponentView.getSettings().setJavaScriptEnabled(true);
				// Below API 17 the ad's script could reach every public method of the bridge.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					adController.adComponentView.addJavascriptInterface(adController.jsInterface, "VservAdControllerInterface"); 
				// The ad file is loaded together with the text of the vserv_ormmaReady.txt
				// resource.
				adController.adComponentView.loadFile(adController.adFilePath, adController.loadTextResource("vserv_ormmaReady.txt"));

				if(adController.progressBar != null && adController.progressBar.getVisibility() == View.VISIBLE) { 
					adController.progressBar.setVisibility(View.INVISIBLE);
				}
				adController.adPanel.addView(adController.adComponentView);
				// The ad panel replaces the activity's whole content view.
				adController.activity.setContentView(adController.adPanel);
			}
			else if (adController.updateCode == 5) {
				// Code 5 sets the skip button for "start" and the exit button for "end"; for any
				// other value it sets neither, but the menu is still rebuilt.
				if(VservAdController.showAt.equals("start")){
					adController.showSkipButton = true;
				}else if(VservAdController.showAt.equals("end")){
					adController.showExitButton = true;
				}
				adController.activity.invalidateOptionsMenu();
			}
			else if (adController.updateCode == 2) {
				// Codes 2 and 3 show and hide the cancel button; invalidateOptionsMenu makes the
				// menu rebuild so the flag takes effect.
				adController.showCancelButton = true;
				adController.activity.invalidateOptionsMenu();
			}
			else if (adController.updateCode == 3) {
				adController.showCancelButton = false;
				adController.activity.invalidateOptionsMenu();
			}
			else if(adController.updateCode == 7){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(adController.activity);
				// set dialog message
				alertDialogBuilder.setMessage(adController.dialogMessage);
				// A non-cancelable dialog forces the user to choose one of the two buttons.
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton(adController.positiveButtonText,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						//wait for ads to land
						adController.enableWaitingScreen = true;
						// Accepting keeps the user waiting: a worker runs with the waiting screen
						// enabled and the configuration is fetched again.
						adController.new WorkerThread().start();
						adController.fetchConfig(); 
					}
				});

				alertDialogBuilder.setNegativeButton(adController.negativeButtonText,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Declining removes this app's cached entry, if any, before closing, so
						// the next launch does not reuse it.
						if(adController.vservConfigBundle.containsKey("appId")){
							if(VservAdController.cache.containsKey(adController.vservConfigBundle.get("appId").toString())){
								VservAdController.cache.remove(adController.vservConfigBundle.get("appId").toString());
							}
						}
						// if this button is clicked, close
						// current activity
						adController.activity.finish();
					}
				});
				// create alert dialog
				alertDialogBuilder.show();
				// -1 matches no branch, so running this runnable again does nothing until the
				// controller sets a new code.
				adController.updateCode = -1;
			}
		}catch(Exception ex){
		}
	}
}
