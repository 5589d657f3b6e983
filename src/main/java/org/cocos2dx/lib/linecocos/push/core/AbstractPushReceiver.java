package org.cocos2dx.lib.linecocos.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.naver.android.npush.NPush;

/**
 * Receives the push service's registration, unregistration and message broadcasts, keeps the
 * registration state in PushPreferences and hands each to the matching method.
 */
public abstract class AbstractPushReceiver extends BroadcastReceiver {

	public abstract boolean onPushRegistratered(Context context, String registId);

	public abstract void onPushRegistrationError(Context context, String error);

	public abstract void onPushUnRegistratered(Context context, String registId);

	public abstract void onPushReceivePush(Context context, Intent intent, String pushMessage);

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		final String registId = intent.getStringExtra(NPush.EXTRA_REGISTRATION_ID);
		if (NPush.ACTION_REGISTRATION.equals(action)) {
			if (registId == null) {
				onPushRegistrationError(context, "no registration id");
				return;
			}
			// The token goes to the game server over the network, which the main thread may not use.
			final PendingResult pending = goAsync();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Counts as registered only when the token reached the game server.
					boolean registered = onPushRegistratered(context, registId);
					PushPreferences.setRegisteredToNNI(context, registered);
					PushPreferences.setDeviceToken(context, registered ? registId : null);
					pending.finish();
				}
			}).start();
		} else if (NPush.ACTION_UNREGISTRATION.equals(action)) {
			PushPreferences.setRegisteredToNNI(context, false);
			PushPreferences.setDeviceToken(context, null);
			onPushUnRegistratered(context, registId);
		} else if (NPush.ACTION_RECEIVE.equals(action)) {
			onPushReceivePush(context, intent, intent.getStringExtra(NPush.EXTRA_MESSAGE));
		}
	}
}
