/*
 * Sits in front of the game activity and decides, on each create and resume, whether to show a
 * start ad, launch the game, or run the exit ad before finishing. onCreate resets the flags in
 * initAdState, which may exclude ads by network operator, start analytics or the launch notifier,
 * and call createAdView for the start ad. onResume resolves the phase in handleAdOnResume, and
 * every finish() goes on to handleAdOnFinish, which hands control to the controller's loadMainApp.
 * Phase and ad state are shared with VservAdController through its static fields, and per-app
 * SharedPreferences counters skip ads for a set number of runs.
 */
package com.gardabex.mine.mobi.vserv.android.appwrapper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.gardabex.mine.mobi.vserv.android.support.v4.app.FragmentActivity;
import com.gardabex.mine.mobi.vserv.android.support.v4.view.Menu;
import com.gardabex.mine.mobi.vserv.android.support.v4.view.MenuItem;

public class VservAdManager extends FragmentActivity implements VservConstants {

	private Bundle adConfigBundle;
	public VservAdController vservAdView;
	private String appLabel;
	public boolean wrapAd;
	public boolean wrapFirstLaunchNotifer;
	public boolean runExitInstance;
	public boolean showAdOnlyAtExit;
	public boolean wrapStaticAdForStart;
	public boolean wrapStaticAdForEnd;
	public boolean showAdOnlyAtStart;
	public int minimumSessionTimeInSeconds=1;
	public String mustSeeAdMsg="You must see ad to use this app";
	/**
	 * These six settings drive updateAdStopState: the named preferences file is read at both keys,
	 * valueType selects the getter and comparison against expectedValue, and resetWhenMissing
	 * "true" clears a stop flag when its key is absent.
	 */
	private String prefsName="showAds";
	private String preAdKey="stopPreAd";
	private String postAdKey="stopPostAd";
	private String valueType="boolean";
	private String expectedValue="true";
	private String resetWhenMissing="true";
	/**
	 * Comma-separated operator code prefixes; any value containing '<' makes initAdState skip the
	 * exclusion check entirely.
	 */
	private String mccExclusionList="<mccExclusionList>";
	/**
	 * Results of updateAdStopState; they only matter while blockAds is set.
	 */
	private Boolean preAdStopped=false;
	private Boolean postAdStopped=false;
	/**
	 * Number of runs that still skip the start or exit ad; a value stored in preferences under the
	 * app label overrides these fields.
	 */
	public int startAfterCountForStart;
	public int startAfterCountForEnd;
	public boolean appActivityStarted=false;
	public boolean callSystemExit=false;
	public boolean callKillProcess=false;
	public boolean blockAds=false;
	public boolean wrapAnalytics;
	public boolean wrapGoogleAnalytics;
	public boolean isAdActivityFinished=false;
	public boolean isAdActivityStarted=false;
	public boolean actionListSelected=false;
	/**
	 * startAdRequested is set when the start counter launched the game without an ad;
	 * startPhaseEnded marks that the first resume after that has been consumed, so later resumes
	 * resolve to "end".
	 */
	private boolean startAdRequested=false;
	private boolean startPhaseEnded=false;
	private String analyticsName="<analyticsName>";
	/**
	 * Set when onCreate receives saved state; such an instance never shows a start ad and resolves
	 * every resume as the exit phase.
	 */
	private boolean restoredInstance=false;
	/**
	 * Screen size in pixels, written by createAdView each time it runs.
	 */
	public static int width=0;
	public static int height=0;
	public GoogleAnalyticsTracker tracker;
	
