/*
 * Stand-in for the Growthy install referrer receiver (not served): it keeps the referrer of the
 * INSTALL_REFERRER broadcast in its preferences ("growthy_referrer", key "referrer").
 */
package com.linecorp.common.android.growthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("growthy_referrer", Context.MODE_PRIVATE).edit()
				.putString("referrer", intent.getStringExtra("referrer")).commit();
	}
}
