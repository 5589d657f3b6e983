/*
 * Stand-in for the MobileAppTracker install referrer receiver (not served): there is no tracking
 * server, so it logs the referrer of the INSTALL_REFERRER broadcast.
 */
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MobileAppTracker", "referrer " + intent.getStringExtra("referrer"));
	}
}
