/*
 * Stand-in for the AIR lifecycle reporting SDK (a service, not rebuilt here): it logs the app
 * state it is told.
 */
package com.linecorp.air.sdk;

import android.util.Log;

public class Api {

	private static void set(String state) {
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
