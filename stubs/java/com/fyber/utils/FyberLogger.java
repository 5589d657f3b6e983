/* Stand-in for the Fyber ads SDK (not served): the SDK's log switch, writing to android.util.Log when on. */
package com.fyber.utils;

import android.util.Log;

public class FyberLogger {

	private static boolean sEnabled;

	public static void enableLogging(boolean enable) {
		sEnabled = enable;
	}

	public static void d(String tag, String message) {
		if (sEnabled) {
			Log.d(tag, message);
		}
	}
}
