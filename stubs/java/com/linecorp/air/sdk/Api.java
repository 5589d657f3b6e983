/*
 * Stand-in for the AIR lifecycle reporting SDK (a service, not rebuilt here): it keeps and logs
 * the app state it is told.
 */
package com.linecorp.air.sdk;

import android.util.Log;

public class Api {

	private static String sState = "";

	private static void set(String state) {
		sState = state;
		Log.d("AIR", state);
	}

	public static void AirActive() {
		set("active");
	}

	public static void AirInactive() {
		set("inactive");
	}

	public static void AirForeground() {
		set("foreground");
	}

	public static void AirBackground() {
		set("background");
	}
}
