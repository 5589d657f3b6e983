/* Stand-in for the MobileAppTracker SDK (not served): there is no tracking server, so the tracker logs
 * each event it measures. */
package com.mobileapptracker;

import android.util.Log;

public class MobileAppTracker {

	private static MobileAppTracker sInstance;

	public static synchronized MobileAppTracker getInstance() {
		if (sInstance == null) {
			sInstance = new MobileAppTracker();
		}
		return sInstance;
	}

	public void measureEvent(MATEvent event) {
		Log.i("MobileAppTracker", "measured " + event);
	}
}