	public static void showLog(String logStr){
		Log.d("MyAdsLog", logStr);
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void handleAdOnResume(){		
		// An empty showAt counts as the start phase below. Example: after createAdView skipped a
		// start ad via the counter, the first resume gives "start" and sets startPhaseEnded, and
		// the next gives "end". Without that flag, the controller's static showAt is used if a
		// controller exists; otherwise "end" is chosen when the game is already up, the activity
		// was forced, or the launch notifier is wrapped in exit-only or no-ad mode.
		String showAt="";

		if(startAdRequested && !startPhaseEnded){
			showAt="start";
			startPhaseEnded=true;
		}else if(startAdRequested && startPhaseEnded){
			showAt="end";
		}else if(vservAdView!=null){
			showAt=VservAdController.showAt;
		}else if(appActivityStarted || VservAdController.vservAdManagerActivityForced || (wrapFirstLaunchNotifer && wrapAd && showAdOnlyAtExit) || (!wrapAd && wrapFirstLaunchNotifer)){
			showAt="end";
		}
	
		if(restoredInstance) //A restored instance is treated as the exit phase
			showAt="end";
		
		// runExitInstance makes the exit handling run at most once per instance, even across
		// repeated resumes.
		if(showAt.equals("end") && !runExitInstance){
			
			if(wrapGoogleAnalytics){
				try{
					tracker.trackPageView("/Close");
					tracker.dispatch();
					tracker.stopSession();
				}catch(Exception ex){
				}
				// Cleared so handleAdOnFinish does not close the analytics session a second time.
				wrapGoogleAnalytics=false;
			}

			//Start After Count Logic - END 
			if(startAfterCountForEnd>0){
				VservAdController.vservAdManagerActivityForced = false;
				SharedPreferences settings;
				settings = getSharedPreferences(appLabel+"_startAfterCount_end", 0);
				int startAfterCount = settings.getInt("startAfterCount", startAfterCountForEnd);
				startAfterCountForEnd=startAfterCount;
				if(startAfterCountForEnd>0){
					// The controller's static context is dropped before finishing, so it does not
					// outlive this activity.
					if(VservAdController.vservContext != null){
						VservAdController.vservContext = null;
					}
					
					SharedPreferences.Editor editor = settings.edit();
				    editor.putInt("startAfterCount", startAfterCount-1);	  
				    editor.commit();
				    finish();
				    return;
			    }else{
			    	startAfterCountForEnd=0;
			    }
			}
				
			runExitInstance=true;
				
			// Re-evaluated for the exit phase; this can clear wrapAd and both static flags, which
			// sends the flow into the else branch that finishes without an ad.
			if(blockAds)
				updateAdStopState("end");
			
			if(wrapAd || wrapStaticAdForEnd){
				createAdView();
			}else{
				// Nothing to show at exit: finish, then optionally end the whole process,
				// depending on the two flags.
				finish();
				if(callSystemExit)
					System.exit(0);
				
				if(callKillProcess)
					android.os.Process.killProcess(android.os.Process.myPid());
				
				return;
			}
		}
		
		//Launch the app directly when no start ad is shown
		if(!wrapFirstLaunchNotifer && ((showAdOnlyAtExit && !showAt.equals("end") && !wrapStaticAdForStart) || (!wrapAd && !wrapStaticAdForStart && !showAt.equals("end")))){
			VservAdController.staticAdShown = false;
			Intent appIntent=new Intent(getApplicationContext(), com.gardabex.mine.MineAndroid.class);
			startActivity(appIntent);
			appActivityStarted=true;
		}
	}
	
	private void resumeAd(){
		handleAdOnResume();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeAd();
	}
	
	private void handleAdOnFinish(){
		// Runs after super.finish() for every finish() call, including those made from the resume
		// and createAdView paths.
		this.isAdActivityFinished = true;
		
		if(wrapGoogleAnalytics && appActivityStarted){
			try{
				tracker.trackPageView("/Close");
				tracker.dispatch();
				tracker.stopSession();
			}catch(Exception ex){
			}
			wrapGoogleAnalytics=false;
		}
		
		// Tells the controller to stop its worker thread.
		if(vservAdView!=null)
			vservAdView.startThread=false;
		
		// When the start ad is mandatory but has not loaded, only a toast is shown; the game is
		// not launched from here. Note that the config must contain "viewMandatory" for this check
		// to evaluate.
		if(!preAdStopped 
			&& vservAdView!=null 
			&& VservAdController.showAt.equals("start") 
			&& !vservAdView.adLoaded 
			&& vservAdView.vservConfigBundle!=null
			&& vservAdView.vservConfigBundle.getString("viewMandatory").equals("true") 
			&& wrapAd
			&& vservAdView.vservConfigBundle.containsKey("showAt")
			&& !vservAdView.vservConfigBundle.getString("showAt").equalsIgnoreCase("end")
		){
			Toast.makeText(getApplicationContext(), mustSeeAdMsg, Toast.LENGTH_SHORT).show();
		}else if(!appActivityStarted 
				 && vservAdView!=null 
				 && VservAdController.showAt.equals("start")
		){
			vservAdView.loadMainApp(1010, true);
		}else if(vservAdView!=null && VservAdController.showAt.equals("end")){
			vservAdView.loadMainApp(1011, false);
		}
		VservAdController.staticAdShown =false;
	}
	
	@Override
	public void finish() {
		super.finish();
		handleAdOnFinish();
	}
	
	private void createAdView(){
		try{
		// Same phase resolution as handleAdOnResume, without the notifier case and without marking
		// startPhaseEnded. The try block covers only the counter logic; any exception inside it
		// falls through to the screen measurement and controller creation below.
		String showAt="";
		
		if(startAdRequested && !startPhaseEnded){
			showAt="start";
		}else if(startAdRequested && startPhaseEnded){
			showAt="end";
		}else if(vservAdView!=null){
			showAt=VservAdController.showAt;
		}else if(appActivityStarted || VservAdController.vservAdManagerActivityForced ){
			showAt="end";
		}
		
		// Start-run counter: while the stored count is positive, it is decremented, the game is
		// launched without a start ad, and startAdRequested routes the next resumes through
		// "start" and then "end".
		if(!showAt.equals("end") && startAfterCountForStart>0){
			//Start After Count Logic - START
			SharedPreferences settings;
			settings = getSharedPreferences(appLabel+"_startAfterCount_start", 0);
			int startAfterCount = settings.getInt("startAfterCount", startAfterCountForStart);	    

			startAfterCountForStart=startAfterCount;	    
			if(startAfterCountForStart>0){
				             
				if(VservAdController.vservContext != null){
					VservAdController.vservContext = null;
				}
				
				SharedPreferences.Editor editor = settings.edit();
			    editor.putInt("startAfterCount", startAfterCount-1);	  
			    editor.commit();			    
			    
				VservAdController.staticAdShown = false;
				Intent appIntent=new Intent(getApplicationContext(), com.gardabex.mine.MineAndroid.class);
				startActivity(appIntent);			
				appActivityStarted=true;
				startAdRequested=true;
				
				// With start-only ads the activity finishes at once. Otherwise the controller is
				// moved to the exit phase. If its config shows ads at "both" or "end", the static
				// exit ad is shown when staticAdPosition_end is "1"; otherwise the exit ad is
				// pre-cached when a cache value without '<' exists.
				if(showAdOnlyAtStart){
					finish();
				}else{
					
					if(vservAdView!=null) {
						VservAdController.showAt = "end";
					}
					
					if((wrapAd || wrapStaticAdForEnd) && vservAdView!=null && vservAdView.vservConfigBundle!=null && vservAdView.vservConfigBundle.containsKey("showAt") && 
							(vservAdView.vservConfigBundle.getString("showAt").equals("both") || vservAdView.vservConfigBundle.getString("showAt").equals("end"))
					){
						if(adConfigBundle.get("staticAdPosition_end").equals("1")){
							vservAdView.showStaticAd();							
						}else{
							if(adConfigBundle.containsKey("cache") && adConfigBundle.getString("cache").indexOf("<")==-1){
								vservAdView.cacheExitAd();
							}
						}
						return;
					}
					
					return;
				}
		    }else{
		    	//Start After Count Logic - END
		    	startAfterCountForStart=0;
		    }
		}
		}catch(Exception ex){
			
		}
		
		// Screen size is stored in the static fields before any controller is built.
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
    	// A new controller is created and started when there is none or it has no config. One is
    	// also created when its config lacks a cache value (missing, or equal to "<cache>") and no
    	// static end ad has been shown, or when showAt is absent or neither "both" nor "end".
    	// Otherwise the existing controller, with its cached exit ad, is kept.
    	if(vservAdView==null ||
    		vservAdView.vservConfigBundle==null ||
    		(
    			(!vservAdView.vservConfigBundle.containsKey("cache") 
    			|| vservAdView.vservConfigBundle.getString("cache").equals("<cache>")) 
    			&& !(vservAdView.vservConfigBundle.getString("staticAdPosition_end").equals("1") && VservAdController.staticAdShown)
    		) ||
    		!vservAdView.vservConfigBundle.containsKey("showAt") ||
    		!(vservAdView.vservConfigBundle.getString("showAt").equals("both") || vservAdView.vservConfigBundle.getString("showAt").equals("end"))
    		){
    		vservAdView=null;
        	vservAdView = new VservAdController(getApplicationContext(), this);		    
        	vservAdView.invokeApplication();
    	}
    }
	
	
	private void updateAdStopState(String calledAt){
		// The whole method runs under one catch, so a failed parse or a missing key leaves the
		// flags as they were set before the failure.
		try{
		SharedPreferences vservWrapper = getSharedPreferences(prefsName, 0);
		
		// Both flags start as true. A present key that matches expectedValue keeps its flag true,
		// and a present key that does not match clears it. A missing key clears it only when
		// resetWhenMissing is "true". An unrecognized valueType leaves the flag true.
		preAdStopped=true;
		postAdStopped=true;
		
		if(vservWrapper!=null){
		    if(vservWrapper.contains(preAdKey)){
		    	if(valueType.equals("boolean")){
			    	boolean tmp = vservWrapper.getBoolean(preAdKey, false);
			    	if(expectedValue.equals("true") && tmp){
			    		preAdStopped=true;
			    	}else if(expectedValue.equals("false") && !tmp){
			    		preAdStopped=true;
			    	}else{
			    		preAdStopped=false;
			    	}
		    	}else if(valueType.equals("int")){
		    		int tmp = vservWrapper.getInt(preAdKey, 0);
			    	if(Integer.parseInt(expectedValue)==tmp){
			    		preAdStopped=true;
			    	}else{
			    		preAdStopped=false;
			    	}		    		
		    	}else if(valueType.equals("string")){
		    		String tmp = vservWrapper.getString(preAdKey, "");
			    	if(expectedValue.equals(tmp)){
			    		preAdStopped=true;
			    	}else{
			    		preAdStopped=false;
			    	}
		    	}else if(valueType.equals("float")){
		    		// Floats compare as text, so a stored 1 becomes "1.0" and expectedValue must
		    		// be "1.0" to match.
		    		float tmp = vservWrapper.getFloat(preAdKey, 0);
		    		String tmpStr = tmp+"";
			    	if(expectedValue.equals(tmpStr)){
			    		preAdStopped=true;
			    	}else{
			    		preAdStopped=false;
			    	}
		    	}		    	
		    }else{
		    	if(resetWhenMissing.equals("true")){
		    		preAdStopped=false;
		    	}
		    }
		    
		    if(vservWrapper.contains(postAdKey)){
		    	if(valueType.equals("boolean")){
			    	boolean tmp = vservWrapper.getBoolean(postAdKey, false);
			    	if(expectedValue.equals("true") && tmp){
			    		postAdStopped=true;
			    	}else if(expectedValue.equals("false") && !tmp){
			    		postAdStopped=true;
			    	}else{
			    		postAdStopped=false;
			    	}
		    	}else if(valueType.equals("int")){
		    		int tmp = vservWrapper.getInt(postAdKey, 0);
			    	if(Integer.parseInt(expectedValue)==tmp){
			    		postAdStopped=true;
			    	}else{
			    		postAdStopped=false;
			    	}		    		
		    	}else if(valueType.equals("string")){
		    		String tmp = vservWrapper.getString(postAdKey, "");
			    	if(expectedValue.equals(tmp)){
			    		postAdStopped=true;
			    	}else{
			    		postAdStopped=false;
			    	}
		    	}else if(valueType.equals("float")){
		    		float tmp = vservWrapper.getFloat(postAdKey, 0);
		    		String tmpStr = tmp+"";
			    	if(expectedValue.equals(tmpStr)){
			    		postAdStopped=true;
			    	}else{
			    		postAdStopped=false;
			    	}
		    	}
		    }else{
		    	if(resetWhenMissing.equals("true")){
		    		postAdStopped=false;
		    	}
		    }
		}
		
		// Outcomes: only the start ad stopped switches to exit-only mode. Only the exit ad stopped
		// disables all ads, but only at the exit phase. Both stopped disables all ads at exit; at
		// start it also forces the controller into the start phase and hands off through
		// loadMainApp.
		if(preAdStopped && !postAdStopped){
			showAdOnlyAtExit=true;
		}else if(!preAdStopped && postAdStopped){					
			if(calledAt.equals("end")){
				wrapAd=false;				
				wrapStaticAdForStart=false;
				wrapStaticAdForEnd=false;				
			}
		}else if(preAdStopped && postAdStopped){
			// A controller is created here if needed, because the start branch below calls into
			// it.
			if(vservAdView==null)
				vservAdView = new VservAdController(getApplicationContext(), this);
			
			if(calledAt.equals("end")){
				wrapAd=false;				
				wrapStaticAdForStart=false;
				wrapStaticAdForEnd=false;											
			}else if(calledAt.equals("start")){
				wrapAd=false;				
				wrapStaticAdForStart=false;
				wrapStaticAdForEnd=false;																
				VservAdController.showAt="start";
				if(vservAdView.vservConfigBundle==null)
					vservAdView.vservConfigBundle=new Bundle();
				vservAdView.vservConfigBundle.putString("showAt", "start");
				vservAdView.loadMainApp(9999, false);				
			}
		}
		}catch(Exception ex){}
	}
	
	private void initAdState(){
    	try{
    		// Defaults are reset on every create; wrapAd is the one flag that starts true.
    		showAdOnlyAtExit=false;
	    	wrapAnalytics=false;
	    	runExitInstance=false;
	    	startAfterCountForStart=0;
	    	startAfterCountForEnd=0;
	    	callSystemExit=false;
	    	wrapAd=true;
	    	wrapFirstLaunchNotifer=false;
	    	callKillProcess=false;
	    	blockAds=false;
	    	wrapGoogleAnalytics=false;
	    	wrapStaticAdForStart=false;
	    	wrapStaticAdForEnd=false;
	    	showAdOnlyAtStart=false;
	    	
		    PackageManager pm = getApplicationContext().getPackageManager();
		    ApplicationInfo info = pm.getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
		    // The label prefixes the preference file names used by the start and exit run
		    // counters.
		    appLabel = (String) info.loadLabel(pm);
		    
		    //Disable ads for operators on the MCC exclusion list
		    try{
		    	// The network operator string starts with the country code, so a list entry
		    	// matches either exactly or as a prefix; for example, operator "40445" matches
		    	// entry "404". Any failure here leaves ads enabled.
		    	String service = Context.TELEPHONY_SERVICE;
		    	TelephonyManager telManager = (TelephonyManager)this.getSystemService(service);
		    	String mcc = telManager.getNetworkOperator();
		    	
		    	if(mcc!=null && mcc.trim().length()>0 && mccExclusionList.indexOf("<")==-1){
		    		String allMccs[] = mccExclusionList.split("\\,");
		    		for(int i=0;i<allMccs.length;i++){
		    			if(mcc.equals(allMccs[i]) || mcc.startsWith(allMccs[i])){
		    				wrapAd=false;
		    				break;
		    			}
		    		}
		    	}
		    }catch(Exception ex){}
		    
		    // Without a controller, the phase is "start" unless the activity was forced, in which
		    // case it is "end".
		    String showAt="";
		    
    		if(vservAdView!=null){
				showAt=VservAdController.showAt;
			}else if(!VservAdController.vservAdManagerActivityForced){
				showAt="start";
			}else if(VservAdController.vservAdManagerActivityForced){
				showAt="end";
			}
    		
    		// The start-phase check may disable ads or hand off directly to the game through the
    		// controller.
    		if(blockAds)
				updateAdStopState("start");
			
    		// The tracked page name falls back to the application label while analyticsName still
    		// contains '<'.
    		if(wrapGoogleAnalytics && !showAt.equals("end")){
    			try{
    				if(analyticsName.indexOf("<")!=-1){
    				    PackageManager pkManager = getPackageManager();
    				    ApplicationInfo appInfo =  pkManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    				    String applicationName =(String) appInfo.loadLabel(pkManager);
    				    if(applicationName!=null)
    				    	analyticsName=applicationName;
    				}
    			}catch(Exception ex){
    				
    			}
    			
        		try{
    				tracker = GoogleAnalyticsTracker.getInstance();
    				tracker.startNewSession("<analyticsKey>", this);
    				tracker.trackPageView(analyticsName); // called once after the tracker has been initialized.
    				tracker.dispatch();
    			}catch(Exception ex){}
    		}
    		
    		// The launch notifier is opened only outside the exit phase.
    		if(wrapFirstLaunchNotifer && !showAt.equals("end")){
	    		try{
	    			Intent vservNotifierIntent=new Intent(getApplicationContext(), VservLaunchNotifier.class);
	    			startActivity(vservNotifierIntent);
	    		}catch(Exception ex){}
    		}
    		
    		// The start ad is built only for a fresh instance outside the exit phase, when ads are
    		// wrapped and not exit-only, or when a static start ad is wanted.
    		if(!restoredInstance && !showAt.equals("end") && ((!showAdOnlyAtExit && wrapAd) || wrapStaticAdForStart)){
    	       	createAdView();
        	}
		   	
    	}catch(Exception ex){}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset so the menu shows the "Advertisement" label again for this instance.
		VservAdController.snsPageLoaded = false;
		
		if(savedInstanceState!=null)
			restoredInstance=true;
	
		this.requestWindowFeature(31L);
		
		initAdState();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is shown when there is no controller or every ad type is disabled. Exceptions
		// while building the bar are swallowed, and true is still returned.
		boolean result = false;
			
		try{
			if(vservAdView==null || (!wrapAd && !wrapStaticAdForStart && !wrapStaticAdForEnd)){
				return result;
			}			
					
			LinearLayout adPanelLayout = new LinearLayout(this);
			adPanelLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams adPanelLayoutParams = new LinearLayout.LayoutParams(
								    				LinearLayout.LayoutParams.FILL_PARENT,
								    				LinearLayout.LayoutParams.FILL_PARENT
											);
			adPanelLayout.setGravity(Gravity.CENTER_VERTICAL);
			adPanelLayout.setLayoutParams(adPanelLayoutParams);		
			TextView adTextView = new TextView(this);
			// The label is blanked once the controller reports its page as loaded.
			if(!VservAdController.snsPageLoaded){
				adTextView.setText("Advertisement");
			}else{
				adTextView.setText("");
			}
			adTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			adTextView.setPadding(7,0,0,0);
			adTextView.setTextColor(Color.WHITE);
			adTextView.setBackgroundColor(Color.BLACK);
			adTextView.setTextAppearance(this, android.R.attr.textAppearanceSmall);
			adTextView.setGravity(Gravity.CENTER_VERTICAL);
			adPanelLayout.addView(adTextView);
				
			getSupportActionBar().setCustomView(adPanelLayout);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			
			//Show as action: always, with text
			if(vservAdView.showSkipButton){
				if(IS_GREATER_THAN_ICS)
					menu.add(1, 1, 0, ">> "+vservAdView.skipLabel).setVisible(true).setShowAsAction(6);
				else
					menu.add(1, 1, 0, vservAdView.skipLabel).setIcon(getResourceIdentifier("vserv_ic_menu_skip")).setVisible(true).setShowAsAction(6);
			}else if(vservAdView.showExitButton){				
				if(IS_GREATER_THAN_ICS)
					menu.add(2, 1, 0, ">> "+vservAdView.exitLabel).setVisible(true).setShowAsAction(6);					
				else
					menu.add(2, 1, 0, vservAdView.exitLabel).setIcon(getResourceIdentifier("vserv_ic_menu_exit")).setVisible(true).setShowAsAction(6);				
			}else if(vservAdView.showCancelButton){
				if(IS_GREATER_THAN_ICS)
					menu.add(0, 1, 0, "X "+vservAdView.cancelLabel).setVisible(true).setShowAsAction(6);
				else
					menu.add(0, 1, 0, vservAdView.cancelLabel).setIcon(getResourceIdentifier("vserv_ic_menu_cancel")).setVisible(true).setShowAsAction(6);								
			}
		}catch(Exception ex){}
		
		result = true; // IMPORTANT to return true to show menus
		
		return result;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if((wrapAd || wrapStaticAdForStart || wrapStaticAdForEnd) && vservAdView!=null){
			//handle item selection
			vservAdView.showCancelButton = false;
			vservAdView.showExitButton = false;
			vservAdView.showSkipButton = false;
    		if(item.getGroupId()==0){
    			// Cancel while a mandatory start ad timed out shows the mandatory-view screen
    			// instead of continuing into the game.
    			if(vservAdView!=null && 
    				vservAdView.connectionTimedOut && 
    				vservAdView.vservConfigBundle.getString("viewMandatory").equals("true") && 
    				!VservAdController.showAt.equalsIgnoreCase("end") && 
    				!runExitInstance
    			){
    				vservAdView.showViewMandatory();
    			}else{
	    			vservAdView.loadMainApp(101, false);
    			}
    		}else if(item.getGroupId()==1){
    			showStartAd();
    		}else if(item.getGroupId()==2){
    			showEndAd();
    		}
		}
    	// Invalidation and a true result happen even when ads are disabled and nothing was
    	// dispatched.
    	this.invalidateOptionsMenu();
    	return true;
	}
	
	public int getResourceIdentifier(String resourceName){
		// Returns -1 if the lookup throws; a drawable that simply does not exist yields 0 from
		// getIdentifier.
		int resId = -1;
		try{
			resId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
		}catch(Exception e){}
		return resId;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(vservAdView!=null){
			vservAdView.showCancelButton = false;
			vservAdView.showExitButton = false;
			vservAdView.showSkipButton = false;
		}
		
		// Result code 100 continues into the game and clears the controller's close flag. Code 101
		// proceeds the same way as the skip or exit button for the current phase.
		if(vservAdView!=null && resultCode==100){
			vservAdView.loadMainApp(111, false);
			VservAdController.closeVservActivity = false;
		}else if(vservAdView!=null && resultCode==101){
			
			if(VservAdController.showAt.equalsIgnoreCase("start")){
				showStartAd();
			}else if(VservAdController.showAt.equalsIgnoreCase("end")){
				showEndAd();
			}
			
		}
	}

	private void showStartAd(){				
			// A static start ad already shown at position "1", with start ads enabled, is followed
			// by the waiting screen and a fresh config fetch. A position "2" static ad is shown
			// first when it is not limited to failures. Anything else goes straight to the game.
			if(VservAdController.staticAdShown && VservAdController.showAt.equals("start") && vservAdView.vservConfigBundle.containsKey("staticAdPosition_start") && vservAdView.vservConfigBundle.get("staticAdPosition_start").equals("1") && vservAdView.vservConfigBundle.get("showAds_start").equals("true")){
				vservAdView.showWaitingScreen();
				vservAdView.fetchConfig();
			}else if(vservAdView.vservConfigBundle.containsKey("staticAdPosition_start") && vservAdView.vservConfigBundle.get("staticAdPosition_start").equals("2") && !VservAdController.staticAdShown 
					&& vservAdView.vservConfigBundle.containsKey("staticAdOnlyOnFailure_start") && vservAdView.vservConfigBundle.get("staticAdOnlyOnFailure_start").equals("false")
			){
				vservAdView.showStaticAd();				
			}else{	
				vservAdView.loadMainApp(102, false);
			}
	}
	
	private void showEndAd(){
		// The sns page is handled first. Position "1" means it was already shown, so the actual
		// exit ad follows: from cache if configured, otherwise via a fetch. Position "2" loads the
		// sns page first if it has not been loaded yet. Both cases return early.
		if(VservAdController.sns){
			if(VservAdController.snsPageLoaded && VservAdController.snsPosition.equals("1")){
				VservAdController.snsPageLoaded=false;
				
				if(vservAdView.vservConfigBundle!=null && vservAdView.vservConfigBundle.containsKey("cache") && vservAdView.vservConfigBundle.getString("cache").indexOf("<")==-1){
					vservAdView.loadCacheAd();
				}else{
					vservAdView.enableWaitingScreen=true;
					vservAdView.spawnDataFetchThreadFromManager();
					vservAdView.fetchConfig();
				}
				
				return;
			}else if(!VservAdController.snsPageLoaded && VservAdController.snsPosition.equals("2")){
				vservAdView.loadSns();
				return;
			}
		}
		
		// Mirrors showStartAd for the exit phase, except that the ad following a static one comes
		// from the cache when a cache value without '<' is configured.
		if(VservAdController.staticAdShown && VservAdController.showAt.equals("end") && vservAdView.vservConfigBundle.containsKey("staticAdPosition_end") && vservAdView.vservConfigBundle.get("staticAdPosition_end").equals("1") && vservAdView.vservConfigBundle.get("showAds_end").equals("true")){
			
			if(vservAdView.vservConfigBundle!=null && vservAdView.vservConfigBundle.containsKey("cache") && vservAdView.vservConfigBundle.getString("cache").indexOf("<")==-1){
				vservAdView.cacheExitAd();
			}else{
				vservAdView.showWaitingScreen();
				vservAdView.fetchConfig();
			}
		}else if(VservAdController.showAt.equals("end") && vservAdView.vservConfigBundle.containsKey("staticAdPosition_end") && vservAdView.vservConfigBundle.get("staticAdPosition_end").equals("2") && !VservAdController.staticAdShown 
				&& vservAdView.vservConfigBundle.containsKey("staticAdOnlyOnFailure_end") && vservAdView.vservConfigBundle.get("staticAdOnlyOnFailure_end").equals("false")
		){
			vservAdView.showStaticAd();				
		}else{
			vservAdView.loadMainApp(103, false);
		}
	}
		
}
