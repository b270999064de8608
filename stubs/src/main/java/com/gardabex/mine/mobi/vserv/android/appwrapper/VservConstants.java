/*
 * Stand-in for the ad SDK's constants.
 */
package com.gardabex.mine.mobi.vserv.android.appwrapper;

import android.os.Build;

public interface VservConstants {
	boolean IS_GREATER_THAN_ICS = Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
}
