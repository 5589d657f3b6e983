/*
 * Stand-in for the MobileAppTracker install referrer receiver (not served): it keeps the
 * referrer of the INSTALL_REFERRER broadcast in its preferences ("mat_referrer", key "referrer").
 */
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Tracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("mat_referrer", Context.MODE_PRIVATE).edit()
				.putString("referrer", intent.getStringExtra("referrer")).commit();
	}
}
