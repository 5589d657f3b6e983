/*
 * Forwards each received broadcast to two install referrer receivers in turn, a new Tracker and
 * then a new InstallReferrerReceiver, passing both the same context and intent. Start and end
 * debug lines mark the whole dispatch.
 */
package com.linecorp.LGBB2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.linecorp.common.android.growthy.InstallReferrerReceiver;
import com.mobileapptracker.Tracker;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class MultipleInstallReferrerReceiver extends BroadcastReceiver {
	private static final String TAG = MultipleInstallReferrerReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		LogObjects.MAIN_LOG.debug(TAG + "START");
		// MobileAppTracker用の実行
		Tracker tracker = new Tracker();
		// The Tracker call runs to completion before the second receiver sees the intent.
		tracker.onReceive(context, intent);

		// growthy用の実行
		InstallReferrerReceiver installReferrerReceiver = new InstallReferrerReceiver();
		installReferrerReceiver.onReceive(context, intent);

		LogObjects.MAIN_LOG.debug(TAG + "END");
	}

}
