/*
 * Stand-in for the Adjust attribution SDK (a tracking service, not rebuilt here): it logs the
 * environment it is created for; there is nothing to report foreground changes to.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

	public static void onCreate(AdjustConfig config) {
		Log.d("Adjust", "created for " + config.environment);
	}

	public static void onResume() {
	}

	public static void onPause() {
	}
}
