/*
 * Stand-in for the Adjust attribution SDK (a tracking service, not rebuilt here): it keeps the
 * configuration and whether the app is in the foreground, and logs both.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

	private static AdjustConfig sConfig;
	private static boolean sResumed;

	public static void onCreate(AdjustConfig config) {
		sConfig = config;
		Log.d("Adjust", "created for " + config.environment);
	}

	public static void onResume() {
		sResumed = true;
	}

	public static void onPause() {
		sResumed = false;
	}
}
