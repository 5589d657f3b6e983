/*
 * Stand-in for the NELO crash and log reporting SDK (a service, not rebuilt here): every report
 * goes to android.util.Log under the tag "NELO".
 */
package com.nhncorp.nelo2.android;

import android.util.Log;

public class NeloLog {

	private static final String TAG = "NELO";
	private static String sUserId = "";

	public static void setUserID(String userId) {
		sUserId = userId;
	}

	public static void info(String code, String message, String location) {
		Log.i(TAG, format(code, message, location));
	}

	public static void warn(String code, String message, String location) {
		Log.w(TAG, format(code, message, location));
	}

	public static void error(String code, String message, String location) {
		Log.e(TAG, format(code, message, location));
	}

	public static void error(Throwable t, String code, String message) {
		Log.e(TAG, format(code, message, ""), t);
	}

	public static void fatal(String code, String message) {
		fatal(code, message, "");
	}

	public static void fatal(String code, String message, String location) {
		Log.wtf(TAG, format(code, message, location));
	}

	private static String format(String code, String message, String location) {
		return "[" + sUserId + "] " + code + " " + message + " " + location;
	}
}
