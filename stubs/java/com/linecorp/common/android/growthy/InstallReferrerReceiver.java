/*
 * Stand-in for the Growthy install referrer receiver (not served): there is no analytics server,
 * so it logs the referrer of the INSTALL_REFERRER broadcast.
 */
package com.linecorp.common.android.growthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Growthy", "referrer " + intent.getStringExtra("referrer"));
	}
}
